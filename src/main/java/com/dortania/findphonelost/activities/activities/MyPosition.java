/*
 * Shows a Google map where the user can search for a place, either by typed autocomplete or by
 * voice, marks that place, and reports its straight-line distance from the device's latest
 * location fix. onCreate wires the map-type buttons, the banner ad and the Places client, then
 * setUpMap asks for the map. onMapReady keeps the first map and builds a GoogleApiClient, whose
 * onConnected starts fused location updates. Each fix in onLocationChanged stores the device
 * position in static fields and recenters the camera at zoomLevel. A voice search stores the
 * geocoded place in placeLatitude/PlaceLongitude, so later fixes can recompute the distance and
 * the zoom. Updates are removed in onPause, onBackPressed and onDestroy, and re-requested in
 * onResume.
 */
package com.dortania.findphonelost.activities.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.clustering.Cluster;
import com.dortania.findphonelost.activities.clustering.ClusterItem;
import com.dortania.findphonelost.activities.clustering.ClusterManager;
import com.dortania.findphonelost.activities.modelUser.Person;
import com.dortania.findphonelost.activities.util.GPSTracker;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.maps.android.SphericalUtil;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own map-ready, cluster, location and GoogleApiClient callback, so every asynchronous
 * result comes back into this one activity and its shared fields.
 */
