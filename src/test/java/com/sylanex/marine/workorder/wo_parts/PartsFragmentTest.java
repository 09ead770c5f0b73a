/*
 * Tests adding, editing and deleting parts on a work order, and how each change moves the stock in
 * the local parts inventory and the order's total. MainActivity pulls in a server inventory
 * holding one part, IT-1, with 5.00 in stock at 12.5 each. A request is then approved into the
 * work order that parts are added to. Parts are entered in a dialog whose fields are checked in
 * order, or are picked from PartsList or scanned by part number. Rows are driven through their
 * popup menus. Work orders not yet saved, or without a vessel, refuse parts.
 */
package com.sylanex.marine.workorder.wo_parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.PartsDB;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.database.wo_database.LaborDB;
import com.sylanex.marine.parts.PartsList;
import com.sylanex.marine.util.barcode.BarcodeCaptureActivity;
import com.sylanex.marine.workorder.CreateWorkOrder;
import com.sylanex.marine.workorder.HVI_Workorder;
import com.sylanex.marine.workorder.labor.HVI_WO_Labor;
import com.sylanex.marine.workorder.request.CreateWoRequest;
import com.sylanex.marine.workorder.request.RequestWorkOrder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** J11: the parts of a work order, taken from and put back into the inventory. */
public class PartsFragmentTest extends AppTest {
    private static final String USER = "skipper@fleet.example";

    @Before
    public void inventory() throws Exception {
        signedIn(USER);
        serverTable("HVI_Parts", "{id: 'p1', master_email: '" + USER + "', item_number: 'IT-1', part_number: 'PN-1', item_name: 'Impeller',"
                + " item_desc: 'rubber', unit: 'Each', amount: '12.5', quantity: '5.00'}");
    }

    /**
     * Reads IT-1's quantity from the local inventory, not from the server table.
     */
    private static String stock() {
        return new PartsDB(RuntimeEnvironment.getApplication()).getPartsByNumber("IT-1").getQuantity();
    }

