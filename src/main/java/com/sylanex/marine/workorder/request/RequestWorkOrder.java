/*
 * Lists work order requests from the local database, newest first, and lets the user create,
 * approve, edit, preview or delete them through a popup menu on each row. onCreate loads the list,
 * sorts it in place, wraps it in a RequestAdapter and then attaches the row click listener, and
 * onActivityResult repeats those same steps whenever a child screen returns. Because each reload
 * builds a new adapter, the listener has to be attached again after every reload, or row taps stop
 * working. The search box in the options menu filters whichever adapter is current as the text
 * changes. naturalCompare is a standalone static helper that orders strings so that runs of digits
 * compare by numeric value.
 */
package com.sylanex.marine.workorder.request;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.marine.R;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.HVI_Workorder;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestWorkOrder extends BaseActivity {

    /**
     * Replaced by a new instance on every reload in onActivityResult, so the search listener and
     * the row listener always reach it through this field rather than holding their own copy.
     */
    RequestAdapter historyAdapter;
    /**
     * Sorted in place by sortByDate and then handed to the adapter, so the adapter's rows follow
     * the newest-first order.
     */
    List<HVI_Workorder> mlist;
    RecyclerView historyListView;
    TextView emptyText;
    ActionBar actionBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_request_fragment);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        historyListView = findViewById(R.id.mListView);
        emptyText = findViewById(R.id.empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyListView.setLayoutManager(layoutManager);

        WorkOrderDB db = new WorkOrderDB(this);
        mlist = db.getRequestWo();

        // Sorting has to happen before the adapter is created, because the adapter is built from
        // this same list.
        sortByDate();

        historyAdapter = new RequestAdapter(this, mlist,1);
        historyListView.setAdapter(historyAdapter);

        // Must run after historyAdapter is assigned, since the listener is set on that adapter
        // instance.
        setListViewListener();


        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                intent.putExtra("source", "insert");
                // Request code 201 is not checked on return, because onActivityResult reloads the
                // list for any code.
                startActivityForResult(intent,201);
            }
        });
    }



    private void setListViewListener() {

        historyAdapter.setClickListener(new RequestAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The preference values are read fresh on each tap, so a role change saved
                // elsewhere takes effect on the next tap without reopening this screen.
                SharedValue sharedValue = new SharedValue(RequestWorkOrder.this);
                String admin = sharedValue.getValue("admin", "");
                historyAdapter.getItem(position).getUploaded();
                historyAdapter.getItem(position).getWo_status();
                PopupMenu popupMenu = new PopupMenu(RequestWorkOrder.this, view);
                // Force icons to show in the popup menu
                try {
                    // setOptionalIconsVisible is looked up by reflection on the menu's runtime
                    // class; if it is missing or the call fails, the stack trace is printed and
                    // the menu still opens, only without icons.
                    Method setForceIcons = popupMenu.getMenu().getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    setForceIcons.setAccessible(true);
                    setForceIcons.invoke(popupMenu.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupMenu.getMenuInflater()
                        .inflate(R.menu.wo_action_menu, popupMenu.getMenu());
                 popupMenu.show();

                Menu menu = popupMenu.getMenu();
                MenuItem item0 = menu.findItem(R.id.item0);
                MenuItem item1 = menu.findItem(R.id.item1);
                menu.findItem(R.id.item2);
                MenuItem item3 = menu.findItem(R.id.item3);
                MenuItem item4 = menu.findItem(R.id.item4);
                MenuItem item5 = menu.findItem(R.id.item5);


                item0.setTitle("Approve");

                // Edit starts hidden and is shown when the stored admin value is "admin" in any
                // letter case, when role is "4", or when approver is "1"; null values fall through
                // to hidden, because they are checked before equals is called.
                item1.setVisible(false);
                if (admin.equalsIgnoreCase("admin")) {
                    item1.setVisible(true);
                }else {

                    String role = new SharedValue(RequestWorkOrder.this).getValue("role",null);
                    String approver = new SharedValue(RequestWorkOrder.this).getValue("approver",null);
                    if ((role != null && role.equals("4")) || (approver != null && approver.equals("1"))) {
                            item1.setVisible(true);
                    }

                }

                item1.setTitle("Edit");

                // Items 3 and 4 are hidden for every user, and item 5 is hidden only when the
                // admin value equals "employee", ignoring case.
                item3.setVisible(false);
                item4.setVisible(false);
                if (admin.equalsIgnoreCase("employee")) {
                    item5.setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem mItem) {
                        // Branches are chosen by each item's order value, not its id, so the order
                        // values in wo_action_menu decide which action runs; an order not handled
                        // below does nothing, and true is still returned to consume the click.
                        String woID = historyAdapter.getItem(position).getmId();
                        if(mItem.getOrder() == 0) { //Approve
                            Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                            intent.putExtra("source", "approve");
                            intent.putExtra("wo_row_id",woID);
                            // Approve and Edit open the same screen with different source values
                            // and share request code 209; on return the list is reloaded either
                            // way.
                            startActivityForResult(intent, 209);
                        }else if(mItem.getOrder() == 1) { //Edit
                            Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                            intent.putExtra("source", "update");
                            intent.putExtra("wo_row_id",woID);
                            startActivityForResult(intent, 209);
                        } else if(mItem.getOrder() == 2) { //Preview
                            String path = historyAdapter.getItem(position).getAndroid_path();
                            String pdf_url = historyAdapter.getItem(position).getPdf_url();
                            // A URL counts as usable only when it is longer than 12 characters; a
                            // shorter or null URL falls back to the locally stored PDF path.
                            if(pdf_url != null && pdf_url.length() > 12){
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(ContextCompat.getColor(RequestWorkOrder.this, R.color.colorAccent));
                                builder.addDefaultShareMenuItem();


                                CustomTabsIntent customTabsIntent = builder.build();
                                // Opens the remote PDF in a Custom Tab with an accent-coloured
                                // toolbar and a default share item.
                                customTabsIntent.launchUrl(RequestWorkOrder.this, Uri.parse(pdf_url) );
                            }else{
                                if(path != null){
                                    File file = new File(path);
                                    // The local file is checked for existence first, so a stale
                                    // path gives the same not-available alert as a null path.
                                    if(file.exists()){
                                        showReport(path);
                                    }else{
                                        alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                                    }
                                }else{
                                    alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                                }
                            }


                        }else if(mItem.getOrder() == 5) { //Delete
                            new MaterialAlertDialogBuilder(RequestWorkOrder.this)
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setIcon(R.drawable.ic_failed_alert)

                                    // Specifying a listener allows you to take an action before dismissing the dialog.
                                    // The dialog is automatically dismissed when a dialog button is clicked.
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The id has to be read before removeItem, because
                                            // after the removal the same position points to the
                                            // next row.
                                            String id = historyAdapter.getItem(position).getmId();
                                            historyAdapter.removeItem(position);

                                            WorkOrderDB db = new WorkOrderDB(RequestWorkOrder.this);
                                            // The row leaves the list before the database delete
                                            // runs, so the screen updates at once; the next reload
                                            // then shows what is actually in the database.
                                            db.delete(id);
                                            Toast.makeText(RequestWorkOrder.this, R.string.deleted,Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Do nothing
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

    private void showReport(String path) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        if(path != null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Passes the file to any app that handles application/pdf, and starts it in a new
            // task.
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            alertDialog(getString(R.string.alert), getString(R.string.pdfnotexist));
        }
    }

    /**
     * Shows an alert with the failure icon; both buttons only close the dialog.
     */
    private void alertDialog(String title, String message){
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_failed_alert)

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();

    }

    private void sortByDate(){
        // Orders newest first by parsing created dates in the pattern "dd-MMM-yyyy hh:mm a" with
        // English month names, then comparing B to A to reverse the natural order.
        Comparator<HVI_Workorder> mComparator = new Comparator<HVI_Workorder>() {
            public int compare(HVI_Workorder o1, HVI_Workorder o2) {
                String dateA = o1.getCreated_date();
                String dateB = o2.getCreated_date();

                try {
                    // A new formatter is created for each comparison, so no formatter state is
                    // carried between calls.
                    DateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date dA = format.parse(dateA);
                    Date dB = format.parse(dateB);
                    return dB.compareTo(dA);

                } catch (ParseException e) {
                    // If either date fails to parse, both raw strings are compared in reverse
                    // instead, so that pair is ordered by text rather than by time.
                    return dateB.compareTo(dateA);
                }
            }
        };
        Collections.sort(mlist, mComparator);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Reloads from the database for every request and result code, cancelled results
            // included, so the list always reflects the database after any child screen closes.
            WorkOrderDB db = new WorkOrderDB(this);
            mlist = db.getRequestWo();
            sortByDate();
            // The new adapter starts unfiltered, so any search text typed before the child screen
            // opened no longer narrows the list.
            historyAdapter = new RequestAdapter(this, mlist, 1);
            historyListView.setAdapter(historyAdapter);
            // The row listener is tied to the old adapter, so it must be attached again here.
            setListViewListener();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the work order by id, sets its archive value to "0", saves it, and then removes the
     * row at the given position.
     */
    private void archiveWo(String woID, int position){

        WorkOrderDB db = new WorkOrderDB(RequestWorkOrder.this);
        HVI_Workorder woModels = db.getWoModelByID(woID);
        woModels.setArchive("0");
        db.update(woModels);

        historyAdapter.removeItem(position);
        Toast.makeText(RequestWorkOrder.this, R.string.done,Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));

        EditText searchtext = searchView.findViewById(R.id.search_src_text);
        // The hint colour is set on the SearchView's inner text field, found through its
        // search_src_text id.
        searchtext.setHintTextColor(getResources().getColor(R.color.white)) ;

        searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting one character reports before=1 and count=0, so resetData runs; typing
                // or replacing text with something the same length skips it, and the filter then
                // runs either way.
                if(count < before) {
                    // We're deleting char so we need to reset the adapter data
                    historyAdapter.resetData();
                }
                historyAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Walks both strings together and returns a negative, zero or positive result. Characters
     * outside digit runs compare by code point, so when caseInsensitive is true both strings are
     * lowercased first.
     */
    public static int naturalCompare(String a, String b, boolean caseInsensitive) {
        if (caseInsensitive) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int aLength = a.length();
        int bLength = b.length();
        // Only the first minSize characters are compared inside the loop; the tail of the longer
        // string is examined after it.
        int minSize = Math.min(aLength, bLength);

        int i = 0;
        int j = 0;

        // inNumber marks that both strings are inside a digit run. numberDiff holds the first
        // differing digit pair in that run, which decides the result only if both runs turn out to
        // be the same length.
        boolean inNumber = false;
        int numberDiff = 0;
        while (i < minSize && j < minSize) {
            char ach = a.charAt(i);
            char bch = b.charAt(j);

            boolean aDigit = ach >= '0' && ach <= '9';
            boolean bDigit = bch >= '0' && bch <= '9';

            if (inNumber) {
                if (aDigit && bDigit) {
                    if (numberDiff == 0) {
                        numberDiff = ach - bch;
                    }
                } else if (aDigit) {
                    return +1;
                } else if (bDigit) {
                    return -1;
                } else if (numberDiff != 0) {
                    return numberDiff;
                } else if (ach != bch) {
                    return ach - bch;
                } else {
                    // The runs matched digit for digit, so the comparison goes back to plain
                    // characters; numberDiff is still zero at this point.
                    inNumber = false;
                }
            } else {
                if (aDigit && bDigit) {
                    inNumber = true;
                    if (numberDiff == 0) {
                        numberDiff = ach - bch;
                    }
                } else if (ach != bch) {
                    return ach - bch;
                }
            }
            i++;
            j++;
        }

        if (inNumber) {
            // When the loop ran out while inside a number, the longer string continuing with a
            // digit makes its number larger; "a2" against "a10" returns -1 because b has '0' at
            // index 2.
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') {
                return +1;
            } else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') {
                return -1;
            } else if (numberDiff != 0) {
                return numberDiff;
            } else {
                // The numbers are equal and no characters differ, so the shorter string sorts
                // first.
                return aLength - bLength;
            }
        } else {
            return aLength - bLength;
        }
    }
}