public class MyPosition extends AppCompatActivity implements
        OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<Person>,
        ClusterManager.OnClusterInfoWindowClickListener<Person>,
        ClusterManager.OnClusterItemClickListener<Person>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Person>, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleMap mMap;
    private ClusterManager<Person> mClusterManager;
    /**
     * Static, so the last device position outlives this activity instance; onLocationChanged
     * assigns it on every fix.
     */
    public static LatLng latLng;
    /**
     * latitude/longitude hold the device fix from onLocationChanged. placeLatitude/PlaceLongitude
     * are set only by a voice search in getLocationFromAddress; the distance is computed only once
     * all four are non-null.
     */
    public static Double PlaceLongitude, longitude, placeLatitude, latitude;
    /**
     * Straight-line distance in kilometres between the device fix and the voice-searched place,
     * recomputed on each search and each fix.
     */
    Double distance;
    TextView responseView;
    String phonetotrack, SelectedLocationName, StrCityName;
    GPSTracker gpsTracker;
    /**
     * Mirrors whether the map's traffic layer is on; the traffic button flips it and the layer
     * together.
     */
    boolean traffic = false;
    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    Location mlocationobject;
    Button btnhybrid, satellite, terrain, nightmode, trafficenable;
    /**
     * Camera zoom used by onLocationChanged. It starts at 13 and is replaced by the distance
     * ladder once a place has been searched.
     */
    float zoomLevel = 13.0f;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    String istrustednumberavailable;
    SharedPreferences sharedPreferences;
    String photourl, username;
    AdView mAdView1;
    FloatingActionButton btnSpeak;
    private FirebaseAuth mAuth;
    String Placename;
    private MarkerOptions options = new MarkerOptions();
    private ArrayList<LatLng> latlngs = new ArrayList<>();
    int PLACE_PICKER_REQUEST = 1;
    /**
     * Coordinates of the place picked from the autocomplete list; they are stored separately from
     * placeLatitude/PlaceLongitude, so an autocomplete pick does not feed the distance
     * calculation.
     */
    Double final_latitude, final_longitude;
    AutoCompleteTextView ed;
    AutoCompleteAdapter adapter;
    PlacesClient placesClient;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Launches the system speech recognizer in free-form mode using the device language; the
     * spoken text comes back to onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech to Search");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Reached when no activity on the device handles the recognizer intent; the user only
            // sees a toast.
            Toast.makeText(getApplicationContext(), "Try Again ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so every findViewById below depends on the ids in
        // that layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        mAdView1 = findViewById(R.id.banner_route2D);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        // The banner becomes visible only once an ad has actually loaded.
        mAdView1.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
            }
        });
        Intent intent = getIntent();
        phonetotrack = intent.getStringExtra("Phone_to_Track");
        // Reads the stored trusted contact, photo URL and user name from the private "Najaf"
        // preferences file. Each key defaults to null when absent.
        sharedPreferences = getSharedPreferences("Najaf", Context.MODE_PRIVATE);
        istrustednumberavailable = sharedPreferences.getString("trustedcontact", null);
        photourl = sharedPreferences.getString("photourl", null);
        btnSpeak = findViewById(R.id.btnSpeak);
        username = sharedPreferences.getString("username", null);
        gpsTracker = new GPSTracker(MyPosition.this);
        btnhybrid = findViewById(R.id.btnhybrid);
        satellite = findViewById(R.id.satellite);
        terrain = findViewById(R.id.terrain);
        nightmode = findViewById(R.id.nightmode);
        trafficenable = findViewById(R.id.trafficenable);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });
        btnhybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map arrives asynchronously through onMapReady, so the map-type buttons do
                // nothing until mMap is set.
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        terrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }
        });
        // Builds a fade that runs from opaque to transparent over 700 ms and then reverses, so one
        // visible blink cycle lasts 1.4 s. It is used only to flag that traffic is on.
        Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha
        // from fully visible
        // to invisible
        animation.setDuration(700);
        animation.setInterpolator(new LinearInterpolator()); // do not alter
        // animation
        // rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation
        // infinitely
        animation.setRepeatMode(Animation.REVERSE);
        trafficenable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMap != null) {
                    // Each tap toggles the traffic layer: it turns off with the blink cleared, or
                    // turns on with the blink started, keeping the traffic flag in step.
                    if (traffic) {
                        trafficenable.clearAnimation();
                        mMap.setTrafficEnabled(false);
                        traffic = false;
                    } else {
                        trafficenable.startAnimation(animation);
                        mMap.setTrafficEnabled(true);
                        traffic = true;
                    }
                }
            }
        });
        nightmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMap != null) {
                    // Resets the map to the normal type before the night style is applied, because
                    // custom map styles take effect on the normal map type.
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            MyPosition.this, R.raw.map_in_night));
                }
            }
        });
        responseView = findViewById(R.id.response);
        String apiKey = getString(R.string.api_key);

        // With an empty key the error text is shown and setup stops here, so Places, the
        // autocomplete field and the first map request are skipped; onResume still calls setUpMap
        // afterwards.
        if (apiKey.isEmpty()) {
            responseView.setText(getString(R.string.error));
            return;
        }
        // Places may already be initialized for the process, for example when the activity is
        // recreated, so initialization runs only once.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // Created before initAutoCompleteTextView because the adapter is built from this client.
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
        setUpMap();
    }

    private void initAutoCompleteTextView() {
        ed = findViewById(R.id.autoCompleteTextView_cu);
        // A threshold of 1 starts suggestions after the first typed character.
        ed.setThreshold(1);
        ed.setOnItemClickListener(autocompleteClickListener);
        adapter = new AutoCompleteAdapter(this, placesClient);
        ed.setAdapter(adapter);
    }

    /**
     * When a suggestion is picked, it fetches that place's id, name, address and coordinates, then
     * replaces every marker with one at the place and zooms there.
     */
    private AdapterView.OnItemClickListener autocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                final AutocompletePrediction item = adapter.getItem(i);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                /*
                 Now that we have the placeID, we can use it to request
                 the Place object from the Places API
                 */
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.ADDRESS, Place.Field.LAT_LNG);
                // Construct a request object, passing the place ID and fields array.
                FetchPlaceRequest request = null;
                // A null prediction leaves placeID null, so no request is built and the tap does
                // nothing.
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields)
                            .build();
                }
                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse response) {
                            responseView.setText(response.getPlace().getName() + "\n" +
                                    response.getPlace().getAddress());
                            LatLng latLng = response.getPlace().getLatLng();
                            // Clearing first means only the newly picked place is marked.
                            mMap.clear();
                            final_latitude = latLng.latitude;
                            final_longitude = latLng.longitude;
                            Placename = response.getPlace().getName();
                            mMap.addMarker(new MarkerOptions().position(latLng).title(response.getPlace().getName()));
                            // The camera is centered at once, then animated to zoom 12 around that
                            // point.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            responseView.setText(e.getMessage());
                            Toast.makeText(MyPosition.this, "response  is  null", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech request is handled; results for other request codes are ignored.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // The recognizer returns a list of candidate strings; only the first is
                        // geocoded.
                        getLocationFromAddress(result.get(0));
                    }
                }
                break;
            }
        }
    }

    /**
     * Geocodes the spoken text, remembers the first match as the search target, shows its distance
     * from the last device fix, picks a zoom for later fixes, and marks the match on the map.
     */
    public void getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            // Geocoder runs synchronously and returns at most 5 matches here; only the first is
            // used.
            address = coder.getFromLocationName(strAddress, 5);
            if (address != null && address.size() > 0) {
                // Removes earlier markers so the new match is the only one shown.
                mMap.clear();
                Address location = address.get(0);

                placeLatitude = location.getLatitude();
                PlaceLongitude = location.getLongitude();
                // Before the first location fix, latitude/longitude are null, so no distance text
                // is shown and zoomLevel is left unchanged.
                if (latitude != null && longitude != null && placeLatitude != null && PlaceLongitude != null) {
                    LatLng SelectedLocation = new LatLng(latitude, longitude);
                    LatLng DestinationLocation = new LatLng(placeLatitude, PlaceLongitude);
                    // SphericalUtil gives the great-circle distance in metres, which is divided by
                    // 1000 to get kilometres; for example 2,500 m becomes 2.5 km.
                    double DistanceBetween = SphericalUtil.computeDistanceBetween(SelectedLocation,
                            DestinationLocation);
                    distance = (DistanceBetween / 1000);
                    // Exactly zero only when the fix and the place have identical coordinates.
                    if (distance == 0) {
                        responseView.setText("Now you have reached to your location");
                    } else if (distance > 0) {
                        // The pattern "###.#" keeps at most one decimal digit and no grouping, so
                        // 1234.56 km reads "Distance :1234.6 Km" and 12.0 km reads "Distance :12
                        // Km".
                        responseView.setText("Distance :" + new DecimalFormat("###.#").format(distance) + " Km");
                        // Picks the first threshold the distance meets, from farthest to nearest,
                        // with smaller zoom values for farther places. For example, 450 km fails
                        // every test down to >= 400 and gets 5.7, and 2.5 km gets 13.5. The same
                        // ladder is repeated in onLocationChanged, so both copies must change
                        // together.
                        if (distance >= 1800) {
                            zoomLevel = 3.8f;
                        } else if (distance >= 1600) {
                            zoomLevel = 4f;
                        } else if (distance >= 1400) {
                            zoomLevel = 4.3f;
                        } else if (distance >= 1200) {
                            zoomLevel = 4.4f;
                        } else if (distance >= 1000) {
                            zoomLevel = 4.9f;
                        } else if (distance >= 800) {
                            zoomLevel = 5.0f;
                        } else if (distance >= 600) {
                            zoomLevel = 5.3f;
                        } else if (distance >= 400) {
                            zoomLevel = 5.7f;
                        } else if (distance >= 300) {
                            zoomLevel = 5.9f;
                        } else if (distance >= 200) {
                            zoomLevel = 6f;
                        } else if (distance >= 150) {
                            zoomLevel = 6.3f;
                        } else if (distance >= 120) {
                            zoomLevel = 6.5f;
                        } else if (distance >= 100) {
                            zoomLevel = 6.7f;
                        } else if (distance >= 80) {
                            zoomLevel = 7.2f;
                        } else if (distance >= 40) {
                            zoomLevel = 7.5f;
                        } else if (distance >= 20) {
                            zoomLevel = 8f;
                        } else if (distance >= 10) {
                            zoomLevel = 8.5f;
                        } else if (distance >= 5) {
                            zoomLevel = 9.2f;
                        } else if (distance >= 4) {
                            zoomLevel = 9.6f;
                        } else if (distance >= 3) {
                            zoomLevel = 10.1f;
                        } else if (distance >= 2) {
                            zoomLevel = 13.5f;
                        } else if (distance >= 1) {
                            zoomLevel = 13.8f;
                        } else if (distance > 0.75) {
                            zoomLevel = 14.2f;
                        } else if (distance > 0.55) {
                            zoomLevel = 14.5f;
                        } else if (distance > 0.35) {
                            zoomLevel = 14.6f;
                        } else if (distance > 0.25) {
                            zoomLevel = 14.9f;
                        } else if (distance > 0.15) {
                            zoomLevel = 15.2f;
                        } else if (distance > 0.1) {
                            zoomLevel = 15.5f;
                        } else if (distance <= 0.1) {
                            zoomLevel = 15.9f;
                        } else if (distance <= 0.5) {
                            zoomLevel = 16.3f;
                        } else if (distance <= 0.2) {
                            zoomLevel = 16.3f;
                        } else if (distance == 0) {
                            zoomLevel = 16.4f;
                        }
                    }
                }
                // This uses the geocoded place itself, not the device position. The fixed zoom of
                // 15 used in showLocation replaces the ladder's result for this initial view.
                showLocation(location.getLatitude(), location.getLongitude());
            } else {
                // No geocoder match leaves the map, the target and the zoom unchanged and only
                // shows a toast.
                Toast.makeText(MyPosition.this, "Try Again Later", Toast.LENGTH_LONG).show();
            }
        } catch (IOException ex) {

            // A geocoder I/O failure is only logged; the user gets no message.
            ex.printStackTrace();
        }

    }

    /**
     * Adds a marker titled "current position" at the given point, turns on the my-location layer,
     * and brings the camera there at zoom 15.
     */
    public void showLocation(double lat, double lon) {

        try {
            LatLng UserSelectedLocation = new LatLng(lat, lon);
            mMap.addMarker(new MarkerOptions().position(UserSelectedLocation).title("current position"));
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(UserSelectedLocation,
                    15);
            // setMyLocationEnabled throws a SecurityException without a location permission; the
            // catch below only logs it, and the camera steps after it are then skipped.
            mMap.setMyLocationEnabled(true);
            // The move comes first: a move made after the animation would cancel its zoom.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(UserSelectedLocation));
            mMap.animateCamera(update);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the map from the map fragment asynchronously.
     */
    private void setUpMap() {
        ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(this);
    }

    /**
     * Keeps the first map delivered, starts the location client and shows the
     * my-location layer when a location permission is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // onResume calls setUpMap on every resume, so this callback can arrive again; returning
        // early keeps a second GoogleApiClient from being built.
        if (mMap != null) {
            return;
        }
        // connect() returns at once and the connection callbacks arrive later on the main thread,
        // after mMap has been set on the next line.
        buildGoogleApiClient();
        mMap = googleMap;
        // The location client is still built without permission; only the my-location layer is
        // skipped here.
        if (ActivityCompat.checkSelfPermission(MyPosition.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Accessor for the map, used by onClusterClick; it is null until onMapReady has run.
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    /**
     * Shows the cluster size with the name of its first item, for example "3 (including <name>)",
     * then fits the camera to the bounds of all its items with 100 px of padding.
     */
    @Override
    public boolean onClusterClick(Cluster<Person> cluster) {
        // Show a toast with some info when the cluster is clicked.
        String firstName = cluster.getItems().iterator().next().name;
        Toast.makeText(this, cluster.getSize() + " (including " + firstName + ")", Toast.LENGTH_SHORT).show();

        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center of the bounds.

        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // newLatLngBounds throws if the map has not been laid out yet; the exception is only
            // logged and the camera stays put.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reverse geocodes one result for the point and keeps its first address line plus sub-admin
     * area, along with the country name. When there is no result, both fields keep their previous
     * values.
     */
    public void getAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address location = addresses.get(0);
                String locationend = location.getAddressLine(0) + "\n" + location.getSubAdminArea();
                Log.v("IGA", "Address" + locationend);
                SelectedLocationName = locationend;
                StrCityName = location.getCountryName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Person> cluster) {

    }

    @Override
    public boolean onClusterItemClick(Person person) {
        // Returning false leaves the item click unconsumed.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(Person person) {

    }

    @Override
    public void onBackPressed() {
        // Location updates stop before the activity finishes, so no fix is delivered to a closing
        // screen.
        stopLocationUpdates();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Updates are removed while the client is still connected, then the client is
        // disconnected; the removal needs a connected client, so the order matters.
        stopLocationUpdates();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * The FusedLocationApi calls need a connected client, so nothing is removed before onConnected
     * or after a disconnect.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onResume() {
        // Asks for the map again on each resume; onMapReady ignores every delivery after the
        // first.
        setUpMap();
        // Updates removed in onPause are re-requested here once onConnected has run, whether or
        // not a fix has arrived. The very first request comes from onConnected. Only fine location
        // permission is checked, so a coarse-only grant gets no updates.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(MyPosition.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
        super.onResume();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mlocationobject = location;
            mMap.getUiSettings().setCompassEnabled(true);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latLng = new LatLng(latitude, longitude);
            // Uses the zoom chosen by the previous search or fix, or 13 before any search.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
            mMap.animateCamera(update);

            // Runs only after a voice search has set the place fields and this fix has set the
            // device fields.
            if (latitude != null && longitude != null && placeLatitude != null && PlaceLongitude != null) {
                LatLng SelectedLocation = new LatLng(latitude, longitude);
                LatLng DestinationLocation = new LatLng(placeLatitude, PlaceLongitude);
                double DistanceBetween = SphericalUtil.computeDistanceBetween(SelectedLocation,
                        DestinationLocation);
                distance = (DistanceBetween / 1000);
                if (distance == 0) {
                    responseView.setText("Now you have reached to your location");
                } else if (distance > 0) {
                    responseView.setText("Distance :" + new DecimalFormat("###.#").format(distance) + " Km");
                    // The same ladder as in getLocationFromAddress; for example 0.3 km gives 14.9,
                    // which the next fix will use.
                    if (distance >= 1800) {
                        zoomLevel = 3.8f;
                    } else if (distance >= 1600) {
                        zoomLevel = 4f;
                    } else if (distance >= 1400) {
                        zoomLevel = 4.3f;
                    } else if (distance >= 1200) {
                        zoomLevel = 4.4f;
                    } else if (distance >= 1000) {
                        zoomLevel = 4.9f;
                    } else if (distance >= 800) {
                        zoomLevel = 5.0f;
                    } else if (distance >= 600) {
                        zoomLevel = 5.3f;
                    } else if (distance >= 400) {
                        zoomLevel = 5.7f;
                    } else if (distance >= 300) {
                        zoomLevel = 5.9f;
                    } else if (distance >= 200) {
                        zoomLevel = 6f;
                    } else if (distance >= 150) {
                        zoomLevel = 6.3f;
                    } else if (distance >= 120) {
                        zoomLevel = 6.5f;
                    } else if (distance >= 100) {
                        zoomLevel = 6.7f;
                    } else if (distance >= 80) {
                        zoomLevel = 7.2f;
                    } else if (distance >= 40) {
                        zoomLevel = 7.5f;
                    } else if (distance >= 20) {
                        zoomLevel = 8f;
                    } else if (distance >= 10) {
                        zoomLevel = 8.5f;
                    } else if (distance >= 5) {
                        zoomLevel = 9.2f;
                    } else if (distance >= 4) {
                        zoomLevel = 9.6f;
                    } else if (distance >= 3) {
                        zoomLevel = 10.1f;
                    } else if (distance >= 2) {
                        zoomLevel = 13.5f;
                    } else if (distance >= 1) {
                        zoomLevel = 13.8f;
                    } else if (distance > 0.75) {
                        zoomLevel = 14.2f;
                    } else if (distance > 0.55) {
                        zoomLevel = 14.5f;
                    } else if (distance > 0.35) {
                        zoomLevel = 14.6f;
                    } else if (distance > 0.25) {
                        zoomLevel = 14.9f;
                    } else if (distance > 0.15) {
                        zoomLevel = 15.2f;
                    } else if (distance > 0.1) {
                        zoomLevel = 15.5f;
                    } else if (distance <= 0.1) {
                        zoomLevel = 15.9f;
                    } else if (distance <= 0.5) {
                        zoomLevel = 16.3f;
                    } else if (distance <= 0.2) {
                        zoomLevel = 16.3f;
                    } else if (distance == 0) {
                        zoomLevel = 16.4f;
                    }
                }
            }
        }
    }

    /**
     * Creates a client for the location services API and starts connecting; the outcome arrives in
     * onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Asks for fixes roughly every 20 s, accepts them as often as every 15 s, and uses
        // balanced power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(15000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The first updates are requested only when fine location is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Converts degrees to radians, for example 180 to π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Converts radians to degrees, the inverse of deg2rad.
     */
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * onCreate inflates whatever layout this returns.
     */
    protected int getLayoutId() {
        return R.layout.searchplaces;

    }

}
