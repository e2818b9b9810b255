/*
 * First-run screen for the own number and the runtime permissions. The save button stores the
 * trimmed number under trustedcontact, which the other screens and the location service read as
 * the key of the user's Firebase data. It then requests location and call permissions in one
 * request. The result callback finishes the screen whatever was granted, which returns to
 * SplashActivity.
 */
package com.dortania.findphonelost.activities.activities;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dortania.findphonelost.R;

/**
 * Saves the own phone number, the key of the user's data in Firebase, then asks for the location
 * and call permissions and finishes back to the home screen once they are answered.
 */
public class PermissionsActivity extends AppCompatActivity {
    /**
     * Request code that ties the result callback to this request; any value works as long as both
     * places use the same one.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        sharedPreferences = getSharedPreferences("Najaf", Context.MODE_PRIVATE);
        final EditText phoneNumber = findViewById(R.id.phone_number);
        Button save = findViewById(R.id.btn_save_number);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneNumber.getText().toString().trim();
                // Empty input neither saves nor asks for permissions, so SplashActivity will send
                // the user here again the next time it is created.
                if (number.isEmpty()) {
                    Toast.makeText(PermissionsActivity.this, "Enter your phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                editor = sharedPreferences.edit();
                editor.putString("trustedcontact", number);
                // apply writes to disk in the background, but the new value is visible to readers
                // of the preferences at once.
                editor.apply();
                ActivityCompat.requestPermissions(PermissionsActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted or not, the number is saved; the screens check the permissions they need.
        if (requestCode == PERMISSIONS_REQUEST) {
            finish();
        }
    }
}
