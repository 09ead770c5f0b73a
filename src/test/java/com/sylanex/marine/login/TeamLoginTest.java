/*
 * Drives a team member's sign-in from start to end. A Firebase user, a portal login record that
 * points at an owner account, that owner's subscription and one server work order are set up, and
 * then the login screen is filled in. The stored preferences must take the owner's identity and
 * the member's role. The work order must reach the local table and the request list, and the
 * member's role limits the row menu and the payment screen. A login record with no owner is
 * refused and stores nothing.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.subscription.FlexiPlan;
import com.sylanex.marine.workorder.request.RequestWorkOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** J7: a team member signs in and works on the account's data and subscription. */
public class TeamLoginTest extends AppTest {

    /**
     * Builds the TeamLogin screen, types the email with the password the Firebase user was created
     * with, and taps login. Callers then wait for the effects of the login before asserting.
     */
    private TeamLogin login(String email) {
        TeamLogin activity = Robolectric.buildActivity(TeamLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void memberWorksOnTheAccountsData() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mate@fleet.example", "secret1");
        // The record's master_email is in mixed case. The userEmail assertion below shows it is
        // stored lower-cased.
        portal("https://api-server.example/hvimv01_login.asmx/insertLogin",
                "f1=mate@fleet.example&f4=No&master_email=Owner@Fleet.example&role=3&approver=0");
        portal("https://api-server.example/hvimv01_subscription.asmx/insertSubscription",
                "user=Owner@Fleet.example&unit_count=2&status=Active&payload=cus_9&access=4");
        serverTable("HVI_Workorder", "{master_email: 'owner@fleet.example', wo_status: '0', vehicle_number: 'NO1',"
                + " description: 'leak', created_date: '01-Jan-2026 09:00 AM'}");
        TeamLogin activity = login("mate@fleet.example");
        // Waiting on both conditions makes sure the subscription values below have been written,
        // not only that the next screen was started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && prefs().contains("status"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("owner@fleet.example", prefs().getString("userEmail", null));
        // A member signed in through a login record is stored as employee, with the record's role
        // and approver copied as strings.
        assertEquals("employee", prefs().getString("admin", null));
        assertEquals("3", prefs().getString("role", null));
        assertEquals("0", prefs().getString("approver", null));
        assertTrue(prefs().getBoolean("skipLogin", false));
        assertEquals("cus_9", prefs().getString("payload", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The request list is opened only once the server work order has reached the local table.
        waitFor(() -> localRows("HVI_Workorder").size() == 1);
        main.findViewById(R.id.btn_requests).performClick();
        RequestWorkOrder requests = Robolectric.buildActivity(RequestWorkOrder.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        RecyclerView list = requests.findViewById(R.id.mListView);
        // Idling the main looper lets the visible RecyclerView lay out its first row before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("leak", ((TextView) list.getChildAt(0).findViewById(R.id.tv2)).getText().toString());
        list.getChildAt(0).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // For role 3 with approver 0, the row menu hides item5 and item1 (delete and edit in the
        // request tests) and keeps item0, the approve action.
        assertFalse(menu.findItem(R.id.item5).isVisible());
        assertFalse(menu.findItem(R.id.item1).isVisible());
        assertTrue(menu.findItem(R.id.item0).isVisible());

        FlexiPlan plan = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        // The account's subscription status is Active, so paying shows the subscription dialog and
        // no payment screen is started.
        plan.findViewById(R.id.btn_pay1).performClick();
        assertEquals(plan.getString(R.string.subscription), dialogTitle());
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void aLoginRecordWithoutAccountIsRefused() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner2@fleet.example", "secret1");
        // This record has no master_email, role or approver. Sign-in must therefore end in the
        // authentication-failed dialog with no userEmail stored.
        portal("https://api-server.example/hvimv01_login.asmx/insertLogin", "f1=owner2@fleet.example&f4=No");
        TeamLogin activity = login("owner2@fleet.example");
        waitFor(() -> activity.getString(R.string.authentication_failed).equals(dialogTitle()));
        assertEquals(null, prefs().getString("userEmail", null));
    }
}
