/*
 * Tests the family tracker screen against database records written by put and friend: the own
 * presence line, the friends dialog, tracking a friend on the map, the profile, calling, push
 * requests, the map-type menu, connectivity notices, refused tracking and handing location uploads
 * to LocationUpdatesService. setUp resets the activity's static fields, signs in as ME, grants
 * permissions, turns GPS on and sends a 10 percent battery broadcast. Tracking always goes through
 * openFriends and then choose on the friend's row, with fixes around it from track, because the
 * card and the own record refresh when a fix arrives.
 */
package com.dortania.findphonelost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.findphonelost.activities.activities.FamilyLocationTracker;
import com.dortania.findphonelost.activities.activities.LocationUpdatesService;
import com.dortania.findphonelost.activities.activities.ProfileActivity;
import com.dortania.findphonelost.activities.modelUser.DataSaverUser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FcmServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * ME is the signed-in user's number; F and G are the two friends whose records the tests
     * create.
     */
    private static final String ME = "5550001", F = "5550002", G = "5550003";
    private Application app;

    @Before
    public void setUp() {
        // These fields are static on FamilyLocationTracker, so a previous test's tracked friend,
        // position or client would otherwise survive into this one.
        FamilyLocationTracker.phonetotrackfamily = null;
        FamilyLocationTracker.latitude = null;
        FamilyLocationTracker.longitude = null;
        FamilyLocationTracker.latLng = null;
        FamilyLocationTracker.mGoogleApiClient = null;
        app = RuntimeEnvironment.getApplication();
        TestApp.signedIn(ME, "Ann Lee");
        TestApp.grantAll();
        TestApp.gps(true);
        // Level 10 on a scale of 100 is 10 percent, the battery value the screen writes into the
        // own record.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private ActivityController<FamilyLocationTracker> start() {
        // The explicit intent starts the screen directly, and setup() then runs create, start and
        // resume.
        ActivityController<FamilyLocationTracker> c = Robolectric.buildActivity(FamilyLocationTracker.class,
                new Intent(app, FamilyLocationTracker.class)).setup();
        TestApp.idle();
        return c;
    }

    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static void friend(String battery) {
        friend(F, "Bob Ray", battery);
    }

    private static void friend(String number, String name, String battery) {
        // The friend gets a user record with battery and coordinates plus an entry in ME's friends
        // list; both are needed for the friend to appear and be trackable.
        put("users/" + number, new DataSaverUser(name, "http://photos.example/b", battery, "10.1", "10.0", "token-" + number));
        DataSaverUser entry = new DataSaverUser();
        entry.setDate("01-01-2024");
        put("friends/" + ME + "/" + number, entry);
    }

    private static Dialog openFriends(Activity a) {
        // The friends dialog opens from this menu button and is read back as the latest dialog
        // shown.
        a.findViewById(R.id.menu_register).performClick();
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the friend's row in the dialog and picks the item: 0 Start Tracking, 1 View Profile. */
    private static void choose(Dialog d, String number, int item) {
        RecyclerView list = d.findViewById(R.id.chatList);
        // Rows are matched by the phone text, because the row order follows the database and is
        // not fixed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (number.equals(((TextView) list.getChildAt(i).findViewById(R.id.KontactPhone)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // The row click opens an alert list, and item is the index picked from it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestApp.idle();
    }

    private static void choose(Activity a, int item) {
        choose(openFriends(a), F, item);
    }

    private static void track(Activity a, String number) {
        // The first fix gives the screen its own position before tracking starts; the second
        // arrives while tracking, which draws the marker and fills the card.
        TestApp.fix(10.0, 10.0);
        choose(openFriends(a), number, 0);
        TestApp.fix(10.0, 10.0);
    }

    private static void track(Activity a) {
        track(a, F);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean snack(View v, String text) {
        // Matches the snackbar's text view by id and exact text, then searches the children depth
        // first.
        if (v.getId() == R.id.snackbar_text && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (snack(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean snack(Activity a, String text) {
        // Idles first so that a snackbar posted by the click has been shown.
        TestApp.idle();
        return snack(a.getWindow().getDecorView(), text);
    }

    /** Own name and "Active now", the last-seen text, a timestamp stored on destroy; the photo again on reopening. */
    @Test
    public void presence() throws Exception {
        // A resource photo that Glide can load, so the image check on reopening does not depend on
        // a network.
        TestApp.prefs().edit().putString("photourl", TestApp.photo()).commit();
        ActivityController<FamilyLocationTracker> c = start();
        FamilyLocationTracker a = c.get();
        assertEquals("Ann Lee", text(a, R.id.chat_user_name));
        assertEquals("Active now", text(a, R.id.chat_active_status));
        // Worked: 5 minutes and 1 second ago falls inside the five-minute band, so the status
        // changes from "Active now" to "5 minutes ago".
        put("user_status/" + ME + "/active_now", System.currentTimeMillis() - 5 * 60000 - 1000);
        TestApp.idle();
        assertEquals("5 minutes ago", text(a, R.id.chat_active_status));
        GoogleApiClient first = FamilyLocationTracker.mGoogleApiClient;
        c.pause().resume();
        TestApp.idle();
        // After a pause and resume the first client is no longer connected; the static field now
        // holds the one created since.
        assertFalse(first.isConnected());
        c.pause().stop().destroy();
        assertFalse(FamilyLocationTracker.mGoogleApiClient.isConnected());
        // Destroy writes the leaving time as a number of milliseconds, which is read back as a
        // Long.
        assertTrue(TestApp.read("user_status/" + ME + "/active_now") instanceof Long);
        // A second start reads the photo URL from preferences and must load it into the image
        // view.
        assertTrue(TestApp.photoShown(start().get().findViewById(R.id.listitemimageview)));
    }

    /** The empty text, then a friend's row with name, initials and number; a reused row follows its new friend. */
    @Test
    public void friendsDialog() {
        FamilyLocationTracker a = start().get();
        Dialog d = openFriends(a);
        // With no friends the dialog shows this text; adding one below hides it while the dialog
        // stays open, so the list follows database changes.
        assertEquals("No one in your friend list yet", ((TextView) d.findViewById(R.id.nofieldtv)).getText().toString());
        friend("50");
        TestApp.idle();
        RecyclerView list = d.findViewById(R.id.chatList);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, d.findViewById(R.id.nofieldtv).getVisibility());
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.KontactName)).getText().toString());
        // The initials view shows the first two letters of the name.
        assertEquals("Bo", ((TextView) row.findViewById(R.id.listitemimageview)).getText().toString());
        assertEquals(F, ((TextView) row.findViewById(R.id.KontactPhone)).getText().toString());
        friend(G, "Cy Dee", "70");
        TestApp.idle();
        // Row 0 is rebound to position 1, Cy Dee, as RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(TestApp.row(list, 0));
        list.getAdapter().bindViewHolder(reused, 1);
        // A later change to Bob's record must not reach the rebound row, so the earlier bind must
        // no longer write into it.
        put("users/" + F + "/uSername", "Bob Roy");
        TestApp.idle();
        assertEquals("Cy Dee", ((TextView) reused.itemView.findViewById(R.id.KontactName)).getText().toString());
    }

    /** The map loads without a location permission and the screen stays open. */
    @Test
    public void startsWithoutLocationPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The screen must not close itself when both location permissions are denied.
        assertFalse(start().get().isFinishing());
    }

    /** Marker, card, distance, battery colour; the own record written on each fix. */
    @Test
    public void trackFriend() {
        friend("50");
        FamilyLocationTracker a = start().get();
        track(a);
        GoogleMap map = TestApp.map(a);
        assertEquals(1, map.getMarkers().size());
        // The marker is titled with the friend's name and carries a drawn bitmap icon.
        assertEquals("Bob Ray", map.getMarkers().get(0).getTitle());
        assertNotNull(map.getMarkers().get(0).getIcon().getBitmap());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutdatashow).getVisibility());
        assertEquals("Bob Ray", text(a, R.id.name_of_client));
        assertEquals("Battery:50%", text(a, R.id.tv_batterystatus_client));
        assertNotEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_batterystatus_client)).getCurrentTextColor());
        // Worked: the friend's record is a tenth of a degree from the 10.0, 10.0 fix, and a tenth
        // of a degree of latitude is about 11.1 km.
        assertEquals("Distance :11.1 Km", text(a, R.id.Distance_of_clients));
        // Each fix writes the own record: the battery from the sticky broadcast, the fix's
        // coordinates as strings and the saved push token.
        assertEquals("10", TestApp.read("users/" + ME + "/battery"));
        assertEquals("10.0", TestApp.read("users/" + ME + "/fLatitude"));
        assertEquals("10.0", TestApp.read("users/" + ME + "/fLongitude"));
        assertEquals("token-" + ME, TestApp.read("users/" + ME + "/deviceToken"));
        put("users/" + F + "/battery", "12");
        // A fix is what refreshes the card; 12 percent is shown in red, while 50 and 60 are not.
        TestApp.fix(10.0, 10.0);
        assertEquals("Battery:12%", text(a, R.id.tv_batterystatus_client));
        assertEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_batterystatus_client)).getCurrentTextColor());
        put("users/" + F + "/battery", "60");
        TestApp.fix(10.0, 10.0);
        assertNotEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_batterystatus_client)).getCurrentTextColor());
        friend(G, "Cy Dee", "70");
        put("user_status/" + G + "/active_now", System.currentTimeMillis() - 3 * 60000 - 1000);
        // Tracking G replaces F, so the writes to F below must not touch the card, the marker or
        // the status line, which stay on G.
        track(a, G);
        put("users/" + F + "/battery", "11");
        TestApp.fix(10.0, 10.0);
        put("user_status/" + F + "/active_now", "true");
        TestApp.idle();
        assertEquals("Cy Dee", text(a, R.id.name_of_client));
        assertEquals("Battery:70%", text(a, R.id.tv_batterystatus_client));
        // The call button's text holds the tracked friend's number, which the call intent uses.
        assertEquals(G, text(a, R.id.btn_cleint_call));
        assertEquals("Cy Dee", map.getMarkers().get(0).getTitle());
        // G's status was set 3 minutes and 1 second ago before tracking, so the line reads three
        // minutes.
        assertEquals("3 minutes ago", text(a, R.id.Client_chat_active_status));
    }

    /** View Profile opens ProfileActivity for the friend, which shows the record. */
    @Test
    public void viewProfile() {
        friend("50");
        FamilyLocationTracker a = start().get();
        choose(a, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        // The friend's number is passed under this extra, and ProfileActivity reads the record
        // from it.
        assertEquals(F, started.getStringExtra("visitUserId"));
        Activity p = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        TestApp.idle();
        assertEquals("Bob Ray", text(p, R.id.profile_name));
        assertEquals("Battery:50%", text(p, R.id.profile_battery));
    }

    /** The call dialog starts ACTION_CALL tel:number only with CALL_PHONE. */
    @Test
    public void callFriend() {
        friend("50");
        FamilyLocationTracker a = start().get();
        track(a);
        a.findViewById(R.id.btn_cleint_call).performClick();
        // The call button opens a confirmation dialog, and that dialog's button is what places the
        // call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sentinvitation).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel URI as stored, with nothing added.
        assertEquals("tel:" + F, call.getDataString());
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.btn_cleint_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sentinvitation).performClick();
        // Without CALL_PHONE the confirmation starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An inactive friend's request reaches the push endpoint; offline it shows a snackbar. */
    @Test
    public void requestToBeActive() throws Exception {
        friend("50");
        friend(G, "Cy Dee", "70");
        // F last active more than 3 minutes ago counts as inactive, which makes the request button
        // appear once F is tracked.
        put("user_status/" + F + "/active_now", System.currentTimeMillis() - 3 * 60000 - 1000);
        FamilyLocationTracker a = start().get();
        track(a);
        // A change to another friend's record must not hide the request button for the tracked
        // friend.
        put("users/" + G + "/battery", "71");
        TestApp.idle();
        View request = a.findViewById(R.id.request_client_active);
        assertEquals(View.VISIBLE, request.getVisibility());
        FcmServer fcm = FcmServer.start();
        try {
            request.performClick();
            // The push is sent from a background thread, so this polls up to 50 times at 100 ms.
            for (int i = 0; i < 50 && fcm.received().isEmpty(); i++) Thread.sleep(100);
            JSONObject sent = new JSONObject(fcm.received().get(0));
            assertEquals("token-" + F, sent.getString("to"));
            // The notification title is the sender's own name from preferences.
            assertEquals("Ann Lee", sent.getJSONObject("notification").getString("title"));
            assertTrue(snack(a, "Wait Bob Ray will be active soon"));
        } finally {
            fcm.stop();
        }
        // With no active network the request is not sent, and a snackbar reports it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        request.performClick();
        assertTrue(snack(a, " Internet Disconnected "));
    }

    /** The map-type popup menu's four items. */
    @Test
    public void mapTypeMenu() {
        FamilyLocationTracker a = start().get();
        a.findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        GoogleMap map = TestApp.map(a);
        int[] types = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_TERRAIN};
        for (int i = 0; i < types.length; i++) {
            // The type is reset to NONE before each item so that an item which changes nothing
            // fails the assertion.
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            assertEquals(types[i], map.getMapType());
        }
    }

    /** The connectivity banner both ways and the no-internet dialog at start. */
    @Test
    public void connectivity() {
        FamilyLocationTracker a = start().get();
        // The broadcast makes the screen re-read the connectivity state; with a network present it
        // shows the connected banner.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertEquals("Internet connected", text(a, R.id.ChatConnectionTV));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ChatConnectionTV).getVisibility());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertEquals("No internet connection! ", text(a, R.id.ChatConnectionTV));
        // A second start while offline shows the Internet Disable dialog at startup.
        start();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet Disable", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Open Settings", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** GPS off asks for the location settings (request 101) and refuses to track; so does a friend with no record. */
    @Test
    public void trackingRefused() {
        friend("50");
        friend(G, "Cy Dee", "70");
        TestApp.gps(false);
        FamilyLocationTracker a = start().get();
        // With GPS off, startup asks for location to be turned on through a settings resolution
        // with request code 101.
        assertEquals(101, shadowOf(a).getLastIntentSenderRequest().requestCode);
        choose(a, 0);
        assertTrue(snack(a, "Kindly Enable your Gps"));
        TestApp.gps(true);
        Dialog d = openFriends(a);
        // Deleting F's user record while keeping the friends-list entry leaves F as a friend who
        // is not registered.
        put("users/" + F, null);
        // An unrelated write to G makes the dialog refresh before F is chosen.
        put("users/" + G + "/battery", "71");
        TestApp.idle();
        choose(d, F, 0);
        assertTrue(snack(a, "Bob Ray is not registered to this app"));
        assertEquals(View.GONE, a.findViewById(R.id.layoutdatashow).getVisibility());
    }

    /** Back's exit dialog; Yes hands uploads to LocationUpdatesService, No stops it. */
    @Test
    public void exitToService() {
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Binding to this component gives the activity the service's own binder, so its calls
        // reach the built service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                service.onBind(null));
        ActivityController<FamilyLocationTracker> c = start();
        c.get().onBackPressed();
        TestApp.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location Updates..", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        // Yes starts the service and finishes the screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // After the screen is destroyed, this fix is still written to the own record, by the
        // service.
        TestApp.fix(20.0, 30.0);
        assertEquals("20.0", TestApp.read("users/" + ME + "/fLatitude"));
        c = start();
        c.get().onBackPressed();
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // No makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        c.pause().stop().destroy();
        TestApp.fix(40.0, 50.0);
        // The fix at 40, 50 is therefore not written, and the latitude stays at 20.0.
        assertEquals("20.0", TestApp.read("users/" + ME + "/fLatitude"));
    }
}
