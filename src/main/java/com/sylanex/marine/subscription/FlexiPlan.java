/*
 * Shows a one-plan pricing screen where the user picks a billing currency and then goes on to
 * payment. onCreate reads saved account values and, when the network reports a country, preselects
 * that country's currency. setCurrency fills the flag, title, symbol and price from the PriceModel
 * list, at the index of the currency code in the R.array.currency_code resource, so that array and
 * the price list must stay in the same order. The pay button runs validation, then setPlanPriceUSD
 * fills the static CurrentPlan fields and opens PaymentMethod, which reads them together with the
 * static currency_symbol.
 */
package com.sylanex.marine.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.sylanex.marine.R;
import com.sylanex.marine.account.ContactUs;
import com.sylanex.marine.subscription.currency.CurrencyAdapter;
import com.sylanex.marine.subscription.currency.PriceModel;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.NetworkCheck;
import com.sylanex.marine.util.SharedValue;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class FlexiPlan extends BaseActivity {

    LinearLayout btn_currency;
    String email;
    SharedValue shared;
    /**
     * Compared case-insensitively with "Active" in validation; a match stops the pay flow.
     */
    String SubsStatus = "";
    TextView tv_price, price1, currency1;
    ImageView icon;
    TextView title;
    /**
     * Indexed by positions taken from the currency_code string array, so row i must describe the
     * code at index i of that array.
     */
    List<PriceModel> pricelist;
    /**
     * Static so that PaymentMethod can read the symbol after this screen starts it; it is
     * overwritten each time setCurrency runs.
     */
    static String currency_symbol = "$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_flexi);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.select_plan);

        PriceModel priceModel = new PriceModel();
        pricelist = priceModel.getPriceList();

        currency1 = findViewById(R.id.currency1);
        tv_price = findViewById(R.id.tv_price);
        shared = new SharedValue(this);

        email = shared.getValue("userEmail", "null");
        SubsStatus = shared.getValue("status", "New");
        // The literal "null" is kept as a marker: PaymentMethod compares customerID with "null" to
        // pick the new-customer billing text and the trial checkout page.
        CurrentPlan.customerID = shared.getValue("payload", "null");

        price1 = findViewById(R.id.price1);

        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        btn_currency = findViewById(R.id.btn_currency);

        btn_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currencyDialog();
            }
        });

        findViewById(R.id.btn_pay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    setPlanPriceUSD();
                }
            }
        });

        // The country comes from the current network rather than the SIM, despite the variable
        // name; when it is not a two-letter code, nothing is preselected and the labels keep their
        // layout values.
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String simCountryIso = manager.getNetworkCountryIso();
        if (simCountryIso != null && simCountryIso.length() == 2) {
            // Locale normalizes the country to upper case and Currency maps it to that country's
            // code, e.g. "de" gives a Locale for DE and the code "EUR".
            CurrentPlan.currency = Currency.getInstance(new Locale("", simCountryIso.toLowerCase())).getCurrencyCode();
            setCurrency();
        }

    }

    /**
     * Opens a list of every price row with a search box; picking a row stores only its currency
     * code in CurrentPlan.currency, and setCurrency then looks up the row again by that code.
     */
    private void currencyDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FlexiPlan.this);
        // Back and outside taps do nothing, so only the cancel button or a row selection closes
        // the dialog.
        builder.setCancelable(false);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.currency_dialog, null);
        builder.setView(dialogView);

        RecyclerView list = dialogView.findViewById(R.id.list);
        EditText searchBox = dialogView.findViewById(R.id.searchBox);
        list.setLayoutManager(new LinearLayoutManager(this));
        CurrencyAdapter currencyAdapter = new CurrencyAdapter(this, pricelist);
        list.setAdapter(currencyAdapter);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard that the search box may have raised before the dialog goes
                // away.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        //searchBox
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When characters are removed the adapter first gets back its full data, so a
                // shorter query can match rows that a longer one had filtered out, e.g. going from
                // "eur" back to "eu".
                if (count < before) {
                    currencyAdapter.resetData();
                }
                currencyAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created before the row listener is set so that the listener can dismiss this same
        // instance.
        AlertDialog alertDialog = builder.create();

        //on item click

        currencyAdapter.setClickListener(new CurrencyAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                String currencyTitle = currencyAdapter.getItem(position).getCurrency_code();
                String currencyIcon = currencyAdapter.getItem(position).getCountry();
                CurrentPlan.currency = currencyTitle;
                setCurrency();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Normalizes CurrentPlan.currency and refreshes every price label from the matching price row.
     * Null or empty becomes "USD"; a code missing from the array, e.g. "XYZ", falls back to
     * position 0 and "USD", so row 0 is treated as the USD row.
     */
    private void setCurrency() {
        if (CurrentPlan.currency == null || CurrentPlan.currency.isEmpty())
            CurrentPlan.currency = "USD";

        String[] currencies = getResources().getStringArray(R.array.currency_code);
        List<String> currencylist = Arrays.asList(currencies);
        int pos = currencylist.indexOf(CurrentPlan.currency);

        if (pos < 0) {
            pos = 0;
            CurrentPlan.currency = "USD";
        }

        icon.setImageResource(pricelist.get(pos).getFlag());
        title.setText(pricelist.get(pos).getCurrency_code() + " - " + pricelist.get(pos).getCountry());
        // The text is the resource string with the code appended directly, with no space added
        // here.
        tv_price.setText(getString(R.string.price_is_in_the) + CurrentPlan.currency);

        currency_symbol = pricelist.get(pos).getCurrency_symbol();
        currency1.setText(currency_symbol);
        // The plan price string is shown as stored; setPlanPriceUSD later parses the same string
        // as a number.
        price1.setText(pricelist.get(pos).getPlan1());

    }


    /**
     * Prices the plan in whatever currency CurrentPlan.currency holds, not only USD. Count is
     * fixed at one, so the total equals the unit price: a unit of "4.99" gives 1 × 4.99 formatted
     * as "4.99", and "5" gives "5.00".
     */
    private void setPlanPriceUSD() {
        String[] currencies = getResources().getStringArray(R.array.currency_code);
        List<String> currencylist = Arrays.asList(currencies);
        // Uses the same lookup as setCurrency, so the unit amount comes from the row that
        // setCurrency last showed.
        int pos = currencylist.indexOf(CurrentPlan.currency);

        CurrentPlan.vehicle_count = "1";
        CurrentPlan.plan_name = getString(R.string.business);
        // Sent as plan_id by the first payment option in PaymentMethod.
        CurrentPlan.planID = "Marine_Multi_Plan1";
        CurrentPlan.unit_amount = pricelist.get(pos).getPlan1();

        double totalprice = Integer.parseInt(CurrentPlan.vehicle_count) * Float.parseFloat(CurrentPlan.unit_amount);

        // Locale.ENGLISH keeps a period as the decimal separator on any device locale, which
        // initCode relies on when it strips ".00".
        CurrentPlan.paid_amount = String.format(Locale.ENGLISH, "%.2f", totalprice);

        Intent intent = new Intent(this, PaymentMethod.class);
        startActivity(intent);
    }


    /**
     * Returns true only when the saved status is not "Active" and a network is available;
     * otherwise it shows the matching dialog and returns false. The subscription check runs first,
     * so an active subscriber sees that message even when offline.
     */
    private boolean validation() {

        if (SubsStatus.equalsIgnoreCase("Active")) {
            alredySubscription();
            return false;
        } else {

            if (!new NetworkCheck(FlexiPlan.this).isNetworkAvailable()) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(FlexiPlan.this);
                alertDialog.setMessage(R.string.internet_connection_info);
                alertDialog.setTitle(R.string.no_internet_connection);
                alertDialog.setIcon(R.drawable.ic_failed_alert);

                alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return false;
            }

            return true;
        }
    }

    /**
     * Builds a dialog in which a slider writes a whole-number count into a text field and a review
     * button accepts only counts of five or more.
     */
    private void vehicleEntryDialog(final int perVehiclePrice) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FlexiPlan.this);
        builder.setCancelable(false);
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.payble_vehicle_dialog, null);
        builder.setView(dialogView);

        Slider slider = dialogView.findViewById(R.id.slider);
        EditText count = dialogView.findViewById(R.id.count);
        TextView reach_us = dialogView.findViewById(R.id.reach_us);

        reach_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlexiPlan.this, ContactUs.class);
                startActivity(intent);
            }
        });

        slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                try {
                    // Rounds to the nearest whole number, e.g. 4.6 becomes 5; values that round to
                    // zero leave the field unchanged.
                    int data = Math.round(value);
                    if (data > 0) {
                        count.setText("" + data);
                        // Moves the cursor to the end of the new text so further typing appends.
                        count.setSelection(count.getText().toString().length());
                    }
                } catch (Exception e) {

                }

            }
        });


        builder.setPositiveButton(R.string.review_subscription, null); //Set to null. We override the onclick
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();


        // AlertDialog only returns its buttons after show(), so this listener is attached after
        // show; replacing it means a tap no longer closes the dialog on its own.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vehicle = count.getText().toString();

                // An empty field or a count below five, e.g. "3", shows the minimum-subscription
                // message and keeps the dialog open; "5" passes.
                if (vehicle.isEmpty() || Integer.parseInt(vehicle) < 5) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FlexiPlan.this);
                    builder.setTitle(R.string.subscription);
                    builder.setMessage(R.string.minium_subscription);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    alertDialog.dismiss();
                    FlexiPlan.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }

            }
        });

    }


    /**
     * Shows the active-subscription message with a single button that opens ContactUs and closes
     * the dialog.
     */
    private void alredySubscription() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FlexiPlan.this);
        builder.setTitle(R.string.subscription);
        builder.setMessage(R.string.subscription_already_active);
        builder.setNegativeButton(R.string.reach_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FlexiPlan.this, ContactUs.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    //activity back arrow button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is handled as a back press; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
