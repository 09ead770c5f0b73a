/*
 * Shows a summary of the chosen plan and opens a checkout page in a browser tab. It reads the
 * static CurrentPlan fields and FlexiPlan.currency_symbol, which FlexiPlan fills before starting
 * this screen, and initCode renders them. The first option posts the plan details to a checkout
 * endpoint and opens the URL returned as the response body. The second builds a query-string URL
 * and opens it directly. Both options first queue a notification through sendMail, and both store
 * the currency in SettingDB.
 */
package com.sylanex.marine.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylanex.marine.R;
import com.sylanex.marine.database.SettingDB;
import com.sylanex.marine.model.HVI_Settings;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethod extends BaseActivity {

    LinearLayout pay1, pay2, pay3;
    String email;
    SharedValue shared;
    /**
     * Shown only while the first option's checkout request is running.
     */
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.choose_payment_method);

        // Must run before any click, because the first option's handler calls show on this dialog.
        progressStuff();
        shared = new SharedValue(this);
        email = shared.getValue("userEmail", "null");

        pay1 = findViewById(R.id.pay1);
        pay2 = findViewById(R.id.pay2);
        pay3 = findViewById(R.id.pay3);

        pay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "null" marker becomes "New", and the same value goes into both the
                // notification label and the customer_id parameter.
                String uid = CurrentPlan.customerID.equalsIgnoreCase("null") ? "New" : CurrentPlan.customerID;
                String pay_status = "Stripe - " + CurrentPlan.currency + "-" + uid;
                // The notification is queued before the checkout request, and its outcome does not
                // affect checkout.
                sendMail(pay_status);
                progress_dialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-host.example/stripe/checkout_multi.php"
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is used as the checkout URL with no further parsing.
                        progress_dialog.dismiss();

                        // The currency is stored only after a successful response, before the page
                        // is launched.
                        SettingDB settingDB = new SettingDB(PaymentMethod.this);
                        HVI_Settings settingModel = settingDB.getSettingModel();
                        settingModel.setCurrency(CurrentPlan.currency);
                        settingDB.update(settingModel);

                        try {
                            // The tab is pinned to a single browser package; if that launch
                            // throws, e.g. because the package is absent, the system browser
                            // selector is tried, and if nothing resolves no page opens.
                            CustomTabsIntent.Builder customIntent = new CustomTabsIntent.Builder();
                            customIntent.setToolbarColor(ContextCompat.getColor(PaymentMethod.this, R.color.colorAccent));
                            customIntent.addDefaultShareMenuItem();
                            CustomTabsIntent customTabsIntent = customIntent.build();
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(PaymentMethod.this, Uri.parse(response));
                        } catch (Exception e) {
                            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                            intent.setData(Uri.parse(response));
                            if (intent.resolveActivity(PaymentMethod.this.getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only closes the progress dialog: no message is shown
                        // and the currency is not stored.
                        progress_dialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("email", email);
                        params.put("customer_id", uid);
                        params.put("plan_id", CurrentPlan.planID);
                        params.put("qty", CurrentPlan.vehicle_count);
                        // The currency is sent in lower case, e.g. "EUR" becomes "eur".
                        params.put("currency", CurrentPlan.currency.toLowerCase());
                        return params;
                    }
                };

                // Each attempt waits up to 10 seconds, with Volley's default retry count and
                // backoff.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Each click creates a new request queue for this one request.
                Volley.newRequestQueue(PaymentMethod.this).add(stringRequest);

            }
        });


        pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paypalPay();
            }
        });

        pay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        initCode();
    }

    /**
     * Posts the account email, a payment label and a fixed app name. Both listeners are empty, so
     * success and failure are silent to the user.
     */
    private void sendMail(String payment_status) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://notify-host.example/notification/payment_click.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("master_email", email);
                params.put("payment", payment_status);
                params.put("app_name", "Marine App");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void initCode() {

        TextView ccSymbol = findViewById(R.id.tv_free);
        // The free-row amount is the symbol followed by "0.00", e.g. "$0.00".
        ccSymbol.setText(FlexiPlan.currency_symbol +"0.00");

        TextView plantype = findViewById(R.id.tv1);
        TextView vehicle = findViewById(R.id.tv2);
        TextView price = findViewById(R.id.tv3);
        TextView subtotal = findViewById(R.id.tv4);
        TextView total = findViewById(R.id.tv5);
        TextView billtitle = findViewById(R.id.bill);
        RelativeLayout free = findViewById(R.id.free);
        String paid_amount = CurrentPlan.paid_amount;
        // Because paid_amount is formatted to two decimals, ".00" can only appear at the end:
        // "5.00" shows as "5", while "4.99" stays as it is.
        if (paid_amount.contains(".00")) {
            paid_amount = paid_amount.replace(".00", "");
        }
        // The "null" customer marker means a new customer: the trial row and total line are shown
        // and the subtotal is struck through. Otherwise the billing-amount title is used and both
        // are hidden.
        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
            total.setText(getString(R.string.billingamount_currently)
                    + " " + FlexiPlan.currency_symbol + paid_amount + getString(R.string.will_be_charged));
            free.setVisibility(View.VISIBLE);
            total.setVisibility(View.VISIBLE);
            subtotal.setPaintFlags(subtotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            billtitle.setText(R.string.billing_amount);
            free.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
        }

        plantype.setText("" + CurrentPlan.plan_name);
        vehicle.setText("" + CurrentPlan.vehicle_count);
        subtotal.setText(FlexiPlan.currency_symbol + paid_amount + getString(R.string.permonth));
        // The unit price comes straight from the price list string, while the subtotal uses the
        // stripped paid_amount.
        price.setText(FlexiPlan.currency_symbol + CurrentPlan.unit_amount + " " + getString(R.string.permonth));

    }

    /**
     * Opens a checkout page with the plan, count, amount and currency in its query string: the
     * trial page for the "null" customer marker, the regular page otherwise. It then stores the
     * currency whether or not a page opened.
     */
    private void paypalPay() {
        String plan_type = CurrentPlan.plan_name;
        String quantity = CurrentPlan.vehicle_count;
        String amount = CurrentPlan.paid_amount;
        String currency = CurrentPlan.currency;

        String url;

        // Unlike the first option, the raw customerID goes into this label, so a new customer
        // appears as "null" here.
        String pay_status = "Paypal - " + CurrentPlan.currency + "-" + CurrentPlan.customerID;
        sendMail(pay_status);

        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
            url = "https://app-host.example/stripe/paypal/paypal_trial.html?email=" + email + "&plan=" + plan_type
                    + "&count=" + quantity + "&amount=" + amount + "&currency=" + currency;
        } else {
            url = "https://app-host.example/stripe/paypal/paypal.html?email=" + email + "&plan=" + plan_type
                    + "&count=" + quantity + "&amount=" + amount + "&currency=" + currency;
        }

        try {
            // Uses the same pinned-tab attempt with the selector fallback as the first option.
            CustomTabsIntent.Builder customIntent = new CustomTabsIntent.Builder();
            customIntent.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
            customIntent.addDefaultShareMenuItem();
            CustomTabsIntent customTabsIntent = customIntent.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (Exception e) {
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        // Runs after the launch attempt and does not depend on its result.
        SettingDB settingDB = new SettingDB(this);
        HVI_Settings settingModel = settingDB.getSettingModel();
        settingModel.setCurrency(currency);
        settingDB.update(settingModel);

    }

    /**
     * Checks that the pinned browser package is installed before trying a tab, and falls back to
     * the browser selector when it is absent or when the tab launch throws. Every exception is
     * caught, so a failure simply opens nothing.
     */
    private void setBrowser(String url) {
        try {
            if (checkInstallation("com.android.chrome")) {
                try {
                    CustomTabsIntent.Builder customIntent = new CustomTabsIntent.Builder();
                    customIntent.setToolbarColor(ContextCompat.getColor(PaymentMethod.this, R.color.colorAccent));
                    customIntent.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = customIntent.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(PaymentMethod.this, Uri.parse(url));
                } catch (Exception e) {

                    try {
                        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(PaymentMethod.this.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } catch (Exception e1) {

                    }

                }
            } else {
                try {
                    Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(PaymentMethod.this.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {


                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true when the package manager knows the package; getPackageInfo throws
     * NameNotFoundException for an absent package, which gives false.
     */
    public boolean checkInstallation(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle(getString(R.string.please_wait));
        progress_dialog.setMessage(getString(R.string.processing_request));
        // Not cancelable, so the user cannot close it while a request runs; only the request
        // listeners dismiss it.
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly instead of using the default back handling.
        finish();
    }

    //activity back arrow button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed and so finishes this screen; other
        // items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
