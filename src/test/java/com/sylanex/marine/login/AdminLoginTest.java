/*
 * Covers admin sign-in with e-mail and password and with a Google account picker, against the
 * fixture's test server and the FirebaseAuth test instance. Each login is set up by account(),
 * which creates the Firebase user and, when a blocked flag is given, posts the server-side login
 * record with that flag. login() only fills the fields and clicks, so tests wait with waitFor for
 * the asynchronous outcome. Outcomes are judged by the next started activity, toasts, dialog
 * titles, stored preferences, the server's received requests and local table rows.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.SettingDB;
import com.sylanex.marine.database.wo_database.TaskDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J3 (e-mail and password) and J4 (Google) admin login. */
public class AdminLoginTest extends AppTest {
    /**
     * Base URL that account() prefixes to the insertLogin path when it seeds a login record.
     */
    private static final String API = "https://api-server.example/";

    /**
     * Creates the Firebase user with a fixed password. A null blocked value leaves the server
     * without a login record, which is how the missing-record case is set up.
     */
    private static void account(String email, String blocked) throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        if (blocked != null) {
            portal(API + "hvimv01_login.asmx/insertLogin", "f1=" + email + "&f2=secret1&f4=" + blocked);
        }
    }

    private AdminLogin login(String email, String password) {
        // Returns immediately after the click. Callers must wait for any network result
        // themselves.
        AdminLogin activity = Robolectric.buildActivity(AdminLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static int leftIcon(Activity activity, int field) {
        // Yields the drawable resource the field's left icon was created from, so a test can tell
        // the red warning icon from the normal one.
        return shadowOf(((EditText) activity.findViewById(field)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void loginRecordFromServerSignsIn() throws Exception {
        account("skipper@fleet.example", "No");
        // Seeds a subscription so the status and vehicle count can be fetched after sign-in.
        portal(API + "hvimv01_subscription.asmx/insertSubscription", "user=skipper@fleet.example&unit_count=3&status=Trial&payload=p1&access=4");

        AdminLogin activity = login("Skipper@Fleet.example", "secret1");
        // Waits for both navigation and the stored status, since the subscription may arrive after
        // MainActivity has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && prefs().contains("status"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("login"));
        // The server lookup receives the e-mail as typed, while the stored userEmail is
        // lower-cased.
        assertEquals("Skipper@Fleet.example", server.received("/hvimv01_login.asmx/getLoginByuser").get(0).get("user"));
        assertEquals("skipper@fleet.example", prefs().getString("userEmail", null));
        assertEquals("admin", prefs().getString("admin", null));
        assertTrue(prefs().getBoolean("skipLogin", false));
        assertEquals("No", prefs().getString("admin_blocked", null));
        assertEquals("Trial", prefs().getString("status", null));
        // The unit_count of 3 seeded above becomes vehiclecount.
        assertEquals(3, prefs().getInt("vehiclecount", 0));
    }

    @Test
    public void fieldsAreCheckedInOrder() {
        AdminLogin activity = login("", "");
        assertEquals(activity.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_email_login_red, leftIcon(activity, R.id.email));

        ((EditText) activity.findViewById(R.id.email)).setText("not-an-address");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.email)).setText("mate@fleet.example");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        // Once the e-mail passes, its icon is reset to the normal one, and only the password field
        // turns red.
        assertEquals(R.drawable.ic_email_login, leftIcon(activity, R.id.email));
        assertEquals(R.drawable.ic_psw_red, leftIcon(activity, R.id.password));

        ((EditText) activity.findViewById(R.id.password)).setText("12345");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.passwordval), ShadowToast.getTextOfLatestToast());
        assertNull(dialogTitle());
        // A rejected form never opens a dialog or contacts the server.
        assertTrue(server.received("/hvimv01_login.asmx/getLoginByuser").isEmpty());
    }

    @Test
    public void wrongPasswordBlockedAccountAndMissingRecordAreRefused() throws Exception {
        account("deckhand@fleet.example", "No");
        AdminLogin activity = login("deckhand@fleet.example", "wrong-password");
        waitFor(() -> dialogTitle() != null);
        assertEquals(activity.getString(R.string.authentication_failed), dialogTitle());
        // A wrong password fails at Firebase, before the server lookup is made.
        assertTrue(server.received("/hvimv01_login.asmx/getLoginByuser").isEmpty());

        account("barred@fleet.example", "Yes");
        login("barred@fleet.example", "secret1");
        // A record whose blocked flag is "Yes" ends in the alert dialog.
        waitFor(() -> activity.getString(R.string.alert).equals(dialogTitle()));

        account("unknown@fleet.example", null);
        login("unknown@fleet.example", "secret1");
        // The count of 2 covers the blocked user's lookup and this one. Without a server record,
        // authentication still fails and no user is stored.
        waitFor(() -> server.received("/hvimv01_login.asmx/getLoginByuser").size() == 2);
        waitFor(() -> activity.getString(R.string.authentication_failed).equals(dialogTitle()));
        assertNull(prefs().getString("userEmail", null));
    }

    @Test
    public void unreachableServerEndsTheWait() throws Exception {
        account("skipper@fleet.example", null);
        // With the server stopped, both the password path and the Google path must end with a
        // toast and a dismissed progress dialog rather than waiting forever.
        server.stop();
        AdminLogin activity = login("skipper@fleet.example", "secret1");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.network_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.btn_google).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "skipper@fleet.example").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(prefs().getString("userEmail", null));
        // Restarts the server for the fixture after this test.
        startServer();
    }

    @Test
    public void newGoogleUserIsRegistered() throws Exception {
        AdminLogin activity = Robolectric.buildActivity(AdminLogin.class).setup().get();
        activity.findViewById(R.id.btn_google).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent is also the next plain started activity, so the two queues hold the
        // same intent.
        assertEquals(picker, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "captain@fleet.example").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        // Waits for navigation and for both the index insert and the welcome mail, which can
        // finish in any order.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && !server.received("/hvimv01.asmx/inserthvi_index").isEmpty()
                && !server.received("/notification/welcomemail.php").isEmpty());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The inspector extra is the part of the e-mail before the at sign.
        assertEquals("captain", next.getStringExtra("inspector"));
        Map<String, String> login = server.received("/hvimv01_login.asmx/insertLogin").get(0);
        assertEquals("captain@fleet.example", login.get("f1"));
        assertEquals("captain@fleet.example", server.received("/notification/welcomemail.php").get(0).get("email"));
        assertEquals("captain@fleet.example", server.received("/hvimv01.asmx/inserthvi_index").get(0).get("email"));
        assertEquals("captain@fleet.example", prefs().getString("userEmail", null));
        // Registering seeds starter data: two faults for that vessel number, one row in each
        // listed local table, and the currency setting USD.
        assertEquals(2, new TaskDB(activity).getFaultList("NO63850237").size());
        assertEquals(1, localRows("HVI_VehiclesInv").size());
        assertEquals(1, localRows("HVI_Dashboard").size());
        assertEquals(1, localRows("HVI_Acidental").size());
        assertEquals(1, localRows("HVI_UserProfile").size());
        assertEquals("USD", field(new SettingDB(activity).getSettingModel(), "currency"));

        // The password sent with the login record is now the account's password.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("captain@fleet.example", login.get("f2")).isSuccessful());
    }

    @Test
    public void cancelledGooglePickDoesNothing() {
        AdminLogin activity = Robolectric.buildActivity(AdminLogin.class).setup().get();
        activity.findViewById(R.id.btn_google).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Drains the picker intent so the later null check sees only activities started after the
        // cancel.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(prefs().getString("userEmail", null));
    }
}
