/*
 * Home screen that routes first use and offers the two main screens. On each creation it checks
 * the saved flags in order: if the policy is not accepted it opens PrivacyPolicy, otherwise if no
 * number is saved it opens PermissionsActivity. It also fetches the messaging token and saves it
 * under senderdevicetken. Its two buttons open FamilyLocationTracker and MyPosition.
 */
package com.dortania.findphonelost.activities.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dortania.findphonelost.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Home screen after sign-in. It stays on the back stack: the policy and permissions screens it
 * starts on first use finish back to it.
 */
public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPreferences = getSharedPreferences("Najaf", Context.MODE_PRIVATE);
        // The policy comes first; PrivacyPolicy itself goes on to PermissionsActivity.
        if (!sharedPreferences.getBoolean("ischecked", false)) {
            startActivity(new Intent(SplashActivity.this, PrivacyPolicy.class));
        } else if (sharedPreferences.getString("trustedcontact", null) == null) {
            startActivity(new Intent(SplashActivity.this, PermissionsActivity.class));
        }

        // The tracker uploads this token with the own record, so others can push to this device.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed fetch leaves the previously saved token, if there is one, in place.
                if (task.isSuccessful()) {
                    editor = sharedPreferences.edit();
                    editor.putString("senderdevicetken", task.getResult());
                    editor.apply();
                }
            }
        });

        Button familyTracker = findViewById(R.id.btn_family_tracker);
        familyTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, FamilyLocationTracker.class));
            }
        });
        Button myPosition = findViewById(R.id.btn_my_position);
        myPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MyPosition.class));
            }
        });
    }
}
