/*
 * Shows a map screen where the signed-in user sees their own position and one chosen friend's last
 * uploaded position, battery level, online state and street address. onCreate sets up ads and the
 * toolbar, prompts for GPS and network, reads the user's identity from preferences, marks the user
 * active under user_status, and builds two Firebase-backed lists: a friend picker dialog and a
 * pending-request list that drives a badge. Once the map has loaded, a GoogleApiClient is built,
 * and each fused location fix uploads the user's own position and battery when the stored identity
 * values are present. Picking a friend attaches a listener on that friend's users node, which
 * fills shared client fields that the next fix turns into a marker, a distance, a zoom level and
 * an info panel. Back press binds LocationUpdatesService and asks whether background updates
 * should continue, and onDestroy writes a server timestamp into active_now.
 */
package com.dortania.findphonelost.activities.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.clustering.Cluster;
import com.dortania.findphonelost.activities.clustering.ClusterItem;
import com.dortania.findphonelost.activities.clustering.ClusterManager;
import com.dortania.findphonelost.activities.clustering.view.DefaultClusterRenderer;
import com.dortania.findphonelost.activities.modelUser.ClientUser;
import com.dortania.findphonelost.activities.modelUser.DataSaverUser;
import com.dortania.findphonelost.activities.modelUser.Person;
import com.dortania.findphonelost.activities.modelUser.Requests;
import com.dortania.findphonelost.activities.services.FcmNotificationBuilder;
import com.dortania.findphonelost.activities.ui.IconGenerator;
import com.dortania.findphonelost.activities.util.GPSTracker;
import com.dortania.findphonelost.activities.util.RobotoTextView;
import com.dortania.findphonelost.activities.util.UserLastSeenTime;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.GeoApiContext;
import com.google.maps.android.SphericalUtil;
import com.nex3z.notificationbadge.NotificationBadge;
import com.startapp.android.publish.adsCommon.StartAppAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the map-ready callback, as every cluster click listener, as the
 * fused location listener and as the GoogleApiClient connection callbacks, so each of these calls
 * arrives on the methods below.
 */
