/*
 * Tests the work-order request list: creating requests, ordering by date, search, approval into a
 * work order, role-based menu items, PDF preview, deletion, and RequestWorkOrder.naturalCompare.
 * Rows are inserted straight into the local WorkOrderDB with status 0. The list activity is built
 * visible so its RecyclerView lays out rows, and each row's popup menu is driven through the
 * shadow's click listener. Screens started for a result are built from the recorded intent, and
 * their result is handed back by hand, after which the list must show the change.
 */
package com.sylanex.marine.workorder.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.workorder.CreateWorkOrder;
import com.sylanex.marine.workorder.HVI_Workorder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** J10: work-order requests, and J14: natural order. */
public class RequestWorkOrderTest extends AppTest {
    /**
     * Every inserted request belongs to this account, which is signed in before each test.
     */
    private static final String USER = "skipper@fleet.example";

    @Before
    public void admin() {
        signedIn(USER);
    }

    /**
     * Inserts a status-0 request for USER and returns the row id that insert gives back. A null
     * path is written as an unquoted null, while pdf is always quoted, so an empty pdf_url is
     * stored as an empty string.
     */
    private static String request(String vessel, String date, String pdf, String path) {
        return new WorkOrderDB(org.robolectric.RuntimeEnvironment.getApplication()).insert(model(HVI_Workorder.class,
                "{master_email: '" + USER + "', wo_status: '0', vehicle_number: '" + vessel + "', description: 'leak', created_date: '"
                        + date + "', pdf_url: '" + pdf + "', android_path: " + (path == null ? "null" : "'" + path + "'") + "}"));
    }

    /**
     * visible() attaches the window, so the RecyclerView lays out its rows and getChildAt can find
     * them.
     */
    private static RequestWorkOrder open() {
        return Robolectric.buildActivity(RequestWorkOrder.class).setup().visible().get();
    }

    /**
     * Idling first lets pending adapter updates reach the screen before the list is read.
     */
    private static RecyclerView list(RequestWorkOrder requests) {
        shadowOf(Looper.getMainLooper()).idle();
        return requests.findViewById(R.id.mListView);
    }

    /**
     * Reads the vessel text of the laid-out row at the given position.
     */
    private static String vessel(RequestWorkOrder requests, int row) {
        return ((TextView) list(requests).getChildAt(row).findViewById(R.id.tv1)).getText().toString();
    }

    private static Menu rowMenu(RequestWorkOrder requests, int row) {
        // A row tap opens a popup menu, and the shadow keeps the latest one.
        list(requests).getChildAt(row).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static void choose(RequestWorkOrder requests, int row, int item) {
        Menu menu = rowMenu(requests, row);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the chosen item directly, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
    }

    /** Runs the CreateWoRequest screen that the list opened, and hands its result back. */
    private static Activity create(RequestWorkOrder requests, String vessel, String description) {
        // The list starts the request screen for a result. This call reads and removes that
        // recorded intent.
        Intent intent = shadowOf(requests).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(CreateWoRequest.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.vessel)).setText(vessel);
        ((EditText) screen.findViewById(R.id.description)).setText(description);
        screen.findViewById(R.id.btn_save).performClick();
        // A rejected save leaves the screen open. The result code is therefore handed back, with
        // no data, only when the screen is finishing.
        if (screen.isFinishing()) {
            shadowOf(requests).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        }
        return screen;
    }

    @Test
    public void newRequestIsListedFirst() throws Exception {
        // An old request from 2020 is present, so the new one must move ahead of it.
        request("OLD-1", "01-Jan-2020 09:00 AM", "", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_requests).performClick();
        assertEquals(RequestWorkOrder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RequestWorkOrder requests = open();
        requests.findViewById(R.id.fab).performClick();
        // An empty vessel is refused with the required error. The screen stays open, so create
        // hands nothing back.
        Activity screen = create(requests, "", "bilge pump");
        assertEquals(requests.getString(R.string.required), ((EditText) screen.findViewById(R.id.vessel)).getError().toString());
        ((EditText) screen.findViewById(R.id.vessel)).setText("NEW-2");
        ((EditText) screen.findViewById(R.id.description)).setText("");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(requests.getString(R.string.required), ((EditText) screen.findViewById(R.id.description)).getError().toString());
        assertFalse(screen.isFinishing());

        // A second tap starts a fresh request screen. Its valid save finishes it, and the list
        // then holds 2 rows with NEW-2 first, ahead of the 2020 request.
        requests.findViewById(R.id.fab).performClick();
        create(requests, "NEW-2", "bilge pump");
        assertEquals(2, list(requests).getAdapter().getItemCount());
        assertEquals("NEW-2", vessel(requests, 0));
        HVI_Workorder stored = ((RequestAdapter) list(requests).getAdapter()).getItem(0);
        // parse throws, and so fails the test, if the stored created_date does not follow the
        // dd-MMM-yyyy hh:mm a pattern in English.
        new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(stored.getCreated_date());
    }

    @Test
    public void unparsableDatesSortAsText() {
        // A and B use a date form that does not match the list's pattern, so they compare as text.
        // 2021-01-01 is greater than 2020-01-01, so B is listed before A.
        request("A", "2020-01-01", "", null);
        request("B", "2021-01-01", "", null);
        request("C", "01-Jan-2019 09:00 AM", "", null);
        RequestWorkOrder requests = open();
        assertEquals("B", vessel(requests, 0));
        assertEquals("A", vessel(requests, 1));
    }

    @Test
    public void searchNarrowsAndWidens() throws Exception {
        request("ALPHA", "01-Jan-2020 09:00 AM", "", null);
        request("BETA", "02-Jan-2020 09:00 AM", "", null);
        RequestWorkOrder requests = open();
        // onCreateOptionsMenu is called on a bare MenuBuilder, so the search view exists without a
        // toolbar. search_src_text is the SearchView's own input field.
        Menu menu = new MenuBuilder(requests);
        requests.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        EditText text = search.findViewById(R.id.search_src_text);
        // alp matches ALPHA despite the case, narrowing the list to 1 row. Clearing the text
        // brings both rows back.
        text.setText("alp");
        waitFor(() -> list(requests).getAdapter().getItemCount() == 1);
        text.setText("");
        waitFor(() -> list(requests).getAdapter().getItemCount() == 2);
    }

    @Test
    public void approveTurnsTheRequestIntoAWorkOrder() {
        String id = request("NO1", "01-Jan-2020 09:00 AM", "", null);
        RequestWorkOrder requests = open();
        // item0 opens the request screen in approve mode. Saving it starts CreateWorkOrder with
        // source 1 and the row id, and sets the stored status to 1.
        choose(requests, 0, R.id.item0);
        Intent intent = shadowOf(requests).getNextStartedActivityForResult().intent;
        assertEquals("approve", intent.getStringExtra("source"));
        Activity screen = Robolectric.buildActivity(CreateWoRequest.class, intent).setup().get();
        screen.findViewById(R.id.btn_save).performClick();

        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateWorkOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("source"));
        assertEquals(id, order.getStringExtra("wo_row_id"));
        assertEquals("1", new WorkOrderDB(requests).getWoModelByID(id).getWo_status());
        // Once the OK result arrives, the list no longer shows the approved request, leaving 0
        // rows.
        shadowOf(requests).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(0, list(requests).getAdapter().getItemCount());
    }

