/*
 * Shows the friend requests stored under the own number and lets the user answer the received
 * ones. A FirebaseRecyclerAdapter runs a live query on friend_requests/<me> between onStart and
 * onStop, so rows appear and disappear as entries are written or removed. Each bind reads the
 * other user's record once to get a name and photo. answerRequest writes friends entries both ways
 * on accept, and in every case removes both request entries, which removes the row through the
 * live query.
 */
package com.dortania.findphonelost.activities.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.modelUser.ClientUser;
import com.dortania.findphonelost.activities.modelUser.DataSaverUser;
import com.dortania.findphonelost.activities.modelUser.Requests;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lists friend_requests/<me>. A received request can be accepted, which makes both users friends,
 * or declined; either way both request entries are removed.
 */
public class NewFriendRequestsActivity extends AppCompatActivity {
    /**
     * Created in onCreate, which the lifecycle runs before onStart and onStop use it.
     */
    FirebaseRecyclerAdapter<Requests, FamilyLocationTracker.RequestsVH> adapter;
    DatabaseReference rootReference;
    String me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_requests);
        me = getSharedPreferences("Najaf", Context.MODE_PRIVATE).getString("trustedcontact", null);
        rootReference = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference usersReference = rootReference.child("users");

        RecyclerView requestsList = findViewById(R.id.requestsList);
        requestsList.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRecyclerOptions<Requests> options = new FirebaseRecyclerOptions.Builder<Requests>()
                .setQuery(rootReference.child("friend_requests").child(me), Requests.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Requests, FamilyLocationTracker.RequestsVH>(options) {
            @NonNull
            @Override
            public FamilyLocationTracker.RequestsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.request_row, parent, false);
                return new FamilyLocationTracker.RequestsVH(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final FamilyLocationTracker.RequestsVH holder, int position, @NonNull Requests model) {
                // The key of each request is the other user's number.
                final String other = getRef(position).getKey();
                // Any other value, including a missing request_type, is shown as sent.
                final boolean received = "received".equals(model.getRequest_type());
                holder.KontactPhone.setText(other);
                holder.status.setText(received ? "received" : "sent");
                holder.re_icon.setVisibility(received ? View.VISIBLE : View.GONE);
                holder.se_icon.setVisibility(received ? View.GONE : View.VISIBLE);
                // A sent request gets a listener that does nothing, so only received rows react to
                // taps.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (received) {
                            answerRequest(other);
                        }
                    }
                });
                // Name and photo are read once; the listener removes itself on its first call.
                final DatabaseReference otherReference = usersReference.child(other);
                otherReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        otherReference.removeEventListener(this);
                        ClientUser user = dataSnapshot.getValue(ClientUser.class);
                        // With no users record, the name and photo views are left unchanged.
                        if (user != null) {
                            holder.name.setText(user.getuSername());
                            // The application context ties the image load to the app rather than
                            // to this activity's lifecycle.
                            Glide.with(getApplicationContext())
                                    .load(user.getUserphotourl())
                                    .apply(new RequestOptions().placeholder(R.drawable.default_profile_image))
                                    .into(holder.user_photo);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }
        };
        requestsList.setAdapter(adapter);
    }

    private void answerRequest(final String other) {
        // Index 0 is Accept and index 1 is Decline; the item == 0 test below depends on this
        // order.
        final CharSequence[] items = {"Accept", "Decline"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // A friends entry reads as DataSaverUser; it holds the day the request was accepted.
                    DataSaverUser friend = new DataSaverUser();
                    // The dd-MM-yyyy pattern gives a zero-padded day and month and a four-digit
                    // year, joined by dashes.
                    friend.setDate(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                    // Both sides get the same object, so each user finds the other under
                    // friends/<own number>.
                    rootReference.child("friends").child(me).child(other).setValue(friend);
                    rootReference.child("friends").child(other).child(me).setValue(friend);
                }
                // This runs for both Accept and Decline. Removing both sides means the sender's
                // sent entry does not outlive the answer.
                rootReference.child("friend_requests").child(me).child(other).removeValue();
                rootReference.child("friend_requests").child(other).child(me).removeValue();
            }
        }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening only while the screen is started keeps the live query from updating views on a
        // stopped screen.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