public class FamilyLocationTracker extends AppCompatActivity implements OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<Person>,
        ClusterManager.OnClusterInfoWindowClickListener<Person>,
        ClusterManager.OnClusterItemClickListener<Person>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Person>,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    // Progress Dialogue
    ProgressDialog mProgressDialog;
    /**
     * Builds the indeterminate dialog on the first call and reuses it afterwards. It is shown only
     * once onResume has set visible, so a call made before the first resume creates the dialog
     * without showing it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please Wait until location is being searched ");
            mProgressDialog.setIndeterminate(true);
        }
        // visible is set to true in onResume and is not changed back anywhere in this class, so
        // once the screen has resumed this check always passes.
        if (visible)
            mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so onStop, onDestroy and
     * the data callbacks can call it without checking first.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    // Progress Dialogue


    float zoomLevel = 13.7f;
    /**
     * The static latitude, longitude and latLng hold the latest own fix from onLocationChanged and
     * are read by addItems to measure the distance to the tracked friend. Because they are static,
     * a new instance of this activity in the same process starts with the previous values rather
     * than null.
     */
    public static GoogleApiClient mGoogleApiClient;
    public static Double latitude;
    public static Double longitude;
    public static LatLng latLng;
    /**
     * Phone number of the friend being tracked. It starts from the Phone_to_Track intent extra and
     * is replaced when a friend is picked in the dialog. It is used as the user_status key, as the
     * number shown on the call button and in the tel: URI.
     */
    public static String phonetotrackfamily;
    LocationRequest mLocationRequest;
    /**
     * Cached copies of the tracked friend's record, all kept as strings. FamilyphoneRegistered
     * fills them, and addItems parses latitude and longitude with Double.valueOf and the battery
     * with Integer.valueOf, so they must hold numeric text.
     */
    String cleintlatitude, clientlongitude, clientbattery, clientname, clentphotourl;


    // Getting inbuit location gps
    LocationManager locationManager;
    /**
     * mAuth is assigned twice in onCreate. currentUser decides whether the active_now flag is
     * written on create and the timestamp on destroy.
     */
    private FirebaseAuth mAuth;
    FirebaseUser currentUser;

    private FirebaseDatabase mFirebaseInstance;
    /**
     * The own user_status node, keyed by the stored own number. It carries active_now, which is
     * either the text true or a server timestamp.
     */
    private DatabaseReference mfirebasedatareference_user_status;
    /**
     * Points at the tracked friend's user_status node. addItems repoints it on each fix and
     * removes the previous listener first.
     */
    private DatabaseReference mfirebasedatareference_user_status_userclinet;
    /**
     * users/<tracked number>, watched by FamilyphoneRegistered through mfamilylistner.
     */
    private DatabaseReference mfamilyreference;
    /**
     * friend_requests/<own number>, the query behind the badge list.
     */
    private DatabaseReference databaseReference;
    /**
     * The users root. Friend rows, the tracked friend and the own upload all use children of this
     * node keyed by phone number.
     */
    private DatabaseReference userDatabaseReference;
    TextView ChatConnectionTV, request_client_active;
    ImageView activeIcon, client_activeIcon;
    private Toolbar chatToolbar;
    private CircleImageView chatUserImageView, clientphoto;

    private RecyclerView request_list;
    RecyclerView recycler_view;
    TextView nofieldtv;
    Button btn_cleint_call;
    private TextView chatUserName, Client_chat_active_status, chat_active_status;

    /**
     * Two FirebaseUI adapters: one for friend requests feeding the badge, and one for the friend
     * picker dialog. Both are stopped in onDestroy.
     */
    FirebaseRecyclerAdapter<Requests, RequestsVH> adapter;
    FirebaseRecyclerAdapter<DataSaverUser, ChatsVH> adapter_menueregistered;
    private DatabaseReference friendsDatabaseReference;
    CardView layoutdatashow;
    AlertDialog alert;


    private GoogleMap mMap;

    /**
     * Identity values read from preferences in onCreate. istrustnumberavailable is the own number
     * and serves as the key under user_status, users, friends and friend_requests.
     * Sender_deviceToken and recievertoken are the sender and receiver push tokens.
     */
    String photourl, username, Sender_deviceToken, recievertoken,istrustnumberavailable;
    TextView tv_batterystatus_client;


    /**
     * Set by getAddress. The values keep their last contents when geocoding fails or finds
     * nothing, so the label can show an earlier address.
     */
    String SelectedLocationName,StrCityName;

    private ClusterManager<Person> mClusterManager;
    TextView name_of_client, Distance_of_clients;

    // instance of Sharedpref
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    long time;

    /**
     * The last own fix. onResume re-requests updates only when at least one fix has already
     * arrived.
     */
    Location mlocationobject;

    /**
     * A ProgressDialog created in onCreate. It is distinct from mProgressDialog, which
     * showProgressDialog manages.
     */
    private ProgressDialog dialog;
    /**
     * Distance in kilometres between the own fix and the tracked friend, computed in addItems and
     * used to pick zoomLevel.
     */
    Double distance;
    /**
     * Gates showing the progress dialog and the exit dialog. It starts false and onResume sets it
     * to true.
     */
    private boolean visible = false;
    long distancevalue;
    /**
     * Null until FamilyphoneRegistered receives a record. A non-null value makes onLocationChanged
     * rebuild the cluster layer and lets the renderer load the friend's photo.
     */
    ClientUser clinetuser;
    RobotoTextView tvuserlocation_provider;
    /**
     * Handles for the own status listener, the tracked friend's users listener and the tracked
     * friend's status listener. They are kept so each can be removed before being replaced or in
     * onDestroy.
     */
    ValueEventListener listener,mfamilylistner,listener_client;


    /**
     * Anchor view for every snackbar on this screen.
     */
    CoordinatorLayout snackbarid;


    /**
     * Registered in onResume. onPause, onStop and onDestroy each unregister it only when it is
     * non-null and then null it, so the first of these to run does the unregistering and the
     * others skip it.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * adfacebook is set when the Facebook interstitial finishes loading. onBackPressed compares it
     * with the interstitial before showing the interstitial.
     */
    com.facebook.ads.Ad adfacebook;
    com.facebook.ads.InterstitialAd interstitial;
    /**
     * StartApp interstitial, preloaded in onCreate and shown when the add-people button is tapped.
     */
    com.startapp.android.publish.adsCommon.StartAppAd mAd;

    // Layout used by this activity
    protected int getLayoutId(){
        // The layout inflated by onCreate through setContentView.
        return R.layout.myfamilylocation;
    }



    /**
     * Builds the whole screen in order: ads, action bar, the GPS and network prompts, identity
     * from preferences, the own presence flag, the map, the three menu buttons, the banner ad and
     * the request badge list. Most work after this happens in callbacks attached here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

   // USING FACEBOOK AUDIENCE NETWORK INTERSTIAL ADS
        interstitial = new InterstitialAd(this, getString(R.string.facebook_interstial));
        // Only onAdLoaded is overridden. It records the loaded ad so onBackPressed can tell
        // whether the interstitial is ready to show.
        interstitial.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adfacebook=ad;
            }
        });
        // Loading is asynchronous, and onAdLoaded fires later if an ad arrives.
        interstitial.loadAd();

     // USING START APP INTERSTIAL ADS
          mAd = new StartAppAd(this);
        // Splash and automatic interstitials are turned off, so the StartApp ad appears only when
        // showAd is called from the add-people click.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Preloads the ad so showAd has something to display.
        mAd.loadAd();


        snackbarid = findViewById(R.id.tracker_snackbar);

        ChatConnectionTV = findViewById(R.id.ChatConnectionTV);

        chatToolbar = findViewById(R.id.chats_appbar);

        // The toolbar must be installed as the support action bar before getSupportActionBar
        // returns a bar for it.
        setSupportActionBar(chatToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then handed to setCustomView, which places it inside the
        // action bar.
        View action_bar_view = layoutInflater.inflate(R.layout.appbar_chat, null);

        actionBar.setCustomView(action_bar_view);


        // getting auth instance  of uesser
        mAuth = FirebaseAuth.getInstance();
        // Null when no one is signed in. In that case the profile photo and the active_now write
        // below are skipped.
        currentUser = mAuth.getCurrentUser();


        // Ask the user to turn on GPS when it is off

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs only when the GPS provider is off. The request built here is used only for the
        // settings check and no updates are requested with it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationRequest mLocationRequest = new LocationRequest();
            // The 10 ms intervals, the 10 m displacement and high accuracy describe what the
            // settings check must satisfy, so the check asks for GPS-level location to be switched
            // on.
            mLocationRequest.setInterval(10);
            mLocationRequest.setSmallestDisplacement(10);
            mLocationRequest.setFastestInterval(10);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            // The check completes asynchronously. getResult throws ApiException when the current
            // settings do not satisfy the request.
            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        // Only RESOLUTION_REQUIRED is handled. Any other status code, including a
                        // settings change that is unavailable, leaves the prompt unshown.
                        switch (exception.getStatusCode()) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Opens the system dialog to enable location. Its outcome
                                    // returns to onActivityResult with request code 101.
                                    resolvable.startResolutionForResult(FamilyLocationTracker.this, 101);
                                } catch (IntentSender.SendIntentException e) {
                                } catch (ClassCastException e) {
                                }
                                break;
                        }
                    }
                }
            });
        }


        //Now InternetDisabled
        if (!isNetworkAvailable()){
            // Shown when isNetworkAvailable finds no active network at start-up.
            openWifySettings();
        }


        // Null when the launching intent has no Phone_to_Track extra. addItems attaches the
        // tracked friend's status listener only when this is non-null.
        phonetotrackfamily = getIntent().getStringExtra("Phone_to_Track");

        // Private preference file holding the own identity that other screens stored. Any of these
        // four values can be null if it was never written.
        sharedPreferences = getSharedPreferences("Najaf", Context.MODE_PRIVATE);
        photourl = sharedPreferences.getString("photourl", null);
        username = sharedPreferences.getString("username", null);
        Sender_deviceToken = sharedPreferences.getString("senderdevicetken", null);
        istrustnumberavailable =  sharedPreferences.getString("trustedcontact", null);
        // Clears the tracked name and number on each create. FamilyphoneRegistered writes them
        // again once a tracked friend's record arrives.
        editor = sharedPreferences.edit();
        editor.putString("notification_name", null);
        editor.putString("notification_number", null);
        editor.apply();

        mAuth = FirebaseAuth.getInstance();
        mFirebaseInstance = FirebaseDatabase.getInstance();
        userDatabaseReference = mFirebaseInstance.getReference("users");
        dialog = new ProgressDialog(this);
        // Builds the own user_status/<own number> reference that the presence flag and its
        // listener use.
        mfirebasedatareference_user_status = mFirebaseInstance.getReference().child("user_status").child(istrustnumberavailable);

        chatUserName = findViewById(R.id.chat_user_name);
        chat_active_status=findViewById(R.id.chat_active_status);
        activeIcon=findViewById(R.id.activeIcon);
        chatUserImageView = findViewById(R.id.listitemimageview);


        // The action bar shows the own name and photo, not the tracked friend's.
        chatUserName.setText(username);

        if(currentUser!=null){
            Glide.with(getApplicationContext())
                    .load(photourl)
                    .apply(new RequestOptions().fitCenter())
                    .into(chatUserImageView);

            // Marks the own user active. The listener is attached only after this write succeeds,
            // so its first callback already sees true.
            mfirebasedatareference_user_status.child("active_now").setValue("true").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        // Keeps the own status line current. The handle in listener is removed in
                        // onDestroy.
                        listener= mfirebasedatareference_user_status.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if ( dataSnapshot.exists()) {

                                    // active_now holds either the text true or the millisecond
                                    // timestamp that onDestroy writes. The else branch parses the
                                    // value as a long and turns it into a relative time with
                                    // UserLastSeenTime.getTimeAgo.
                                    String  userLastSeen = dataSnapshot.child("active_now").getValue().toString();
                                    if (userLastSeen.contains("true")) {
                                        chat_active_status.setText("Active now");
                                        activeIcon.setVisibility(View.VISIBLE);

                                    } else {
                                        activeIcon.setVisibility(View.GONE);
                                        long lastTime = Long.parseLong(userLastSeen);
                                        String lastSeenTime = UserLastSeenTime.getTimeAgo(lastTime, FamilyLocationTracker.this);
                                        // When getTimeAgo returns null, the status text keeps
                                        // whatever it showed before.
                                        if(lastSeenTime!=null){
                                            Log.e("lastSeenTime", lastSeenTime);
                                            chat_active_status.setText(lastSeenTime);
                                        }
                                    }

                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                }
            });
        }

        // The address label and the friend info card are hidden until addItems has data for a
        // tracked friend.
        tvuserlocation_provider = findViewById(R.id.tvuserlocation_provider);
        layoutdatashow = findViewById(R.id.layoutdatashow);

        final LinearLayout overflow = findViewById(R.id.overflow);

        // Opens the map type menu. Items are matched by their title text, so the titles in
        // menu_album must match these strings exactly.
        overflow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(FamilyLocationTracker.this, overflow);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_album, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals("Hybrid Map")) {
                            // Each branch checks mMap because the menu can be opened before
                            // onMapReady has stored the map.
                            if (mMap != null) {
                                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            }
                        } else if (item.getTitle().equals("Sattelite Map")) {
                            if (mMap != null) {
                                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            }
                        } else if (item.getTitle().equals("Night Map")) {
                            if (mMap != null) {
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                // Night mode keeps the normal map type and applies a JSON style
                                // from res/raw on top of it.
                                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(FamilyLocationTracker.this, R.raw.map_in_night));
                            }
                        } else if (item.getTitle().equals("Terrain Map")) {
                            if (mMap != null) {
                                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            }
                        }

                        // Returning true marks the click as handled.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });


        // Other Attributes
        name_of_client = findViewById(R.id.name_of_client);
        // Views of the tracked friend's info card, which addItems fills in.
        clientphoto = findViewById(R.id.clientphoto);
        tv_batterystatus_client = findViewById(R.id.tv_batterystatus_client);
        Client_chat_active_status = findViewById(R.id.Client_chat_active_status);
        client_activeIcon=findViewById(R.id.client_activeIcon);

        btn_cleint_call = findViewById(R.id.btn_cleint_call);
        request_client_active = findViewById(R.id.request_client_active);
        Distance_of_clients = findViewById(R.id.Distance_of_clients);

        // Requests the map. onResume calls setUpMap again, so the map callback also runs on each
        // resume.
        setUpMap();


        Button menu_option_register = findViewById(R.id.menu_register);
        // Each tap builds a new dialog and a new adapter listening to friends/<own number>. The
        // friend rows, their user listeners and the start-tracking action all hang off this
        // adapter.
        menu_option_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View switch_friend) {
                final Dialog dialog = new Dialog(FamilyLocationTracker.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.myfriends_dialog);

                recycler_view = dialog.findViewById(R.id.chatList);
                recycler_view.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FamilyLocationTracker.this);
                // Reverse layout combined with stacking from the end lists the friends in the
                // reverse of the query order, with the last child at the top.
                linearLayoutManager.setReverseLayout(true);
                linearLayoutManager.setStackFromEnd(true);
                recycler_view.setLayoutManager(linearLayoutManager);
                nofieldtv=dialog.findViewById(R.id.nofieldtv) ;

                final ProgressBar pb=dialog.findViewById(R.id.pb);

                // Rows come from the children of friends/<own number>. Each child key is the
                // friend's number, and keepSynced keeps a local copy of the node up to date.
                friendsDatabaseReference = FirebaseDatabase.getInstance().getReference().child("friends").child(istrustnumberavailable);
                friendsDatabaseReference.keepSynced(true);
                friendsDatabaseReference.limitToFirst(5);

                // Each child is parsed as DataSaverUser, but the row reads its display data from
                // users/<key> rather than from this value.
                FirebaseRecyclerOptions<DataSaverUser> options =
                        new FirebaseRecyclerOptions.Builder<DataSaverUser>().setQuery(friendsDatabaseReference, DataSaverUser.class).build();

                adapter_menueregistered  = new FirebaseRecyclerAdapter<DataSaverUser, ChatsVH>(options) {
                    protected void onBindViewHolder(@NonNull final ChatsVH holder, final int position, @NonNull DataSaverUser friend) {
                        // The row key is the friend's phone number. It is used as the users key,
                        // the displayed number and the tracking target.
                        final String userID = getRef(position).getKey();
                        // A reused row first stops listening to the friend it showed before.
                        if (holder.userListener != null) {
                            holder.userReference.removeEventListener(holder.userListener);
                        }
                        // Each row listens to users/<friend number> while bound, so name changes
                        // show up without the friend list itself changing.
                        holder.userReference = userDatabaseReference.child(userID);
                        holder.userListener = holder.userReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {

                                    // The spinner is hidden by the first row whose user record
                                    // exists. An empty list hides it in onDataChanged instead.
                                    pb.setIndeterminate(false);
                                    pb.setVisibility(View.GONE);
                                    // The first two characters of the name become the avatar text,
                                    // so the name must be at least two characters long.
                                    final String userName = dataSnapshot.child("uSername").getValue().toString();
                                    holder.imageview.setText(userName.substring(0, 2));
                                    holder.KontactName.setText(userName);
                                    holder.KontactPhone.setText(userID);

                                    // The click handler is replaced on every data change, so it
                                    // always carries the latest userName.
                                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {


                                            // Index 0 starts tracking and index 1 opens the
                                            // profile. The numbers checked below follow this array
                                            // order.
                                            final CharSequence[] items = {" Start Tracking ", "View Profile "};
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FamilyLocationTracker.this);
                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int item) {
                                                    // Do something with the selection
                                                    if (item == 0) {
                                                        // The selection is stored before the network and GPS
                                                        // checks, so it stands even when tracking cannot
                                                        // start yet.
                                                        phonetotrackfamily = userID;

                                                        if (isNetworkAvailable()) {

                                                            // Tracking starts only with a network and GPS on.
                                                            // Without GPS a snackbar is shown, and without a
                                                            // network the settings dialog is shown.
                                                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                               // A dialog cannot be shown for a finishing activity,
                                                               // so the progress dialog is skipped then.
                                                               if (!isFinishing()){
                                                                   showProgressDialog();
                                                               }
                                                                // Show Map
                                                                FamilyphoneRegistered(phonetotrackfamily, userName);
                                                            }else {
                                                                // The snackbar text is recoloured through the
                                                                // snackbar_text view. The Dismiss action has an
                                                                // empty handler, and tapping it only closes the
                                                                // snackbar.
                                                                Snackbar snack2 = Snackbar.make(snackbarid, "Kindly Enable your Gps", Snackbar.LENGTH_LONG)
                                                                        .setAction("Dimiss", new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {

                                                                            }
                                                                        });
                                                                snack2.setActionTextColor(Color.YELLOW);
                                                                View view2 = snack2.getView();
                                                                TextView tv = view2.findViewById(R.id.snackbar_text);
                                                                tv.setTextColor(Color.WHITE);
                                                                snack2.show();
                                                            }

                                                        } else {
                                                            openWifySettings();
                                                        }


                                                        // Both the chooser and the friend dialog close
                                                        // whichever branch ran above.
                                                        dialogInterface.dismiss();
                                                        dialog.dismiss();
                                                    }
                                                    if (item == 1) {


                                                        // Opens ProfileActivity for this friend, passing the
                                                        // number as visitUserId.
                                                        Intent view_ProfileIntent = new Intent(FamilyLocationTracker.this, ProfileActivity.class);
                                                        view_ProfileIntent.putExtra("visitUserId", userID);
                                                        startActivity(view_ProfileIntent);

                                                        dialogInterface.dismiss();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                            builder.show();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

                    }

                    // FirebaseUI calls this after the first load and after each change. An empty
                    // friend list swaps the list for the no-friends message.
                    @Override
                    public void onDataChanged() {
                        super.onDataChanged();

                        // The field is assigned only after the adapter constructor returns, so it
                        // is checked before use.
                        if( adapter_menueregistered != null ) {
                            if (adapter_menueregistered.getItemCount() == 0) {
                                pb.setIndeterminate(false);
                                pb.setVisibility(View.GONE);
                                nofieldtv.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                nofieldtv.setText("No one in your friend list yet");
                            } else {
                                nofieldtv.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public ChatsVH onCreateViewHolder(ViewGroup parent, int viewType) {

                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.linklist_kontakt, parent, false);

                        // Each row inflates linklist_kontakt, and ChatsVH finds the name, number
                        // and avatar views in it.
                        return new FamilyLocationTracker.ChatsVH(view);
                    }


                };

                // startListening is what makes FirebaseUI fetch and watch the query. Without it
                // the list stays empty.
                recycler_view.setAdapter(adapter_menueregistered);
                adapter_menueregistered.startListening();

                // The dialog is shown right away while the rows are still loading, and the
                // progress bar covers that wait.
                dialog.show();
            }
        });


        final RelativeLayout menu_option_request = findViewById(R.id.menu_request);
        menu_option_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for handling friend requests.
                Intent intent = new Intent(FamilyLocationTracker.this, NewFriendRequestsActivity.class);
                startActivity(intent);
            }
        });

        final Button menu_option_addpeople = findViewById(R.id.menu_addpeople);
        menu_option_addpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite screen and then shows the preloaded StartApp interstitial.
                Intent intent = new Intent(FamilyLocationTracker.this, InviteNewUserActivity.class);
                startActivity(intent);
                mAd.showAd();

            }
        });






        //CREATEING REFRENCE TO ADVIEWS
        mAdView1 = findViewById(R.id.adView_current);

        //ADDING AD REQUESST1
        AdRequest adRequest11 = new AdRequest.Builder()
                .build();
        // The banner becomes visible only when an ad loads. Until then its visibility is whatever
        // the layout sets.
        mAdView1.loadAd(adRequest11);
        //ADDING AD REQUEST
        mAdView1.setAdListener(new AdListener()   {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView1.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });



        // The request list exists mainly to count requests for the badge, since its rows draw
        // nothing.
        request_list = findViewById(R.id.requestList);
        LinearLayoutManager linearlayout = new LinearLayoutManager(this);
        linearlayout.setOrientation(RecyclerView.VERTICAL);
        request_list.setLayoutManager(linearlayout);
        // Rows are the children of friend_requests/<own number>.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("friend_requests").child(istrustnumberavailable);
        databaseReference.limitToFirst(5);
        FirebaseRecyclerOptions<Requests> options =
                new FirebaseRecyclerOptions.Builder<Requests>()
                        .setQuery(databaseReference, Requests.class)
                        .build();

        // The request adapter fills the notification badge through getItemCount.
        adapter = new FirebaseRecyclerAdapter<Requests, RequestsVH>(options) {
            @NonNull
            @Override
            public RequestsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // emptylayout gives each row a view with nothing visible in it.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emptylayout, parent, false);
                return new RequestsVH(view);

            }

            @Override
            protected void onBindViewHolder(@NonNull final RequestsVH requestsVH, int position, @NonNull Requests model) {
                // Each row watches its own request_type child. Nothing is drawn for a row, so the
                // list mainly feeds the badge count. A reused row first stops watching its last one.
                if (requestsVH.typeListener != null) {
                    requestsVH.typeReference.removeEventListener(requestsVH.typeListener);
                }
                // getRef(position) is the request's own node, and each row listens to its
                // request_type child.
                DatabaseReference ref = getRef(position).child("request_type").getRef();
                requestsVH.typeReference = ref;
                requestsVH.typeListener = ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            String type = dataSnapshot.getValue().toString();
                            if (type.equals("received")) {

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            // The RecyclerView calls this often. Each call sets the badge to the number of
            // children under friend_requests/<own number>, whatever their request_type, so three
            // children show 3.
            @Override
            public int getItemCount() {
                // The badge is looked up on every call rather than cached.
                NotificationBadge badge = findViewById(R.id.badge);
                badge.setNumber(super.getItemCount());
                return  super.getItemCount();
            }
        };

        request_list.setAdapter(adapter);
        adapter.startListening();
    }


    // Map Related Methods
    private void setUpMap() {
        // The map fragment must exist in the layout under R.id.map. getMapAsync later calls
        // onMapReady on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(FamilyLocationTracker.this);
    }

    // On Map Ready Method
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for every other method. The client is built only in onMapLoaded, so
        // location fixes never arrive before the map can draw them.
        this.mMap=googleMap;
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // onMapLoaded fires after the map has finished rendering. Because setUpMap runs on
                // create and on each resume, this builds a client each time.
                buildGoogleApiClient();
                // setMyLocationEnabled throws a SecurityException without a location permission,
                // so the layer is shown only once fine or coarse location is granted.
                if (ActivityCompat.checkSelfPermission(FamilyLocationTracker.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(FamilyLocationTracker.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Used by the clustering code and the renderer, so they share the same map instance.
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    // Need to build api client to make active connection with Google Api
    protected synchronized void buildGoogleApiClient() {
        // The map is set up again on each resume, which builds a new client; the previous one is
        // disconnected first.
        if (mGoogleApiClient != null) {
            // Disconnecting the old client ends its location updates before the field is pointed
            // at the new one.
            mGoogleApiClient.disconnect();
        }
        // Only the LocationServices API is added. connect() is asynchronous and ends in
        // onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The mGoogleApiClient field is static, so the client is shared across instances of this
        // activity.
        mGoogleApiClient.connect();
    }

    // Connect mGoogle Api Client
    @Override
    public void onConnected(Bundle bundle) {

        // Asks for a fix about every 10 s, accepts them as often as every 5 s, and uses balanced
        // power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates are requested only with fine location granted. A grant of coarse location alone
        // shows the my-location layer but delivers no fixes to this listener.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }



    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each fix rebuilds the cluster layer from the last-known tracked user, then recenters on the
     * own position. setUpClusterer runs before animateCamera, so a zoomLevel that addItems picks
     * from the distance applies to this same fix. A tracked user's new position appears only when
     * the next own fix arrives, not when their data changes.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes from the fused provider go through here. A null location changes nothing.
        if (location != null) {
            mlocationobject = location;
            if (clinetuser != null) {
                // The cluster layer is rebuilt only once a tracked friend's record has arrived,
                // because addItems needs the cached client fields.
                setUpClusterer();
            }
            mMap.getUiSettings().setCompassEnabled(true);
            // Clears all markers and shapes on the map before the camera moves.
            mMap.clear();
            FamilyLocationTracker.latitude = location.getLatitude();
            FamilyLocationTracker.longitude = location.getLongitude();

            FamilyLocationTracker.latLng = new LatLng(FamilyLocationTracker.latitude, FamilyLocationTracker.longitude);
            // Example: with the friend about 2.5 km away, addItems sets zoomLevel to 13.5 during
            // setUpClusterer above, so this camera move already uses 13.5.
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(FamilyLocationTracker.latLng, zoomLevel);
            mMap.animateCamera(cameraUpate);

            // Upload the own position and battery level
            if (latitude != null && longitude != null) {

                try {
                    // The upload happens only when the own number, name, photo URL and token were
                    // all found in preferences.
                    if (istrustnumberavailable != null && username != null && photourl != null && Sender_deviceToken != null) {


                        // The record carries name, photo, the battery percentage from GPSTracker,
                        // latitude and longitude as strings, and the device token. Friends read
                        // these same fields.
                        DataSaverUser dataSaverUser = new DataSaverUser(username, photourl,
                                String.valueOf(GPSTracker.getBatteryPercentage(FamilyLocationTracker.this)),
                                String.valueOf(latitude),
                                String.valueOf(longitude),
                                Sender_deviceToken);


                        // setValue replaces the whole users/<own number> node with this record on
                        // every fix.
                        userDatabaseReference.child(istrustnumberavailable).setValue(dataSaverUser)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });

                    }
                }
                catch (IndexOutOfBoundsException dd){

                }
            }
        }
    }

    // This method will accept values and geocoder will get address out of it
    public void getAddress(double lat, double lng) {
        // Reverse-geocodes one coordinate into the address label and the country name.
        // getFromLocation is synchronous, so it runs on the calling thread.
        Geocoder geocoder =null;
        List<Address> addressList=null;
        try {
            geocoder = new Geocoder(this, Locale.getDefault());
            // At most one result is requested, and only the first one is used.
            addressList = geocoder.getFromLocation(lat, lng, 1);
            // An empty list leaves SelectedLocationName and StrCityName as they were.
            if (addressList.size() > 0){
                Address obj = addressList.get(0);
                String add = obj.getAddressLine(0);
                // The label joins the first address line and the sub-admin area with a line break
                // between them.
                add = add + "\n" + obj.getSubAdminArea();
                Log.v("IGA", "Address" + add);
                this.SelectedLocationName = add;
                StrCityName=obj.getCountryName();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Listens to the tracked phone's user data and keeps it for the map
    private void FamilyphoneRegistered(String phonetrack, final String user_name) {

        // This listener stays attached until another friend is chosen, which removes it first.
        // Every change to the tracked user's node refreshes the cached client fields that addItems
        // reads on the next location fix. It also stores the tracked name and number in
        // preferences under the keys cleared in onCreate.
        if (mfamilylistner != null) {
            // Removes the listener for the previously tracked friend so only one users node is
            // watched at a time.
            mfamilyreference.removeEventListener(mfamilylistner);
        }
        mfamilyreference = userDatabaseReference.child(phonetrack);
        // The listener fires once right away with the current data and then again on every change
        // to users/<tracked number>.
        mfamilylistner=mfamilyreference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                    // getValue returns null when users/<number> holds no record. In that
                    // case the progress dialog is closed and the user is told the contact is not
                    // registered.
                    clinetuser=dataSnapshot.getValue(ClientUser.class);
                    // The cached fields are plain strings that addItems parses on the next
                    // location fix.
                    if(clinetuser!=null) {
                        clientname = clinetuser.getuSername();
                        clentphotourl = clinetuser.getUserphotourl();
                        cleintlatitude = clinetuser.getfLatitude();
                        clientlongitude = clinetuser.getfLongitude();
                        clientbattery = clinetuser.getBattery();
                        // deviceToken is read straight from the snapshot, so the record must
                        // contain that child. This token becomes the receiver of the
                        // request-to-be-active push.
                        recievertoken=dataSnapshot.child("deviceToken").getValue().toString();

                        // Stores the tracked friend's name and number under the keys onCreate
                        // cleared, so other parts of the app can read them from preferences.
                        editor=sharedPreferences.edit();
                        editor.putString("notification_name",clientname);
                        editor.putString("notification_number",phonetrack);
                        editor.apply();
                    }
                    else {
                        // The user was not found, so the wait ends here instead of in addItems.
                        hideProgressDialog();
                        Snackbar snack2 = Snackbar.make(snackbarid, user_name+" is not registered to this app", Snackbar.LENGTH_LONG)
                                .setAction("Dimiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        snack2.setActionTextColor(Color.YELLOW);
                        View view2 = snack2.getView();
                        TextView tv = view2.findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.WHITE);
                        snack2.show();
                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    // Sends a push notification asking the tracked user to become active
    private void sendPushNotificationToReceiver(String username,
                                                String message,
                                                String uid,
                                                String firebaseToken,
                                                String receiverFirebaseToken) {

        // Builds and sends the push through FcmNotificationBuilder. The own number is passed as
        // both username and uid, and the own name becomes the title.
        FcmNotificationBuilder.initialize()
                .title(username)
                .message(message)
                .username(uid)
                .uid(uid)
                .firebaseToken(firebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .send();
    }



    /*
   For Clustering
    */
    @Override
    public boolean onClusterClick(Cluster<Person> cluster){

        // Show a toast with some info when the cluster is clicked.
        String firstName = cluster.getItems().iterator().next().name;
        // The toast shows the cluster size and the name of the first item in it, for example "2
        // (including …)".
        Toast.makeText(this, cluster.getSize() + " (including " + firstName + ")", Toast.LENGTH_SHORT).show();
        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center  of the bounds.
        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The bounds grow to cover every item in the cluster, so the camera fits all of them.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();
        try {
            // newLatLngBounds with 100 px of padding can throw before the map view has a size, and
            // the catch only logs that case.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the click, so the default marker behaviour does not run for
        // clusters.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Person> cluster){}

    /**
     * Returning false leaves the click to the map's default handling, such as showing the info
     * window.
     */
    @Override
    public boolean onClusterItemClick(Person item){return false;}
    @Override
    public void onClusterItemInfoWindowClick(Person item){}

    /**
     * Called on each fix once a friend is tracked. It creates a new ClusterManager each time and
     * points the map's camera-idle, marker-click and info-window listeners at it.
     */
    private void setUpClusterer(){

        // The renderer below reads mClusterManager in its constructor, so the manager must be
        // assigned before setRenderer is called.
        mClusterManager = new ClusterManager<Person>(this, getMap());
        mClusterManager.setRenderer(new PersonRenderer());
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        // addItems adds at most one Person to this new manager. cluster() then starts rendering
        // it.
        addItems();
        mClusterManager.cluster();
    }


    /**
      Calculate Distance BW two points

     */
    private double DistanceFormula(double lat1, double lon1, double lat2, double lon2){

        // Spherical law of cosines: the central angle from the two latitudes and the longitude
        // difference, converted to degrees, times 60 nautical miles per degree, times 1.1515 to
        // give statute miles. Example: two points on the equator 1 degree apart give an angle of 1
        // degree, which is 60 × 1.1515 = 69.09 miles.
        double theta = lon1 - lon2;
        double distance = ((Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))) + (Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta))));
        distance = Math.acos(distance);
        distance = rad2deg(distance);
        distance = distance * 60 * 1.1515;
        return (distance);

    }


    /**
     * Degrees to radians, since Math.sin and Math.cos take radians. For example, 180 becomes π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Radians back to degrees, the inverse of deg2rad, so π becomes 180.
     */
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }


    /**
     * Needs both the friend's record and an own fix. It adds the friend's marker, measures the
     * distance, keeps the friend's status listener current, fills the info card and picks
     * zoomLevel.
     */
    private void addItems() {
        if(clinetuser!=null && latitude!=null&& longitude!=null) {
            Person person = new Person();
            // The friend's stored latitude and longitude are strings, so they must parse as
            // doubles here.
            person.setmPosition(new LatLng(Double.valueOf(cleintlatitude), Double.valueOf(clientlongitude)));
            person.setTitle(clientname);
            person.setProfilePhoto(clentphotourl);
            mClusterManager.addItem(person);
            // computeDistanceBetween returns metres, which are then divided into kilometres. For
            // example, 2500 m becomes 2.5 km.
            distance = SphericalUtil.computeDistanceBetween(new LatLng(FamilyLocationTracker.latitude, FamilyLocationTracker.longitude), new LatLng(Double.valueOf(cleintlatitude), Double.valueOf(clientlongitude)));
            distance = distance / 1000;

            if (phonetotrackfamily != null) {
                // Watches the tracked user's active_now. "true" shows them as active. A timestamp
                // shows a last-seen time and, on Lollipop or later, a button to ask them to become
                // active. The listener added on the previous fix is removed first.
                if (listener_client != null) {
                    mfirebasedatareference_user_status_userclinet.removeEventListener(listener_client);
                }
                // A new listener on user_status/<tracked number> is attached on every fix, after
                // the previous one is removed.
                mfirebasedatareference_user_status_userclinet = mFirebaseInstance.getReference().child("user_status").child(phonetotrackfamily);
                listener_client = mfirebasedatareference_user_status_userclinet.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            String userLastSeen = dataSnapshot.child("active_now").getValue().toString();
                            // As with the own status, active_now holds either the text true or a
                            // millisecond timestamp.
                            if (userLastSeen.contains("true")) {
                                Client_chat_active_status.setText("Active now");
                                client_activeIcon.setVisibility(View.VISIBLE);
                                request_client_active.setVisibility(View.GONE);


                            } else {
                                // The request-to-be-active button is offered only on Lollipop or
                                // later. Below that, only the last-seen text is shown.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    request_client_active.setVisibility(View.VISIBLE);
                                    request_client_active.setText("Request to be Active");
                                    request_client_active.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The push is sent only with an active network.
                                            // Otherwise the user gets an offline snackbar.
                                            if (isNetworkAvailable()) {
                                                // Sends the push to the tracked friend's token,
                                                // titled with the own name and carrying the own
                                                // number.
                                                sendPushNotificationToReceiver(
                                                        username,
                                                        " " + "requesting you to be active your location",
                                                        istrustnumberavailable,
                                                        Sender_deviceToken,
                                                        recievertoken);
                                                // The label changes to confirm the send. It is reset
                                                // to the request text the next time an inactive
                                                // status arrives.
                                                request_client_active.setText("Request has been sent");
                                                Snackbar snack2 = Snackbar.make(snackbarid, "Wait " + clientname + " will be active soon", Snackbar.LENGTH_LONG)
                                                        .setAction("Dimiss", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        });
                                                snack2.setActionTextColor(Color.WHITE);
                                                View view2 = snack2.getView();
                                                TextView tv = view2.findViewById(R.id.snackbar_text);
                                                tv.setTextColor(Color.WHITE);
                                                snack2.show();
                                            } else {
                                                Snackbar snack2 = Snackbar.make(snackbarid, " Internet Disconnected ", Snackbar.LENGTH_LONG)
                                                        .setAction("Dimiss", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        });
                                                snack2.setActionTextColor(Color.WHITE);
                                                View view2 = snack2.getView();
                                                TextView tv = view2.findViewById(R.id.snackbar_text);
                                                tv.setTextColor(Color.WHITE);
                                                snack2.show();

                                            }
                                        }
                                    });
                                }

                                client_activeIcon.setVisibility(View.GONE);
                                // A non-true value is parsed as a millisecond timestamp and shown
                                // as a relative time.
                                long lastTime = Long.parseLong(userLastSeen);
                                String lastSeenTime = UserLastSeenTime.getTimeAgo(lastTime, FamilyLocationTracker.this);
                                if (lastSeenTime != null) {
                                    Log.e("lastSeenTime", lastSeenTime);
                                    Client_chat_active_status.setText(lastSeenTime);
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }









            // The card is filled only once the friend's name is known.
            if (clientname != null) {
                // The call button is labelled with the tracked number.
                btn_cleint_call.setText(phonetotrackfamily);

                // The click shows a confirmation dialog with the friend's photo and number before
                // any call is placed.
                btn_cleint_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked at click time because the tracked record can be replaced
                        // between fixes.
                        if (clinetuser != null) {
                            final Dialog dialog = new Dialog(FamilyLocationTracker.this);
                            dialog.setContentView(R.layout.custom_dialogue);
                            dialog.setTitle("Do you wants to Call?");
                            Button btn_sentinvitation = dialog.findViewById(R.id.btn_sentinvitation);
                            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                            CircleImageView dialogimage = dialog.findViewById(R.id.clientphoto_calldialofue);
                            TextView textviewclient = dialog.findViewById(R.id.cleint_call_number);
                            textviewclient.setText(phonetotrackfamily);


                            Glide.with(getApplicationContext())
                                    .load(clinetuser.getUserphotourl())
                                    .apply(new RequestOptions())
                                    .into(dialogimage);


                            btn_sentinvitation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_CALL dials straight away rather than opening the
                                    // dialer.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);

                                    // The URI is built from the current tracked number, read when
                                    // the button is tapped.
                                    callIntent.setData(Uri.parse("tel:" + phonetotrackfamily));

                                    // On Marshmallow and later CALL_PHONE is a runtime permission.
                                    // Without it the tap does nothing and the dialog stays open,
                                    // with no permission prompt.
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            return;


                                        }
                                        startActivity(callIntent);
                                        dialog.dismiss();
                                    } else {
                                        startActivity(callIntent);
                                        dialog.dismiss();
                                    }
                                }

                            });

                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                // Loads the friend's photo into the card using the application context, so the
                // load is not tied to this activity.
                Glide.with(getApplicationContext())
                        .load(clinetuser.getUserphotourl())
                        .apply(new RequestOptions())
                        .into(clientphoto);
                // Geocodes the friend's position, not the own one. The label below uses whatever
                // SelectedLocationName holds afterwards.
                getAddress(Double.valueOf(cleintlatitude), Double.valueOf(clientlongitude));
                if (SelectedLocationName != null) {
                    tvuserlocation_provider.setVisibility(View.VISIBLE);
                    tvuserlocation_provider.setText(clientname + " is at " + SelectedLocationName);
                }
                // The progress dialog started by picking a friend ends here, once the card has
                // data.
                hideProgressDialog();

                layoutdatashow.setVisibility(View.VISIBLE);
                name_of_client.setText(clientname);
                // The battery text must parse as an integer. For example, 15 is shown in red and
                // 16 in black.
                if (Integer.valueOf(clientbattery) <= 15) {
                    tv_batterystatus_client.setTextColor(Color.RED);
                    tv_batterystatus_client.setText(getString(R.string.battery) + ":" + clientbattery + "%");
                } else {
                    tv_batterystatus_client.setTextColor(Color.BLACK);
                    tv_batterystatus_client.setText(getString(R.string.battery) + ":" + clientbattery + "%");
                }
            }

            // A distance of exactly 0 km leaves the text and zoomLevel unchanged.
            if (distance != 0) {
                if (distance > 0) {
                    // The pattern keeps one decimal at most. For example, 2.46 km shows as
                    // "Distance :2.5 Km".
                    Distance_of_clients.setText("Distance :" + new DecimalFormat("###.#").format(distance) + " " + "Km");
                    // Thresholds are tested from the farthest down and the first match wins. For
                    // example, 450 km gives 5.7, 2.5 km gives 13.5, and 0.8 km gives 14.2. From 1
                    // km upward the bounds are inclusive, and below 1 km they are strict.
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
                        // The jump from 10.1 at 3 km to 13.5 at 2 km is the largest step in the
                        // table.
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
                    } else if (distance <= .5) {
                        zoomLevel = 16.3f;
                    } else if (distance <= .2) {
                        zoomLevel = 16.3f;
                    } else if (distance == 0) {
                        zoomLevel = 16.4f;
                    }


                }

            }
        }
    }
    /** Draws profile photos inside markers (using IconGenerator).
     * Clusters show one photo with the number of people in the cluster.
     */


    private class PersonRenderer extends DefaultClusterRenderer<Person> {
        /**
         * Two icon generators: one draws a single person's marker and the other draws a cluster
         * marker with its count.
         */
        private final IconGenerator mIconGenerator = new IconGenerator(FamilyLocationTracker.this);
        private final IconGenerator mClusterIconGenerator = new IconGenerator(FamilyLocationTracker.this);
        /**
         * The view Glide loads the photo into. mIconGenerator renders it into a bitmap for the
         * marker.
         */
        private ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        public PersonRenderer(){
            // The parent constructor receives the map and mClusterManager, so the renderer must be
            // created after setUpClusterer has assigned the manager.
            super(FamilyLocationTracker.this, getMap(), mClusterManager);

            // The cluster icon uses the multi_profile layout, and its cluster_img view receives
            // the photo.
            View multiProfile=getLayoutInflater().inflate(R.layout.multi_profile,null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView=multiProfile.findViewById(R.id.cluster_img);


            mImageView = new ImageView(FamilyLocationTracker.this);
            // The marker size and padding come from dimension resources, so both are scaled for
            // the screen density.
            mDimension = (int) getResources().getDimension(R.dimen.custom_profile_image);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            mImageView.setPadding( padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);

        }

        /**
         * Uses the tracked friend's photo URL rather than a field of the person, which matches
         * addItems adding only that friend.
         */
        @Override
        protected void onBeforeClusterItemRendered(Person person, MarkerOptions markerOptions){
            // Draw a single person. Set the profile photo as the icon.
            if(clinetuser!=null){
                Glide.with(getApplicationContext())
                        .load(clentphotourl)
                        .apply(new RequestOptions().fitCenter())
                        .into(mImageView);
            }
            // makeIcon draws the generator's content view into a bitmap, which becomes the marker
            // icon with the person's name as its title.
            final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
            markerOptions.icon(markerDescriptor).title(person.name);
        }

        // it look for multiple rendered item
        @Override
        protected void onBeforeClusterRendered(Cluster<Person> cluster, MarkerOptions markerOptions) {
            // Draw multiple people.
            List<Drawable> profilePhotos = new ArrayList<Drawable>(Math.min(4, cluster.getSize()));
            // Cluster icons also show the tracked friend's photo, with the cluster size drawn as
            // text by makeIcon.
            if(clinetuser!=null){
                Glide.with(getApplicationContext())
                        .load(clentphotourl)
                        .apply(new RequestOptions().fitCenter())
                        .into(mClusterImageView);
            }
            final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
            markerOptions.icon(markerDescriptor);
        }

        /**
         * With one person per manager, as addItems adds, this returns false and the single-person
         * marker is always used. Two or more items in one cluster would switch to the cluster
         * icon.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one person.
            return cluster.getSize() > 1;
        }
    }
    // Stop the location updates
    public void stopLocationUpdates() {
        // Removes updates only from a connected client. Calling it when the client is missing or
        // disconnected does nothing.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        }
    }

    /**
     * Registers the connectivity receiver, sets the map up again, marks the screen visible,
     * resumes Glide and re-requests location updates on an already connected client.
     */
    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering here delivers the current
        // network state at once and shows the banner.
        connectivityReceiver = new FamilyLocationTracker.ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        // Leads to onMapReady and onMapLoaded again, which builds a new GoogleApiClient.
        setUpMap();
        visible = true;
        // onDestroy pauses the application-wide Glide requests; they resume when this screen shows.
        Glide.with(getApplicationContext()).resumeRequests();
        // Location Updates
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mlocationobject!=null) {
            // if API is not null, and its connected && permission==true then request location updates
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                // Restarts updates on the existing client after onStop removed them, but only once
                // a fix has been seen and fine location is granted.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }

        }
    }

    /**
     * Builds a new GeoApiContext for the Google Maps web services on each call, with the API key
     * taken from string resources.
     */
    public  GeoApiContext geoContextDistanceApi() {
        return new GeoApiContext.Builder()
                .apiKey(getString(R.string.google_distance_api))
                .build();
    }

    /**
     * Converts metres into a display string. For example, 0 gives "0 Km", 500 gives "500.0
     * meters", and 2345 gives "2.35" with no unit appended.
     */
    public String getDistanceInKm(double meterDistance) {
        if (meterDistance == 0 || meterDistance < -1) {
            return "0 Km";
        } else
        if (meterDistance > 0 && meterDistance<1000){
            return String.valueOf(meterDistance) + " " + "meters";
        }
        else
            return new DecimalFormat("#.##").format(meterDistance / 1000);
    }

    /**
     * Formats a count of seconds as a clock time in UTC so no time zone offset shifts it. For
     * example, 3725 gives "01:02:05". Values of a day or more wrap, so 90000 gives "01:00:00".
     */
    private String ConvertSecondToHHMMString(int secondtTime) {
        TimeZone tz  = TimeZone.getTimeZone ("UTC");
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(tz);
        return dateFormat.format(new Date(secondtTime * 1000L));
    }


    // this method will check internet connection
    private boolean isNetworkAvailable() {
        // Counts a network as available when any active network info exists. It does not test
        // isConnected, unlike ConnectivityReceiver.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkinfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return activeNetworkinfo != null;
    }

    /**
     * A dialog that cannot be cancelled offers to open Wi-Fi settings or to close with No. It is
     * shown on create without a network and when a friend is picked offline.
     */
    public void openWifySettings() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.LightDialogTheme);

        // Setting Dialog Title
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Internet Disable");

        // Setting Dialog Message
        alertDialog.setMessage("Internet Disable,Do You Want To Enable It");

        // On pressing Settings button
        alertDialog.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Opens the Wi-Fi settings screen by naming its component in the system settings
                // app directly.
                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.create().show();

    }



    /**
     * Unregisters the receiver and nulls it, so the later checks in onStop and onDestroy skip a
     * second unregister.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Stops location updates, unbinds the service bound on back press, dismisses both dialogs, and
     * unregisters the receiver if onPause has not already done so.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        hideProgressDialog();
        dismissExitDialog();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Receives the result of the location settings prompt started with request code 101.
     * LocationSettingsStates.fromIntent reads the settings states carried in the result intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
    }
    /**
     * The banner ad view, found and loaded in onCreate.
     */
    AdView mAdView1;              // AdView for Current
    /**
     * Row holder for the friend dialog. userReference and userListener remember the users node the
     * row is watching, so rebinding can detach the old listener.
     */
    public class ChatsVH extends RecyclerView.ViewHolder {
        TextView KontactName;
        TextView KontactPhone;

        Button imageview;
        ImageView activeIcon;
        LinearLayout viewitem;
        TextView user_presence;
        DatabaseReference userReference;
        ValueEventListener userListener;
        public ChatsVH(View itemView) {
            super(itemView);
            KontactName = itemView.findViewById(R.id.KontactName);
            KontactPhone = itemView.findViewById(R.id.KontactPhone);
            imageview = itemView.findViewById(R.id.listitemimageview);
            activeIcon=itemView.findViewById(R.id.activeIcon);
            viewitem = itemView.findViewById(R.id.item_view);
            user_presence = itemView.findViewById(R.id.all_user_status);
        }
    }

    // REQUESTS VH
    public static class RequestsVH  extends RecyclerView.ViewHolder {
        /**
         * Row holder for friend requests. typeReference and typeListener remember the request_type
         * listener, so a reused row can detach it.
         */
        TextView name, status;
        TextView KontactPhone;
        CircleImageView user_photo;
        ImageView verified_icon,se_icon,re_icon;
        DatabaseReference typeReference;
        ValueEventListener typeListener;
        public RequestsVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.r_profileName);
            user_photo = itemView.findViewById(R.id.r_profileImage);
            status = itemView.findViewById(R.id.r_profileStatus);
            re_icon=itemView.findViewById(R.id.receivedIcon);
            se_icon=itemView.findViewById(R.id.sentIcon);
            verified_icon=itemView.findViewById(R.id.verifiedIcon);
            KontactPhone = itemView.findViewById(R.id.KontactPhone);
        }
    }



    /**
     * Back does not call super, so it does not close the screen directly. Closing happens through
     * the exit dialog's Yes or No buttons, each of which calls finish.
     */
    @Override
    public void onBackPressed() {

        // Binding service for location updates
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // Binding is asynchronous. mService is set only when onServiceConnected runs, and
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);


        // The Facebook interstitial is shown only when the ad stored by onAdLoaded is this same
        // interstitial object.
        if (adfacebook == interstitial) {
            interstitial.show();
        }
        // The exit dialog cannot be shown for a finishing activity, so it is skipped then.
        if (!isFinishing()) {
            ExitDialogue();
        }
    }


    // Location Serive Connection Code
    private LocationUpdatesService mService = null;
    /**
     * True between onServiceConnected and either onServiceDisconnected or the unbind in onStop, so
     * unbindService is called only for an active binding.
     */
    private boolean mBound = false;

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The cast relies on the service returning its LocalBinder from onBind. getService then
        // gives direct access to the service object.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };




    /**
     * Asks whether location updates should continue after leaving. Yes starts the service's
     * updates and stops this screen's own, No removes the service's updates, and both finish the
     * activity. Stay keeps the screen open.
     */
    private void ExitDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Location Updates..");
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be cancelled, so one of the three buttons must be pressed to close it.
        builder.setMessage("Do you want to get location updates?")
                .setCancelable(false)
                .setNeutralButton("Stay",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int i) {
                        // FamilyLocationTracker.this.dialog names the activity's ProgressDialog
                        // field, not the dialog parameter of this click handler.
                        FamilyLocationTracker.this.dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // mService is the bound LocationUpdatesService from onServiceConnected.
                        // Updates are handed to it before this screen stops its own.
                        mService.requestLocationUpdates();
                        dialog.cancel();
                        stopLocationUpdates();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mService.removeLocationUpdates();
                        dialog.cancel();
                        finish();
                    }
                });
        // The dialog is kept in alert so dismissExitDialog can close it in onStop and onDestroy.
        // It is shown only while visible is true.
        alert = builder.create();
        if (visible) {
            alert.show();
        }

    }

    /**
     * Does nothing when the exit dialog was never built or is not showing.
     */
    private void dismissExitDialog() {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }

    /**
     * Tears down in steps: records the last-seen time, unregisters the receiver, stops both
     * adapters, removes the two status listeners, pauses Glide and disconnects the client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        dismissExitDialog();
        if(currentUser!=null){
            // ServerValue.TIMESTAMP is replaced on the server by the current time in milliseconds.
            // The status listeners on this and other devices parse it as the last-seen time.
            mfirebasedatareference_user_status.child("active_now").setValue(ServerValue.TIMESTAMP);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if(adapter!=null){
            adapter.stopListening();
        }
        if(adapter_menueregistered!=null){
            adapter_menueregistered.stopListening();
        }
        if(mfirebasedatareference_user_status!=null) {
            if (listener != null) {
                mfirebasedatareference_user_status.removeEventListener(listener);
            }
        }
        if(mfirebasedatareference_user_status_userclinet!=null) {
            if (listener_client != null) {
                mfirebasedatareference_user_status_userclinet.removeEventListener(listener_client);
            }
        }
        // Pauses requests for the application-wide Glide manager. onResume resumes them when this
        // screen comes back.
        Glide.with(getApplicationContext()).pauseRequests();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * Updates the connection banner on each connectivity broadcast. It hides the banner first,
     * then shows a green message that hides itself, or a red one that stays.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
           ChatConnectionTV.setVisibility(View.GONE);
            // Unlike isNetworkAvailable, this also requires the active network to report as
            // connected.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                ChatConnectionTV.setText("Internet connected");

                ChatConnectionTV.setTextColor(Color.WHITE);
                // Replaces the red that an earlier lost connection left.
                ChatConnectionTV.setBackgroundColor(Color.rgb(46, 125, 50));
                ChatConnectionTV.setVisibility(View.VISIBLE);
                // A new Timer, and with it a new background thread, is created for each connected
                // broadcast.
                final Timer timer = new Timer();
                // The Timer runs on its own thread, so hiding the banner is posted back to the UI
                // thread. The "connected" banner shows for 1200 ms, and the timer then ends its thread.
                timer.schedule(new TimerTask() {
                    // The run body cancels the timer first, so the one-shot task does not keep the
                    // timer's thread alive.
                    @Override
                    public void run() {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatConnectionTV.setVisibility(View.GONE);

                            }
                        });
                    }
                }, 1200);

            } else {

                // The red banner stays visible until a later broadcast reports a connection.
                ChatConnectionTV.setText("No internet connection! ");
                ChatConnectionTV.setTextColor(Color.WHITE);
                ChatConnectionTV.setBackgroundColor(Color.RED);
                ChatConnectionTV.setVisibility(View.VISIBLE);
            }


        }

    }





}
