/*
 * Robolectric tests for answering a friend request and for the request badge. setUp signs in as
 * 111 and writes a users record for 222. It also writes a matching pair of request entries:
 * "received" under friend_requests/111/222 and "sent" under friend_requests/222/111. answer opens
 * NewFriendRequestsActivity, clicks the first row and picks a dialog item by index. Whichever item
 * is picked, it checks that both entries are gone, and it returns the row for further checks.
 */
package com.dortania.findphonelost;

import android.view.View;
import android.widget.TextView;


import com.dortania.findphonelost.activities.activities.FamilyLocationTracker;
import com.dortania.findphonelost.activities.activities.NewFriendRequestsActivity;
import com.dortania.findphonelost.activities.modelUser.DataSaverUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    private DatabaseReference root;

    @Before
    public void setUp() {
        TestApp.signedIn("111", "Me");
        root = FirebaseDatabase.getInstance().getReference();
        root.child("users").child("222").setValue(new DataSaverUser("Bob", null, "50", "1.0", "2.0", "token-222"));
        root.child("friend_requests").child("111").child("222").child("request_type").setValue("received");
        root.child("friend_requests").child("222").child("111").child("request_type").setValue("sent");
        TestApp.idle();
    }

    private View answer(int item) {
        NewFriendRequestsActivity activity = Robolectric.buildActivity(NewFriendRequestsActivity.class).setup().get();
        View row = TestApp.row(activity.findViewById(R.id.requestsList), 0);
        row.performClick();
        // Item 0 is Accept and item 1 is Decline, as the two tests below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestApp.idle();
        assertNull(TestApp.read("friend_requests/111/222"));
        assertNull(TestApp.read("friend_requests/222/111"));
        return row;
    }

    /** The received request is listed; Accept makes both friends and drops both request entries. */
    @Test
    public void acceptMakesFriends() {
        View row = answer(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.r_profileName)).getText().toString());
        assertEquals("222", ((TextView) row.findViewById(R.id.KontactPhone)).getText().toString());
        // The status column shows the stored request_type, here "received".
        assertEquals("received", ((TextView) row.findViewById(R.id.r_profileStatus)).getText().toString());
        // Accepting writes the friendship in both directions.
        assertNotNull(TestApp.read("friends/111/222"));
        assertNotNull(TestApp.read("friends/222/111"));
    }

    /** Decline drops both request entries and makes no friends. */
    @Test
    public void declineDropsRequest() {
        answer(1);
        // After a decline, the whole friends node is absent, not just the pair.
        assertNull(TestApp.read("friends"));
    }

    /** The tracker's badge counts friend_requests/<me>. */
    @Test
    public void badgeCountsRequests() {
        // A second child under friend_requests/111 makes the count 2. Its type "sent" does not
        // keep it out, so the badge counts entries of any type.
        root.child("friend_requests").child("111").child("333").child("request_type").setValue("sent");
        TestApp.grantAll();
        FamilyLocationTracker tracker = Robolectric.buildActivity(FamilyLocationTracker.class).setup().get();
        TestApp.idle();
        assertEquals("2", ((TextView) tracker.findViewById(R.id.badge)).getText().toString());
    }
}
