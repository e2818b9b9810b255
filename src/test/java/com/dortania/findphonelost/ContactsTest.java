/*
 * Robolectric tests for the contacts screen: adding a contact, its row and presence text, refused
 * input, the row actions, the location screen a row opens and the DatabaseHandler store behind the
 * list. setUp signs in as 111, writes a users record and an active_now presence for 222, opens
 * InviteNewUserActivity and adds contact 222 through the form. Every test therefore starts with
 * one listed and stored contact. add calls TestApp.idle after each click, and the assertions read
 * results only after that.
 */
package com.dortania.findphonelost;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.findphonelost.activities.activities.InviteNewUserActivity;
import com.dortania.findphonelost.activities.activities.PhoneLocationActivity;
import com.dortania.findphonelost.activities.databasepackage.DatabaseHandler;
import com.dortania.findphonelost.activities.databasepackage.Model;
import com.dortania.findphonelost.activities.modelUser.DataSaverUser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private InviteNewUserActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestApp.signedIn("111", "Me");
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // The latitude 48.85 and longitude 2.35 written here are what rowViewAndDelete expects in
        // the started intent.
        root.child("users").child("222").setValue(new DataSaverUser("Bob", null, "50", "48.85", "2.35", "token-222"));
        // This "true" value is what makes the row read "Active now" in
        // addListsContactAndSendsRequest.
        root.child("user_status").child("222").child("active_now").setValue("true");
        activity = Robolectric.buildActivity(InviteNewUserActivity.class).setup().get();
        list = activity.findViewById(R.id.contactList);
        add("Bob", "222");
    }

    /**
     * Fills both form fields and clicks add. Callers check the outcome through the list, the store
     * or the latest toast.
     */
    private void add(String name, String number) {
        ((EditText) activity.findViewById(R.id.contact_name)).setText(name);
        ((EditText) activity.findViewById(R.id.contact_number)).setText(number);
        activity.findViewById(R.id.btn_add_contact).performClick();
        TestApp.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An added contact is listed with its presence, and the number is sent a friend request. */
    @Test
    public void addListsContactAndSendsRequest() {
        View row = TestApp.row(list, 0);
        assertEquals("Bob", text(row, R.id.KontactName));
        assertEquals("222", text(row, R.id.KontactPhone));
        assertEquals("Active now", text(row, R.id.all_user_status));
        // Adding a number writes the request on both sides: "received" under the other user's key
        // and "sent" under the signed-in user's key.
        assertEquals("received", TestApp.read("friend_requests/222/111/request_type"));
        assertEquals("sent", TestApp.read("friend_requests/111/222/request_type"));
    }

    /** A row reused for another contact shows that contact's presence only. */
    @Test
    public void reusedRowFollowsItsContact() {
        DatabaseReference status = FirebaseDatabase.getInstance().getReference("user_status");
        // 3 × 60000 + 1000 = 181,000 ms ago reads as "3 minutes ago". The extra second keeps it
        // past the three-minute mark while the test runs.
        status.child("333").child("active_now").setValue(System.currentTimeMillis() - 3 * 60000 - 1000);
        add("Cy", "333");
        RecyclerView.ViewHolder reused = list.getChildViewHolder(TestApp.row(list, 0));
        // The holder that showed contact 222 at row 0 is bound again to position 1, the contact
        // 333.
        list.getAdapter().bindViewHolder(reused, 1);
        // The later change to 222 must not reach the reused row. If it did, the row would read "5
        // minutes ago" instead.
        status.child("222").child("active_now").setValue(System.currentTimeMillis() - 5 * 60000 - 1000);
        TestApp.idle();
        assertEquals("3 minutes ago", text(reused.itemView, R.id.all_user_status));
    }

    /** An empty field and a number already stored are refused with their messages. */
    @Test
    public void emptyOrDuplicateRefused() {
        // An empty number is refused first. Then 222, already stored by setUp, is refused as a
        // duplicate.
        add("Ann", "");
        assertEquals("Enter a name and a phone number", ShadowToast.getTextOfLatestToast());
        add("Bob again", "222");
        assertEquals("Number already exists", ShadowToast.getTextOfLatestToast());
        // After both refusals, the list and the store each still hold only the contact from setUp.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new DatabaseHandler(activity).finnAlleKontakter().size());
    }

    /** A row's view action opens the contact's location with its users record; delete removes it. */
    @Test
    public void rowViewAndDelete() {
        TestApp.row(list, 0).findViewById(R.id.viewitem).performClick();
        TestApp.idle();
        // The extras are checked against the users record for 222 and the stored contact name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneLocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bob", intent.getStringExtra("mnumber_username"));
        assertEquals("222", intent.getStringExtra("mnumber_userphonenumber"));
        assertEquals("48.85", intent.getStringExtra("mnumber_userlatitude"));
        assertEquals("2.35", intent.getStringExtra("mnumber_userlongitude"));
        TestApp.row(list, 0).findViewById(R.id.deleteitem).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Delete clears the row from the adapter and the entry from the store.
        assertFalse(new DatabaseHandler(activity).isPhoneIndatabase("222"));
    }

    /** The location screen shows the contact's extras and marks the point on its map; the photo on a second visit too. */
    @Test
    public void phoneLocationShowsContact() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLocationActivity.class)
                .putExtra("mnumber_username", "Bob").putExtra("mnumber_userphonenumber", "222")
                .putExtra("mnumber_userlatitude", "48.85").putExtra("mnumber_userlongitude", "2.35")
                .putExtra("mnumber_userphotourl", TestApp.photo());
        // The first screen runs its full lifecycle and is destroyed. The photo check applies to
        // the second screen, opened with the same intent.
        Robolectric.buildActivity(PhoneLocationActivity.class, intent).setup().pause().stop().destroy();
        PhoneLocationActivity screen = Robolectric.buildActivity(PhoneLocationActivity.class, intent).setup().get();
        assertTrue(TestApp.photoShown(screen.findViewById(R.id.number_photourl)));
        View root = screen.getWindow().getDecorView();
        assertEquals("Bob", text(root, R.id.KontactName));
        assertEquals("222", text(root, R.id.KontactPhone));
        assertEquals("Latitude:48.85", text(root, R.id.Kontac_latlong));
        assertEquals("Longitude:2.35", text(root, R.id.Kontac_longitude));
        GoogleMap map = TestApp.map(screen);
        // One marker at the coordinates from the extras, with the pegman icon, and the camera
        // centred on it.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(48.85, 2.35), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(48.85, 2.35), map.getCameraPosition().target);
        assertEquals(R.drawable.pegman, map.getMarkers().get(0).getIcon().getResourceId());
    }

    /** The contacts store adds, reads by id, lists, deletes and answers whether a number is stored. */
    @Test
    public void databaseHandlerCalls() {
        DatabaseHandler db = new DatabaseHandler(activity);
        assertTrue(db.AddNewConatctintoDb(new Model("Ann", "333")));
        List<Model> all = db.finnAlleKontakter();
        // The count is 2 because setUp stored 222. Index 1 is read as the new entry, so the test
        // relies on finnAlleKontakter returning rows in insert order.
        assertEquals(2, all.size());
        Model ann = db.editinfo(all.get(1).getId_contact());
        assertEquals("Ann", ann.getUser_name());
        assertEquals("333", ann.getPhoneNumaber());
        assertTrue(db.isPhoneIndatabase("333"));
        assertFalse(db.isPhoneIndatabase("444"));
        db.deleteEntry(ann);
        assertEquals(1, db.finnAlleKontakter().size());
        assertFalse(db.isPhoneIndatabase("333"));
        assertTrue(db.isPhoneIndatabase("222"));
    }
}
