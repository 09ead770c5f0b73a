/*
 * Shows and edits the parts lines of the work order open in CreateWorkOrder, and keeps the stock
 * quantities in PartsDB in step with each change. onCreateView loads the lines for
 * CreateWorkOrder.wo_row_id into a WoPartsAdapter, newest first. The add button, the row menu, the
 * stock picker result and a barcode scan all open addPartsItem, which shows one entry dialog in
 * add, edit or prefilled-add mode. Saving writes the line through WoPartsDB, takes its quantity
 * out of stock with partsMinus and updates the adapter; deleting puts the quantity back with
 * partsPlus. When source is "1", the activity's total cost is recalculated after each save or
 * delete.
 */
package com.sylanex.marine.workorder.wo_parts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.marine.R;
import com.sylanex.marine.database.PartsDB;
import com.sylanex.marine.database.wo_database.WoPartsDB;
import com.sylanex.marine.parts.HVI_Parts;
import com.sylanex.marine.parts.PartsList;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.util.barcode.BarcodeCaptureActivity;
import com.sylanex.marine.workorder.CreateWorkOrder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * When source is "1", the host activity must be a CreateWorkOrder, because getActivity() is cast
 * to it to recalculate totals.
 */
public class PartsFragment extends Fragment {

    private String userEmail;

    /**
     * The one-argument constructor sets this, but onCreateView overwrites it with the activity
     * intent's "source" extra. Every check below therefore sees the intent value.
     */
    String source;
    /**
     * Supplies the user email, the current time text and the user id used when a line is saved.
     */
    SharedValue shared;

    private WoPartsAdapter partsAdapter;
    private RecyclerView parts_RecyclerView;
    private MaterialButton add_parts_btn;

    public PartsFragment(String source) {
        this.source = source;
    }

