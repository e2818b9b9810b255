/*
 * Shows one contact's details and location, all taken from string extras of the starting Intent:
 * name, phone number, latitude and longitude labels, a profile photo and a map marker. onCreate
 * fills the text views and starts the photo load with Glide. If both coordinates are present, it
 * asks the map fragment for its map; the callback then parses the coordinates, places a draggable
 * marker, centres the camera on it and turns on the my-location layer only if a location
 * permission is held. Glide requests are paused in onDestroy and resumed by the next onCreate that
 * has a photo URL.
 */
package com.dortania.findphonelost.activities.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dortania.findphonelost.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.startapp.android.publish.adsCommon.StartAppAd;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhoneLocationActivity extends AppCompatActivity {
    SupportMapFragment mapFragment;
    TextView KontactName;
    TextView KontactPhone;
    TextView Kontac_adress;
    TextView Kontac_latlong;
    TextView Kontac_longitude;
    String username;
    String useradress;
    String userphotourl;
    String userlatitude;
    String userlongitude;
    String userphonenumber;
    GoogleMap googlemap;
    private Marker mMarker;
    CircleImageView number_photourl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, so rotating the device does not change this screen's layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.locationnumber);
        // Turns off the ad SDK's automatic interstitial and splash ads for this screen.
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        Intent intent = getIntent();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
         // Any extra the sender left out comes back null: setText then shows nothing, while the
         // concatenations below would show text such as "Latitude:null".
         username=intent.getStringExtra("mnumber_username");
         useradress=intent.getStringExtra("mnumber_useradress");
         userphotourl=intent.getStringExtra("mnumber_userphotourl");
         userlatitude=intent.getStringExtra("mnumber_userlatitude");
         userlongitude=intent.getStringExtra("mnumber_userlongitude");
         userphonenumber=intent.getStringExtra("mnumber_userphonenumber");
        KontactName=findViewById(R.id.KontactName);
        KontactPhone=findViewById(R.id.KontactPhone);
        Kontac_adress=findViewById(R.id.Kontac_adress);
        Kontac_latlong=findViewById(R.id.Kontac_latlong);
        number_photourl=findViewById(R.id.number_photourl);
        Kontac_longitude=findViewById(R.id.Kontac_longitude);
        KontactName.setText(username);
        KontactPhone.setText(userphonenumber);
        Kontac_latlong.setText("Latitude:"+userlatitude);
        Kontac_longitude.setText("Longitude:"+userlongitude);
        RequestOptions requestOptions = new RequestOptions();
        // The default profile image is shown while the photo loads, through the requestOptions
        // passed to apply.
        requestOptions.placeholder(R.drawable.default_profile_image);
        // With no photo URL no load is started, so the image view keeps whatever the layout gives
        // it.
        if (userphotourl != null) {
            // Requests paused by an earlier onDestroy are resumed before this load.
            Glide.with(getApplicationContext()).resumeRequests();
            Glide.with(getApplicationContext())
                    .load(userphotourl)
                    .apply(requestOptions)
                    .into(number_photourl);
        }
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
       // The map is only requested when both coordinates exist, because the callback parses them
       // with Double.valueOf. Text such as "48.85" and "2.35" becomes LatLng(48.85, 2.35), while
       // non-numeric text throws NumberFormatException inside the callback.
       if(userlatitude!=null&&userlongitude!=null){
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googlemap = googleMap;
                // Add a marker at the received location
                mMarker=googlemap.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(Double.valueOf(userlatitude),Double.valueOf(userlongitude)))

                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pegman))
                                .draggable(true));
                // newLatLng centres the camera on the marker's position and leaves the zoom level
                // unchanged.
                googlemap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.valueOf(userlatitude),Double.valueOf(userlongitude))));
                // Either a fine or a coarse location grant is enough; setMyLocationEnabled throws
                // SecurityException when neither is held.
                if (ActivityCompat.checkSelfPermission(PhoneLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PhoneLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without a location permission the my-location layer stays off
                    return;
                }
                googlemap.setMyLocationEnabled(true);


            }
        });
       }
    }
    @Override
    protected void onDestroy() {
        // Pausing through the application context affects every Glide request on that context, not
        // only this screen's, until a later resumeRequests call.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
    }


}
