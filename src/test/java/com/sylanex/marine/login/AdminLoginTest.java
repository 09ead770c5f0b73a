package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminLoginTest extends AppTest {
    private static final String API = "https://api-server.example/";

    private AdminLogin login(String email, String password) {
        AdminLogin activity = Robolectric.buildActivity(AdminLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginRecordFromServerSignsIn() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("skipper@fleet.example", "secret1");
        portal(API + "hvimv01_login.asmx/insertLogin", "f1=skipper@fleet.example&f2=secret1&f4=No");
        portal(API + "hvimv01_subscription.asmx/insertSubscription", "user=skipper@fleet.example&unit_count=3&status=Trial&payload=p1&access=4");

        AdminLogin activity = login("Skipper@Fleet.example", "secret1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && prefs().contains("status"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("login"));
        assertEquals("Skipper@Fleet.example", server.received("/hvimv01_login.asmx/getLoginByuser").get(0).get("user"));
        assertEquals("skipper@fleet.example", prefs().getString("userEmail", null));
        assertEquals("admin", prefs().getString("admin", null));
        assertEquals("No", prefs().getString("admin_blocked", null));
        assertEquals("Trial", prefs().getString("status", null));
        assertEquals(3, prefs().getInt("vehiclecount", 0));
    }
}