    @Test
    public void editIsForAdminsRoleFourAndApprovers() {
        request("NO1", "01-Jan-2020 09:00 AM", "", null);
        RequestWorkOrder requests = open();
        // The signed-in account can use edit (item1). The edited description shows on the row
        // after the result is handed back.
        assertTrue(rowMenu(requests, 0).findItem(R.id.item1).isVisible());
        choose(requests, 0, R.id.item1);
        create(requests, "NO1", "new gasket");
        assertEquals("new gasket", ((TextView) list(requests).getChildAt(0).findViewById(R.id.tv2)).getText().toString());

        // The menu follows the preferences at each tap. A non-admin with role 2 and approver 0
        // loses edit but keeps delete (item5). Role 4, or approver 1, brings edit back.
        prefs().edit().putString("admin", "").putString("role", "2").putString("approver", "0").commit();
        assertFalse(rowMenu(requests, 0).findItem(R.id.item1).isVisible());
        assertTrue(rowMenu(requests, 0).findItem(R.id.item5).isVisible());
        prefs().edit().putString("role", "4").commit();
        assertTrue(rowMenu(requests, 0).findItem(R.id.item1).isVisible());
        prefs().edit().putString("role", "2").putString("approver", "1").commit();
        assertTrue(rowMenu(requests, 0).findItem(R.id.item1).isVisible());
    }

    @Test
    public void previewOpensTheLinkTheFileOrAnAlert() throws Exception {
        File pdf = File.createTempFile("report", ".pdf");
        // Rows sort newest first, so A, B and C sit at positions 0, 1 and 2. A's full https link
        // is opened as is. B's short name comes with an android_path to an existing file, which is
        // opened as application/pdf. C has neither a link nor an existing file, so an alert
        // appears and nothing is started.
        request("A", "03-Jan-2020 09:00 AM", "https://web-portal.example/upload/wo/report.pdf", null);
        request("B", "02-Jan-2020 09:00 AM", "short.pdf", pdf.getPath());
        request("C", "01-Jan-2020 09:00 AM", "", "/missing/report.pdf");
        RequestWorkOrder requests = open();

        choose(requests, 0, R.id.item2);
        assertEquals("https://web-portal.example/upload/wo/report.pdf", shadowOf(requests).getNextStartedActivity().getDataString());
        choose(requests, 1, R.id.item2);
        Intent file = shadowOf(requests).getNextStartedActivity();
        assertEquals("application/pdf", file.getType());
        assertEquals(pdf.getPath(), file.getData().getPath());
        choose(requests, 2, R.id.item2);
        assertNull(shadowOf(requests).getNextStartedActivity());
        assertEquals(requests.getString(R.string.alert), dialogTitle());
    }

    @Test
    public void deleteAsksThenRemoves() {
        // Confirming the delete dialog removes the row from the list and from the table. Reading
        // the id back gives a model with no id.
        String id = request("NO1", "01-Jan-2020 09:00 AM", "", null);
        RequestWorkOrder requests = open();
        choose(requests, 0, R.id.item5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(requests).getAdapter().getItemCount());
        assertNull(new WorkOrderDB(requests).getWoModelByID(id).getmId());
    }

    @Test
    public void naturalCompareOrdersNumbersByValue() {
        // Digit runs compare by value, so a9 comes before a10 even though the character 9 is
        // greater than 1. a2b before a10b shows the same rule in the middle of a string.
        assertTrue(RequestWorkOrder.naturalCompare("a9", "a10", false) < 0);
        assertTrue(RequestWorkOrder.naturalCompare("a10", "a9", false) > 0);
        assertTrue(RequestWorkOrder.naturalCompare("a2b", "a10b", false) < 0);
        // When one string is a prefix of the other, the shorter one sorts first.
        assertTrue(RequestWorkOrder.naturalCompare("ab", "abc", false) < 0);
        // With true, case is ignored. With false, upper-case W (87) sorts before lower-case w
        // (119).
        assertEquals(0, RequestWorkOrder.naturalCompare("WO12", "wo12", true));
        assertTrue(RequestWorkOrder.naturalCompare("WO12", "wo12", false) < 0);
    }
}
