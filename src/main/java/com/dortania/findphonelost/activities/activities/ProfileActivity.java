/*
 * Displays a friend's profile and keeps it current. The friend's number arrives as the visitUserId
 * extra and keys a listener on users/<number>. That listener stays attached for the life of the
 * screen and refreshes name, battery, coordinates and photo on every change. onDestroy detaches
 * it.
 */
package com.dortania.findphonelost.activities.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.modelUser.ClientUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the users/<visitUserId> record of a friend; the phone number is the record's key.
 */
public class ProfileActivity extends AppCompatActivity {
    DatabaseReference userReference;
    /**
     * Kept so onDestroy can detach exactly this listener; addValueEventListener returns the
     * listener it was given.
     */
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        String visitUserId = getIntent().getStringExtra("visitUserId");
        final TextView name = findViewById(R.id.profile_name);
        TextView phone = findViewById(R.id.profile_phone);
        final TextView battery = findViewById(R.id.profile_battery);
        final TextView latitude = findViewById(R.id.profile_latitude);
        final TextView longitude = findViewById(R.id.profile_longitude);
        final CircleImageView photo = findViewById(R.id.profile_image);
        // The number is shown at once from the extra, before any read completes.
        phone.setText(visitUserId);

        userReference = FirebaseDatabase.getInstance().getReference("users").child(visitUserId);
        listener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ClientUser user = dataSnapshot.getValue(ClientUser.class);
                // A missing record leaves the other fields as the layout defines them, with only
                // the number filled in.
                if (user != null) {
                    name.setText(user.getuSername());
                    // For example, battery "76" shows as the localized label followed by ":76%".
                    battery.setText(getString(R.string.battery) + ":" + user.getBattery() + "%");
                    latitude.setText("Latitude:" + user.getfLatitude());
                    longitude.setText("Longitude:" + user.getfLongitude());
                    Glide.with(getApplicationContext())
                            .load(user.getUserphotourl())
                            .apply(new RequestOptions().placeholder(R.drawable.default_profile_image))
                            .into(photo);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the listener would keep receiving updates and keep the activity referenced
        // after it closes.
        userReference.removeEventListener(listener);
        super.onDestroy();
    }
}
