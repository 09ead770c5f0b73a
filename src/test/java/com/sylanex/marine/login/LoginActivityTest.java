/*
 * Checks, without the shared fixture, that each button on the login screen starts the right screen
 * or outside intent. click() presses a view and returns the next started intent. The web entry
 * must open a Custom Tabs view, and the mail and support entries are checked through the chooser's
 * wrapped intent. Only the sign-up entry finishes the login screen.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylanex.marine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: every entry on the login screen opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static Intent click(LoginActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AdminLogin.class.getName(), click(activity, R.id.btn1).getComponent().getClassName());
        assertEquals(TeamLogin.class.getName(), click(activity, R.id.btn2).getComponent().getClassName());

        Intent portal = click(activity, R.id.web1);
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://webportal.example/portal/portal.html", portal.getDataString());
        // The session extra shows the page is opened as a Custom Tab rather than as a plain
        // browser view.
        assertTrue(portal.hasExtra("android.support.customtabs.extra.SESSION"));

        // The e-mail entry starts a chooser, so its EXTRA_INTENT carries the actual mail intent.
        Intent mail = click(activity, R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@company.example", mail.getDataString());
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent support = click(activity, R.id.support).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, support.getAction());
        // Unlike the e-mail entry, the support entry sets no subject.
        assertFalse(support.hasExtra(Intent.EXTRA_SUBJECT));

        assertFalse(activity.isFinishing());
        assertEquals(SignupActivity.class.getName(), click(activity, R.id.btn_signup).getComponent().getClassName());
        // Of all the entries, only sign-up finishes the login screen.
        assertTrue(activity.isFinishing());
    }
}