    /** MainActivity pulls the inventory; a request is approved into a work order, which opens. */
    private CreateWorkOrder workOrderFromRequest() throws Exception {
        // Starting MainActivity copies the server inventory into the local table. Waiting for 5.00
        // makes sure the part exists before any is taken.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "5.00".equals(stock()));
        // A status-0 request that becomes the work order once approved.
        new WorkOrderDB(RuntimeEnvironment.getApplication()).insert(model(HVI_Workorder.class,
                "{master_email: '" + USER + "', wo_status: '0', vehicle_number: 'NO1', description: 'pump', created_date: '01-Jan-2026 09:00 AM'}"));
        RequestWorkOrder requests = Robolectric.buildActivity(RequestWorkOrder.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) requests.findViewById(R.id.mListView)).getChildAt(0).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Approving through item0 and then saving produces the intent that opens CreateWorkOrder
        // with the request's row id.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.item0));
        Activity approve = Robolectric.buildActivity(CreateWoRequest.class, shadowOf(requests).getNextStartedActivity()).setup().get();
        approve.findViewById(R.id.btn_save).performClick();
        return Robolectric.buildActivity(CreateWorkOrder.class, shadowOf(approve).getNextStartedActivity()).setup().visible().get();
    }

    /**
     * Opens a work order directly, with the given source and vessel but no saved row behind it.
     */
    private static CreateWorkOrder workOrder(String source, String vessel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWorkOrder.class)
                .putExtra("source", source).putExtra("vehicle_number", vessel);
        return Robolectric.buildActivity(CreateWorkOrder.class, intent).setup().visible().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Types the given values into item number, part number, name, quantity and price, in that
     * order, then presses save. Fields past the given count keep their text.
     */
    private static AlertDialog fill(String... fields) {
        AlertDialog dialog = dialog();
        int[] ids = {R.id.et1, R.id.et6, R.id.et2, R.id.et3, R.id.et4};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The parts list, laid out tall enough to hold every row. */
    private static RecyclerView rows(CreateWorkOrder order) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = order.findViewById(R.id.parts_RecyclerView);
        // An exact 1000 by 5000 measure and layout gives the list room to create a child view for
        // every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static String row(CreateWorkOrder order, int position, int id) {
        return ((TextView) rows(order).getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String total(CreateWorkOrder order) {
        return ((TextView) order.findViewById(R.id.total)).getText().toString();
    }

    /**
     * Selects the popup item whose order value matches, so actions are picked by their order in
     * the menu rather than by id. In the tests below, 1 edits and 2 deletes.
     */
    private static void rowAction(CreateWorkOrder order, int position, int menuOrder) {
        rows(order).getChildAt(position).findViewById(R.id.action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getOrder() == menuOrder) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
    }

    @Test
    public void partsTakeStockAndTheTotalFollows() throws Exception {
        CreateWorkOrder order = workOrderFromRequest();
        // A labor cost of 20 is stored against this work order, so the total counts labor as well
        // as parts.
        new LaborDB(order).insert(model(HVI_WO_Labor.class, "{master_email: '" + USER + "', wo_id: '" + CreateWorkOrder.wo_row_id + "', labor_cost: '20'}"));

        order.findViewById(R.id.add_parts_btn).performClick();
        // Takes 3 of IT-1. Stock goes from 5.00 to 2.00, the row ends with 3 × 12.5 = 37.50, and
        // the total is 37.50 + 20 = 57.50. The dialog closes on success.
        assertFalse(fill("IT-1", "PN-1", "Impeller", "3", "12.5").isShowing());
        assertEquals("2.00", stock());
        assertEquals(" : IT-1", row(order, 0, R.id.tv0));
        assertTrue(row(order, 0, R.id.tv2).endsWith("= 37.50"));
        assertEquals("57.50", total(order));

        order.findViewById(R.id.add_parts_btn).performClick();
        // MISC-9 is not in the inventory, so stock stays at 2.00. Its 2 × 1 row goes first, and
        // the total becomes 59.50.
        fill("MISC-9", "PN-9", "Rag", "2", "1");
        assertEquals(" : MISC-9", row(order, 0, R.id.tv0));
        assertEquals("2.00", stock());
        assertEquals("59.50", total(order));

        // Editing the IT-1 row, now second, locks the item number and the price. Lowering the
        // quantity from 3 to 1 returns 2 to stock, giving 4.00, and the total becomes 12.5 + 2 +
        // 20 = 34.50.
        rowAction(order, 1, 1);
        AlertDialog edit = dialog();
        assertEquals("IT-1", text(edit, R.id.et1));
        assertFalse(edit.findViewById(R.id.et1).isEnabled());
        assertFalse(edit.findViewById(R.id.et4).isEnabled());
        fill("IT-1", "PN-1", "Impeller", "1");
        assertEquals("4.00", stock());
        assertEquals("34.50", total(order));

        // Confirming the delete gives the row's 1 back, so stock is 5.00. One row remains, and the
        // total is 2 + 20 = 22.00.
        rowAction(order, 1, 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.00", stock());
        assertEquals(1, rows(order).getAdapter().getItemCount());
        assertEquals("22.00", total(order));
    }

    /** Stock kept in a comma language reads back; the screen is recreated; an unreadable count is kept. */
    @Test
    public void stockStaysReadableAndTheScreenSurvivesRecreation() throws Exception {
        // Switches the default locale to German, which writes decimals with a comma. It is
        // restored in finally so later tests keep their own locale.
        Locale language = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        Intent opened;
        try {
            CreateWorkOrder order = workOrderFromRequest();
            opened = order.getIntent();
            order.findViewById(R.id.add_parts_btn).performClick();
            fill("IT-1", "PN-1", "Impeller", "1", "12.5");
            // Taking 1 of 5 under the German locale must still read back as 4.00, with a point.
            assertEquals("4.00", stock());
        } finally {
            Locale.setDefault(language);
        }

        // recreate() destroys the screen and rebuilds it from the same intent, and the saved part
        // row must still be listed.
        CreateWorkOrder order = Robolectric.buildActivity(CreateWorkOrder.class, opened).setup().recreate().visible().get();
        assertEquals(1, rows(order).getAdapter().getItemCount());

        PartsDB inventory = new PartsDB(order);
        // Blanks the inventory quantity. Deleting the row still removes it, and the blank quantity
        // is kept rather than replaced.
        inventory.update(with(inventory.getPartsByNumber("IT-1"), "quantity", ""));
        rowAction(order, 0, 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(order).getAdapter().getItemCount());
        assertEquals("", stock());
    }

    @Test
    public void fieldsAreCheckedInOrderAndStockIsChecked() {
        // A work order opened from source 1 on a vessel opens the parts dialog. IT-1 is not yet in
        // the local inventory here.
        CreateWorkOrder order = workOrder("1", "NO1");
        order.findViewById(R.id.add_parts_btn).performClick();
        int[] layouts = {R.id.til1, R.id.til6, R.id.til2, R.id.til3, R.id.til4};
        String[] fields = {"IT-1", "PN-1", "Impeller", "9", "12.5"};
        // Each pass fills one more field than the last, so the first empty field carries the
        // required error. With i = 2, for example, the item and part numbers are typed, and til2,
        // the name, is flagged.
        for (int i = 0; i < layouts.length; i++) {
            String[] typed = new String[i];
            System.arraycopy(fields, 0, typed, 0, i);
            AlertDialog dialog = fill(typed);
            assertEquals(order.getString(R.string.required), ((TextInputLayout) dialog.findViewById(layouts[i])).getError().toString());
        }
        // Only now is IT-1 put into the local inventory, with 5.00 in stock.
        new PartsDB(order).insert(model(com.sylanex.marine.parts.HVI_Parts.class,
                "{master_email: '" + USER + "', item_number: 'IT-1', part_number: 'PN-1', quantity: '5.00'}"));
        // Asking for 9 when 5.00 is held is refused on the quantity field. The dialog stays open,
        // stock is untouched, and no row is added.
        AlertDialog dialog = fill(fields);
        assertTrue(dialog.isShowing());
        assertEquals(order.getString(R.string.quantity_not_available), ((EditText) dialog.findViewById(R.id.et3)).getError().toString());
        assertEquals("5.00", stock());
        assertEquals(0, rows(order).getAdapter().getItemCount());
    }

    @Test
    public void unsavedWorkOrdersTakeNoParts() {
        // Each of these sources, on a vessel, refuses with the first-create toast. With no vessel,
        // the select-vehicle toast comes instead, and no dialog is opened.
        for (String source : new String[]{"insert", "inspection", "schedule"}) {
            workOrder(source, "NO1").findViewById(R.id.add_parts_btn).performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.first_create_workorder), ShadowToast.getTextOfLatestToast());
        }
        workOrder("insert", null).findViewById(R.id.add_parts_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_vehicle), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The code is typed into the stand-in scanner, whose result goes back to the parts. */
    private static void scan(CreateWorkOrder order, String code) {
        order.findViewById(R.id.add_parts_btn).performClick();
        // The dialog's neutral button starts the scanner for a result once the looper is idled.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(order).getNextStartedActivityForResult().intent;
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        // The scanner's content view holds an input at child 0 and a button at child 1. The typed
        // code comes back with SUCCESS and is handed to the work order.
        ViewGroup screen = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText(code);
        screen.getChildAt(1).performClick();
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        shadowOf(order).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void partsComeFromTheInventoryListOrABarcode() throws Exception {
        CreateWorkOrder order = workOrderFromRequest();
        order.findViewById(R.id.add_parts_btn).performClick();
        // The select button opens PartsList for a result, and tapping its first entry returns IT-1
        // to the dialog.
        dialog().findViewById(R.id.select).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        PartsList list = Robolectric.buildActivity(PartsList.class, pick).setup().visible().get();
        ListView parts = list.findViewById(R.id.list);
        parts.performItemClick(parts.getChildAt(0), 0, 0);
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AlertDialog picked = dialog();
        assertEquals("IT-1", text(picked, R.id.et1));
        // A picked part fills quantity 1 and the stored price 12.5, and locks the part number.
        // Saving takes 1, leaving 4.00.
        assertEquals("1", text(picked, R.id.et3));
        assertEquals("12.5", text(picked, R.id.et4));
        assertFalse(picked.findViewById(R.id.et6).isEnabled());
        picked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("4.00", stock());

        // Camera permission is granted first so the scan button goes on to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(order, "PN-X");
        // An unknown part number gives the not-available toast. PN-1 is found and fills the dialog
        // with its item number, IT-1.
        assertEquals(order.getString(R.string.parts_not_available), ShadowToast.getTextOfLatestToast());
        scan(order, "PN-1");
        assertEquals("IT-1", text(dialog(), R.id.et1));
    }
}
