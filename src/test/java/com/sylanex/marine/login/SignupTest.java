/*
 * Follows a new account from SignupActivity through ContactNumber to MainActivity, then signs it
 * in through AdminLogin. Sign-up posts the login record to the test server, stores the lower-cased
 * e-mail and the admin role, and starts ContactNumber with the name as the inspector extra.
 * ContactNumber checks its spinners and fields in a fixed order, one toast per click, before it
 * writes the profile row and opens the main screen.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J6: sign-up, then ContactNumber completes the profile. */
public class SignupTest extends AppTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the toast shown by the latest click, naming the first field still missing.
     */
    private static String save(ContactNumber activity) {
        activity.findViewById(R.id.btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpThenContactDetailsOpenMain() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btn_signup).performClick();
        // With every field empty, the name field is flagged first.
        assertEquals(signup.getString(R.string.required), ((EditText) signup.findViewById(R.id.name)).getError().toString());
        type(signup, R.id.name, "Ann Mate");
        type(signup, R.id.email, "Ann@Fleet.example");
        type(signup, R.id.password, "secret1");
        signup.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);

        Intent contact = shadowOf(signup).getNextStartedActivity();
        assertEquals(ContactNumber.class.getName(), contact.getComponent().getClassName());
        assertEquals("Ann Mate", contact.getStringExtra("inspector"));
        // The server receives the e-mail as typed, while preferences keep it lower-cased.
        assertEquals("Ann@Fleet.example", server.received("/hvimv01_login.asmx/insertLogin").get(0).get("f1"));
        assertEquals("ann@fleet.example", prefs().getString("userEmail", null));
        assertEquals("admin", prefs().getString("admin", null));

        ContactNumber activity = Robolectric.buildActivity(ContactNumber.class, contact).setup().get();
        // The checks run in the order vessel count, role, country, company name, contact, and each
        // click reports only the next one still missing.
        assertEquals("Select Number of vessels", save(activity));
        ((Spinner) activity.findViewById(R.id.sp_count)).setSelection(2);
        assertEquals("Select Role", save(activity));
        ((Spinner) activity.findViewById(R.id.sp_role)).setSelection(1);
        assertEquals("Select Country", save(activity));
        ((Spinner) activity.findViewById(R.id.sp_country)).setSelection(3);
        assertEquals("Company Name", save(activity));
        type(activity, R.id.company_name, "Harbour Works");
        type(activity, R.id.contact, "12");
        assertEquals(activity.getString(R.string.invalid_contact_number), save(activity));
        // A two-digit number is refused, and the contact field's left icon turns red.
        assertEquals(R.drawable.ic_contact_red,
                shadowOf(((EditText) activity.findViewById(R.id.contact)).getCompoundDrawables()[0]).getCreatedFromResId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.contact, "5550100");
        save(activity);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("sign_up", main.getStringExtra("login"));
        JsonObject profile = localRows("HVI_UserProfile").get(0);
        assertEquals("ann@fleet.example", profile.get("id").getAsString());
        // The stored contact is prefixed with "+1 ", which the test expects together with the
        // country "Canada" chosen at spinner index 3.
        assertEquals("+1 5550100", profile.get("contact").getAsString());
        assertEquals("Harbour Works", profile.get("company_name").getAsString());
        assertEquals("Ann Mate", profile.get("inspector_name").getAsString());
        assertEquals("Owner", profile.get("custom2").getAsString());
        assertEquals("Canada", profile.get("location").getAsString());
        // Spinner index 2 is stored as the range "2 - 5", and role index 1 as "Owner".
        assertEquals("2 - 5", profile.get("vehicle_count").getAsString());

        // The new account signs in through the admin login.
        AdminLogin login = Robolectric.buildActivity(AdminLogin.class).setup().get();
        type(login, R.id.email, "ann@fleet.example");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A lower-cased e-mail and the sign-up password are enough for the admin login to reach
        // MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
