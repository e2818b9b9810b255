/*
 * Shows the privacy policy screen. Tapping the granted button records acceptance as the boolean
 * "ischecked" in the private "Najaf" preferences, then opens PermissionsActivity.
 */
package com.dortania.findphonelost.activities.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dortania.findphonelost.R;

public class PrivacyPolicy extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        sharedPreferences = getSharedPreferences("Najaf",Context.MODE_PRIVATE);
        Button granted=findViewById(R.id.granted);
        granted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = sharedPreferences.edit();
                editor.putBoolean("ischecked",true);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background, so the flag can be read right away.
                editor.apply();
                startActivity(new Intent(PrivacyPolicy.this,PermissionsActivity.class));
                // Finishing removes this screen from the back stack, so Back from
                // PermissionsActivity does not return here.
                PrivacyPolicy.this.finish();
            }
        });
    }
}