    /** The system recreates the fragment through this; onCreateView reads the source itself. */
    public PartsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wo_parts_fragment, container, false);

        shared = new SharedValue(getActivity());
        Intent myIntent = getActivity().getIntent();

        source = myIntent.getStringExtra("source");
        userEmail = shared.getValue("userEmail", null);

        parts_RecyclerView = rootView.findViewById(R.id.parts_RecyclerView);
        add_parts_btn = rootView.findViewById(R.id.add_parts_btn);

        // Runs after parts_RecyclerView is found, since it installs the layout manager and adapter
        // on that view.
        setPartsDetail();

        add_parts_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty vehicle number in CreateWorkOrder blocks adding a line.
                if (CreateWorkOrder.wo_vehicle_number.equals("")) {
                    Toast.makeText(getActivity(), R.string.select_vehicle, Toast.LENGTH_SHORT).show();
                } else {
                    // For these three sources the user is told to create the work order first. Any
                    // other source, including null, opens the add dialog.
                    if ((source != null && source.equals("insert")) || (source != null && source.equals("inspection")) || (source != null && source.equals("schedule"))) {
                        Toast.makeText(getActivity(), R.string.first_create_workorder, Toast.LENGTH_SHORT).show();
                    } else {
                        // A new blank line and a blank stock part; position 0 is not used in add
                        // mode.
                        addPartsItem("1", new HVI_WO_Parts(), new HVI_Parts(), 0);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Builds the list once per view. It loads the current work order's lines, sorts them, and
     * wires each row's action menu to edit or delete.
     */
    private void setPartsDetail() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        parts_RecyclerView.setLayoutManager(layoutManager);

        WoPartsDB partsDB = new WoPartsDB(getActivity());
        List<HVI_WO_Parts> partsList = partsDB.getPartsWOList(CreateWorkOrder.wo_row_id);

        // Comparing strDate2 to strDate1 reverses the natural order, so a line added later sorts
        // above one added earlier. A parse failure or null date makes the pair compare equal.
        Collections.sort(partsList, new Comparator<HVI_WO_Parts>() {
            public int compare(HVI_WO_Parts o1, HVI_WO_Parts o2) {
                String date1 = o1.getAdded_date();
                String date2 = o2.getAdded_date();
                try {
                    // Locale.ENGLISH lets the month abbreviations parse whatever the device
                    // language is.
                    DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date strDate1 = sdf.parse(date1);
                    Date strDate2 = sdf.parse(date2);
                    return (strDate2.compareTo(strDate1));
                } catch (Exception e) {
                    return 0;
                }
            }
        });

        // The adapter keeps this same list, and addItem later inserts at index 0, which matches
        // the newest-first order.
        partsAdapter = new WoPartsAdapter(getActivity(), partsList);
        parts_RecyclerView.setAdapter(partsAdapter);

        partsAdapter.setClickListener(new WoPartsAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // oItem and position are captured when the menu opens and are used by whichever
                // action is chosen.
                HVI_WO_Parts oItem = partsAdapter.getItem(position);

                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.action_menu, popupMenu.getMenu());
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Menu entries are told apart by their order value in R.menu.action_menu:
                        // 1 opens the edit dialog, and 2 asks before deleting.
                        if (item.getOrder() == 1) {
                            addPartsItem("2", oItem, new HVI_Parts(), position);
                        } else if (item.getOrder() == 2) {

                            new MaterialAlertDialogBuilder(getActivity())
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The id is read first. partsPlus then needs oItem's
                                            // quantity to return it to stock, before the row
                                            // leaves the list and the database.
                                            String id = oItem.getmId();
                                            partsPlus(oItem);
                                            partsAdapter.removeItem(position);
                                            new WoPartsDB(getActivity()).delete(id);

                                            // Only a source of "1" triggers the cast to
                                            // CreateWorkOrder and the total recalculation.
                                            if (source != null && source.equals("1")) {
                                                ((CreateWorkOrder) getActivity()).calculateTotalCost("1");
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Adds a deleted line's quantity back to stock, but only when its part_number matches a
     * PartsDB record; the record updated is the one found by parts_number. For example, stock
     * "4.00" plus qty "1.5" is saved as "5.50". Any exception inside the try, such as a missing
     * record or a quantity that is null or not numeric, returns with stock unchanged.
     */
    @SuppressLint("DefaultLocale")
    private void partsPlus(HVI_WO_Parts oItem) {

        List<HVI_Parts> partsList = new PartsDB(getActivity()).getPartsListByNumber(oItem.getPart_number());
        if (partsList.size() > 0) {

            String number = oItem.getParts_number();
            String qty = oItem.getParts_qty();

            HVI_Parts oParts = new PartsDB(getActivity()).getPartsByNumber(number);

            float pqty = 0;
            try {
                pqty = Float.parseFloat(oParts.getQuantity()) + Float.parseFloat(qty);
            } catch (Exception e) {
                return;
            }
            oParts.setQuantity(String.format(Locale.ENGLISH, "%.2f", pqty));

            new PartsDB(getActivity()).update(oParts);
        }
    }

    /**
     * Subtracts qty from the stock record found by number and saves the result with two decimals,
     * so "5.00" minus "2" gives "3.00". A negative qty adds stock back: "5.00" minus "-3.0" gives
     * "8.00". Parse failures return without saving.
     */
    @SuppressLint("DefaultLocale")
    private void partsMinus(String number, String qty) {

        HVI_Parts oParts = new PartsDB(getActivity()).getPartsByNumber(number);

        float pqty = 0;
        try {
            pqty = Float.parseFloat(oParts.getQuantity()) - Float.parseFloat(qty);
        } catch (Exception e) {
            return;
        }
        oParts.setQuantity(String.format(Locale.ENGLISH, "%.2f", pqty));

        new PartsDB(getActivity()).update(oParts);
    }

    /**
     * type "1" adds a blank line, "2" edits oItem at position, and "3" adds a line prefilled from
     * inventoryPart. oItem is changed in place, so in an edit the adapter's own object is updated.
     */
    private void addPartsItem(String type, HVI_WO_Parts oItem, HVI_Parts inventoryPart, int position) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        // The dialog closes only through its buttons or the stock picker button, not by tapping
        // outside it.
        builder.setCancelable(false);

        View v = getLayoutInflater().inflate(R.layout.wo_parts_entry_dialog, null);
        builder.setView(v);

        TextView tvTitle = v.findViewById(R.id.dialogTitle);
        TextInputLayout til1 = v.findViewById(R.id.til1);
        TextInputLayout til2 = v.findViewById(R.id.til2);
        TextInputLayout til3 = v.findViewById(R.id.til3);
        TextInputLayout til4 = v.findViewById(R.id.til4);
        TextInputLayout til6 = v.findViewById(R.id.til6);

        TextInputEditText et1 = v.findViewById(R.id.et1);
        TextInputEditText et2 = v.findViewById(R.id.et2);
        TextInputEditText et3 = v.findViewById(R.id.et3);
        TextInputEditText et4 = v.findViewById(R.id.et4);
        TextInputEditText et5 = v.findViewById(R.id.et5);
        TextInputEditText et6 = v.findViewById(R.id.et6);
        Spinner sp_unit = v.findViewById(R.id.sp_unit);
        ImageButton select = v.findViewById(R.id.select);

        Resources res = getResources();
        final String[] unit = res.getStringArray(R.array.unit);

        // Taken before any change, so an edit can charge stock for just the difference between the
        // old and new quantity.
        String oldQty = oItem.getParts_qty();

        // In edit mode, number, name, cost and unit are locked and the picker is hidden, leaving
        // only quantity and note editable.
        if (type.equals("2")) {
            tvTitle.setText(R.string.update_parts_and_material);

            et1.setText(oItem.getParts_number());
            et6.setText(oItem.getPart_number());
            et2.setText(oItem.getParts_name());

            et1.setEnabled(false);
            et2.setEnabled(false);
            et6.setEnabled(false);

            et3.setText(oItem.getParts_qty());
            et4.setText(oItem.getParts_cost());
            et5.setText(oItem.getNote());

            et4.setEnabled(false);

            // indexOf gives -1 when the stored unit is not among the R.array.unit entries.
            int spPosition = Arrays.asList(unit).indexOf(oItem.getParts_unit());
            sp_unit.setSelection(spPosition);

            select.setVisibility(View.GONE);
            sp_unit.setEnabled(false);

        } else if (type.equals("3")) {

            // Prefilled add: identity fields are locked, quantity starts at 1, and cost, note and
            // unit come from the stock record. The picker button stays visible.
            et1.setText(inventoryPart.getItem_number());
            et6.setText(inventoryPart.getPart_number());
            et2.setText(inventoryPart.getItem_name());

            et1.setEnabled(false);
            et2.setEnabled(false);
            et6.setEnabled(false);
            et3.setText("1");

            et4.setText(inventoryPart.getAmount());
            et5.setText(inventoryPart.getItem_desc());

            int spPosition = Arrays.asList(unit).indexOf(inventoryPart.getUnit());
            sp_unit.setSelection(spPosition);
            sp_unit.setEnabled(false);
        }

        // The listener is null here and the real one is attached after show(). That way a failed
        // check can return and leave the dialog open, instead of the default button click closing
        // it.
        builder.setPositiveButton(R.string.save, null);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        // Barcode always closes this dialog. A successful scan comes back in onActivityResult
        // under request 9001 and reopens it prefilled. Without camera permission, both branches
        // only request it under code 119, and no scan starts on this press.
        builder.setNeutralButton("Barcode", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);

                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    scanBarCode();
                }

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Opens PartsList in select mode under request 302 and closes this dialog; the chosen part
        // reopens it prefilled from onActivityResult.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                Intent intent = new Intent(getActivity(), PartsList.class);
                intent.putExtra("select", "select");
                startActivityForResult(intent, 302);
                alertDialog.dismiss();
            }
        });

        // getButton returns the positive button only once the dialog has been shown, which is why
        // this comes after show().
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String item_number = et1.getText().toString().trim();
                String item_name = et2.getText().toString().trim();
                String qty = et3.getText().toString().trim();
                String cost = et4.getText().toString().trim();
                String note = et5.getText().toString().trim();
                String part_number = et6.getText().toString().trim();
                String unit = sp_unit.getSelectedItem().toString().trim();

                // Checks run in the order of the fields and stop at the first empty one, which
                // gets the error and the focus.
                if (!validation(item_number, et1, til1)) {
                    return;
                } else if (!validation(part_number, et6, til6)) {
                    return;
                } else if (!validation(item_name, et2, til2)) {
                    return;
                } else if (!validation(qty, et3, til3)) {
                    return;
                } else if (!validation(cost, et4, til4)) {
                    return;
                } else {

                    // For example, qty "2" and cost "12.5" give 25.0, stored as "25.00".
                    float total = Float.parseFloat(qty) * Float.parseFloat(cost);
                    String strAmount = String.format(Locale.ENGLISH, "%.2f", total);

                    oItem.setMaster_email(userEmail);
                    oItem.setVehicle_number(CreateWorkOrder.wo_vehicle_number);
                    oItem.setWo_id(CreateWorkOrder.wo_row_id);
                    oItem.setWorkorder(CreateWorkOrder.workorder);

                    oItem.setParts_number(item_number);
                    oItem.setPart_number(part_number);
                    oItem.setParts_name(item_name);
                    oItem.setParts_qty(qty);
                    oItem.setParts_cost(cost);
                    oItem.setNote(note);
                    oItem.setTotal_cost(strAmount);
                    oItem.setParts_unit(unit);

                    // Stock is checked and reduced only when part_number matches a PartsDB record;
                    // otherwise the line is saved with no stock change. The amount on hand is read
                    // from the record found by item_number.
                    if (type.equals("1") || type.equals("3")) { //-----add or add from inventory

                        PartsDB partsDB = new PartsDB(getActivity());
                        List<HVI_Parts> partList = partsDB.getPartsListByNumber(oItem.getPart_number());

                        if (partList.size() > 0) {
                            float pqty = Float.parseFloat(new PartsDB(getActivity()).getPartsByNumber(item_number).getQuantity());
                            // With 3 on hand, qty "5" is refused with an error on the quantity
                            // field and the dialog stays open, while qty "2" leaves 1.
                            if (pqty < Float.parseFloat(qty)) {
                                et3.setError(getString(R.string.quantity_not_available));
                                et3.requestFocus();
                                return;
                            } else {
                                til3.setErrorEnabled(false);
                                partsMinus(item_number, qty);
                            }
                        }

                        // Inserted only after stock has been reduced. The returned row id is
                        // stored in mId so a later edit or delete can find the row.
                        oItem.setAdded_date(shared.getTime());
                        oItem.setAdded_by(shared.getUserID());
                        String row_id = new WoPartsDB(getActivity()).insert(oItem);
                        oItem.setmId(row_id);

                        // Shown at the top, which matches the newest-first sort.
                        partsAdapter.addItem(oItem);

                    } else if (type.equals("2")) { //-----update

                        PartsDB partsDB = new PartsDB(getActivity());
                        List<HVI_Parts> partList = partsDB.getPartsListByNumber(oItem.getPart_number());

                        if (partList.size() > 0) {
                            float pqty = Float.parseFloat(new PartsDB(getActivity()).getPartsByNumber(item_number).getQuantity());
                            // Only the change is checked and charged. With old "2" and 2 on hand,
                            // new "5" gives pq 3 and is refused, while new "3" gives pq 1 and
                            // leaves 1. A lower quantity makes pq negative, and partsMinus adds
                            // stock back.
                            float pq = Float.parseFloat(qty) - Float.parseFloat(oldQty);

                            if (pqty < pq) {
                                Toast.makeText(getActivity(), R.string.quantity_not_available, Toast.LENGTH_SHORT).show();
                                et3.setError(getString(R.string.quantity_not_available));
                                et3.requestFocus();
                                return;
                            } else {
                                til3.setErrorEnabled(false);
                                // Concatenating turns the float into text such as "1.0" for
                                // partsMinus to parse.
                                partsMinus(item_number, pq + "");
                            }
                        }

                        new WoPartsDB(getActivity()).update(oItem);
                        partsAdapter.updateItem(position, oItem);
                    }

                    // Reached only after a successful save, because each refusal above returns
                    // first.
                    alertDialog.dismiss();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    if (source != null && source.equals("1")) {
                        ((CreateWorkOrder) getActivity()).calculateTotalCost("1");
                    }
                }
            }
        });
    }

    /**
     * The result arrives in onActivityResult under request code 9001.
     */
    private void scanBarCode() {
        Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
        startActivityForResult(intent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The picker's choice is recognised by result code 302, and its record id arrives in the
        // "id" extra. That record is loaded and opens a prefilled add.
        if (resultCode == 302) {
            String id = data.getStringExtra("id");
            HVI_Parts part = new PartsDB(getActivity()).getPartsByID(id);
            addPartsItem("3", new HVI_WO_Parts(), part, 0);
        }

        // A scanned code is looked up with getPartsListByNumber, the same call used with
        // part_number elsewhere. The first match prefills the add dialog, and no match shows a
        // toast.
        if (requestCode == 9001) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String barcodeResult = data.getStringExtra("barcode");

                    List<HVI_Parts> partList = new PartsDB(getActivity()).getPartsListByNumber(barcodeResult);
                    if (partList.size() > 0) {
                        addPartsItem("3", new HVI_WO_Parts(), partList.get(0), 0);
                    } else {
                        Toast.makeText(getActivity(), R.string.parts_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Whitespace-only text counts as empty: the layout shows the required error and the field
     * takes focus. Otherwise any earlier error on the layout is cleared.
     */
    private boolean validation(String data, TextInputEditText field, TextInputLayout til) {
        if (data.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            field.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
        }
        return true;
    }
}
