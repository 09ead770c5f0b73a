package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.workorder.HVI_Workorder;
import com.sylanex.marine.workorder.request.RequestWorkOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** J7: a team member signs in and works on the account's data. */
public class TeamLoginTest extends AppTest {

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
        portal("https://api-server.example/hvimv01_login.asmx/insertLogin",
                "f1=mate@fleet.example&f4=No&master_email=Owner@Fleet.example&role=3&approver=0");
        TeamLogin activity = login("mate@fleet.example");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("owner@fleet.example", prefs().getString("userEmail", null));
        assertEquals("employee", prefs().getString("admin", null));
        assertEquals("3", prefs().getString("role", null));
        assertEquals("0", prefs().getString("approver", null));
        assertTrue(prefs().getBoolean("skipLogin", false));

        new WorkOrderDB(activity).insert(model(HVI_Workorder.class,
                "{master_email: 'owner@fleet.example', wo_status: '0', vehicle_number: 'NO1', description: 'leak', created_date: '01-Jan-2026 09:00 AM'}"));
        RequestWorkOrder requests = Robolectric.buildActivity(RequestWorkOrder.class).setup().visible().get();
        RecyclerView list = requests.findViewById(R.id.mListView);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.item5).isVisible());
        assertFalse(menu.findItem(R.id.item1).isVisible());
        assertTrue(menu.findItem(R.id.item0).isVisible());
    }

    @Test
    public void aLoginRecordWithoutAccountIsRefused() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner2@fleet.example", "secret1");
        portal("https://api-server.example/hvimv01_login.asmx/insertLogin", "f1=owner2@fleet.example&f4=No");
        TeamLogin activity = login("owner2@fleet.example");
        waitFor(() -> activity.getString(R.string.authentication_failed).equals(dialogTitle()));
        assertEquals(null, prefs().getString("userEmail", null));
    }
}
