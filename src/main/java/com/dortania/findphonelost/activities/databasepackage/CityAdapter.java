/*
 * Binds a list of contacts to RecyclerView rows and shows each contact's name and phone number.
 * For each bound row it subscribes to two Firebase Realtime Database nodes keyed by that contact's
 * phone number: user_status drives the presence text and icon, and users supplies the profile
 * photo that Glide loads. Each subscription stays attached to its row holder until the holder is
 * rebound or recycled, and then stopListening removes both. Clicks on a row's view area go to the
 * ViewItemClickListner and clicks on its delete area go to the ItemClickListener, so both setters
 * must be called before any row can be clicked.
 */
package com.dortania.findphonelost.activities.databasepackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.activities.FamilyLocationTracker;
import com.dortania.findphonelost.activities.modelUser.ClientUser;
import com.dortania.findphonelost.activities.util.UserLastSeenTime;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the caller must call the adapter's notify methods
     * after changing it; getItemCount treats a null list as empty.
     */
    private List<Model> cities;
    /**
     * Layout resource inflated for every row; it must contain every view id that ViewHolder looks
     * up.
     */
    private int rowLayout;
    private Context mContext;
    private ItemClickListener clickListener;
    private ViewItemClickListner mviewClickListner;


    private FirebaseDatabase mFirebaseInstance;

    private DatabaseReference mFirebaseDatabaseReference;
    private DatabaseReference mfirebasedatareference_userstatus;

    private FirebaseAuth mAuth;
    FirebaseUser currentUser;

    SharedPreferences sharedPreferences;


    SharedPreferences.Editor editor;

    /**
     * Inner, not static, so a click can reach the adapter's two click listeners. Each holder also
     * owns the Firebase subscriptions of the contact it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView imageview;
        ImageView activeIcon;
        TextView KontactName, KontactPhone, user_presence;

        LinearLayout viewitem, deleteitem;

        // The presence and users listeners of the contact this row is bound to.
        DatabaseReference statusReference, userReference;
        ValueEventListener statusListener, userListener;

        public ViewHolder(View itemView) {
            super(itemView);


            KontactName = itemView.findViewById(R.id.KontactName);
            KontactPhone = itemView.findViewById(R.id.KontactPhone);
            imageview = itemView.findViewById(R.id.listitemimageview);

            activeIcon = itemView.findViewById(R.id.activeIcon);

            user_presence =  itemView.findViewById(R.id.all_user_status);

            viewitem = itemView.findViewById(R.id.viewitem);
            deleteitem = itemView.findViewById(R.id.deleteitem);
            viewitem.setOnClickListener(this);
            deleteitem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Views are compared by identity, so any click that is not on viewitem is treated as a
            // delete click. getAdapterPosition is the row's current place in the adapter.
            if (view == viewitem) {
                mviewClickListner.onViewClick(view, getAdapterPosition());
            } else {
                clickListener.onClick(view, getAdapterPosition());
            }
        }

        /**
         * Only statusListener is checked because onBindViewHolder always sets both listeners
         * together; before the first bind both are null and nothing is removed.
         */
        void stopListening() {
            if (statusListener != null) {
                statusReference.removeEventListener(statusListener);
                userReference.removeEventListener(userListener);
            }
        }
    }

    public CityAdapter(List<Model> cities, int rowLayout, Context context) {
        this.cities = cities;
        this.rowLayout = rowLayout;
        this.mContext = context;

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        // Initializing Firebase stuff
        mFirebaseInstance = FirebaseDatabase.getInstance();

        // get reference to 'users' node
        mFirebaseDatabaseReference = mFirebaseInstance.getReference("users");
        // user_status children are keyed by phone number, the same key used under the users node.
        mfirebasedatareference_userstatus = mFirebaseInstance.getReference().child("user_status");


        sharedPreferences = mContext.getSharedPreferences("Najaf", Context.MODE_PRIVATE);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new ViewHolder(v);



    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and lies within 0 to getItemCount() - 1.
        final Model items = cities.get(position);

        holder.KontactName.setText(items.getUser_name());
        holder.KontactPhone.setText(items.getPhoneNumaber());

        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_profile_image);



        // A listener is added each time a row is bound; its callbacks write into the holder
        // captured at that bind. A reused row first stops listening to the contact it showed.
        holder.stopListening();
        holder.statusReference = mfirebasedatareference_userstatus.child(items.getPhoneNumaber());
        holder.statusListener = holder.statusReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // When the status node is missing, a reused row keeps the presence text and icon
                // of the contact it showed before.
                if (snapshot.exists()) {


                        // active_now must exist; it holds either text containing "true" or a
                        // timestamp in a form Long.parseLong accepts, and anything else throws
                        // here.
                        String value = snapshot.child("active_now").getValue().toString();
                        // The match is on a substring, so the value "true" shows "Active now" and
                        // any other text is read as a number.
                        if (value.contains("true")) {
                            holder.user_presence.setText("Active now");
                            holder.activeIcon.setVisibility(View.VISIBLE);

                        }else {

                            holder.activeIcon.setVisibility(View.GONE);

                            // Otherwise the value holds the last-seen timestamp
                            String lastSeenTime = UserLastSeenTime.getTimeAgo(Long.parseLong(value), mContext);

                            // On a null result the previous text in the reused row stays; Log
                            // refuses a null message, so only a result is logged.
                            if (lastSeenTime != null) {
                                Log.e("lastSeenTime", lastSeenTime);
                                holder.user_presence.setText(lastSeenTime);
                            }



                        }



                    }

                }




            // Errors are ignored, so the row keeps whatever presence it already showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // This is a separate listener on the users node under the same phone-number key; it only
        // updates the photo.
        holder.userReference = mFirebaseDatabaseReference.child(items.getPhoneNumaber());
        holder.userListener = holder.userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing node maps to null, and then no image is loaded.
                ClientUser clientUser = snapshot.getValue(ClientUser.class);

                // Without a photo URL nothing is loaded, and the ImageView keeps its current
                // image.
                if (clientUser != null && clientUser.getUserphotourl() != null) {
                    // Glide is not started for a null context or for a FamilyLocationTracker that
                    // is finishing or destroyed.
                    if (isValidContextForGlide(mContext)){
                        Glide.with(mContext).load(clientUser.getUserphotourl()).apply(requestOptions).into(holder.imageview);

                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * A recycled row drops its subscriptions, so it stops getting updates while it is off screen.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.stopListening();
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {

        this.clickListener = itemClickListener;

    }


    public void setitemviewclicklistner(ViewItemClickListner viewItemClickListner) {

        this.mviewClickListner = viewItemClickListner;

    }

    /**
     * Only a FamilyLocationTracker context is checked for finishing or destroyed; any other
     * non-null context returns true.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof FamilyLocationTracker) {
            final FamilyLocationTracker activity = (FamilyLocationTracker) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

}
