/*
 * Tests the plan screen's currency choice, its price, and the checks that run before payment. The
 * starting currency comes from the telephony network country and can be changed through a
 * searchable list dialog. Paying copies the chosen plan into CurrentPlan's static fields and opens
 * PaymentMethod. When the stored status is Active, or when there is no network, a dialog is shown
 * instead.
 */
package com.sylanex.marine.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.account.ContactUs;
import com.sylanex.marine.subscription.currency.PriceModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8: the plan's currency and price, and the checks before paying. */
public class FlexiPlanTest extends AppTest {

    @Before
    public void newPlan() {
        // CurrentPlan.currency is static and outlives each activity. Resetting it keeps a currency
        // picked in an earlier test, such as IDR, from carrying into this one.
        CurrentPlan.currency = "USD";
        signedIn("skipper@fleet.example");
    }

    /**
     * The network country is set on the shadow TelephonyManager before the activity is built, so
     * the screen sees it when it picks its starting currency.
     */
    private static FlexiPlan open(String country) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso(country);
        return Robolectric.buildActivity(FlexiPlan.class).setup().get();
    }

    private static String text(FlexiPlan plan, int id) {
        return ((TextView) plan.findViewById(id)).getText().toString();
    }

    /**
     * Checks the flag by the drawable resource it was created from, then the title, the currency
     * symbol and the first price text.
     */
    private static void shows(FlexiPlan plan, int flag, String title, String symbol, String price) {
        assertEquals(flag, shadowOf(((ImageView) plan.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(title, text(plan, R.id.title));
        assertEquals(symbol, text(plan, R.id.currency1));
        assertEquals(price, text(plan, R.id.price1));
    }

    @Test
    public void currencyComesFromTheNetworkCountryOrTheDialog() throws Exception {
        // An empty country falls back to USD at 15. gb gives GBP at 10, and the price note ends
        // with the currency code.
        shows(open(""), R.drawable.flag_usd, "USD - United States", "$", "15");

        FlexiPlan plan = open("gb");
        shows(plan, R.drawable.flag_gbp, "GBP - United Kingdom", "£", "10");
        assertEquals(plan.getString(R.string.price_is_in_the) + "GBP", text(plan, R.id.tv_price));

        plan.findViewById(R.id.btn_currency).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list);
        EditText search = dialog.findViewById(R.id.searchBox);
        // The unfiltered dialog lists 44 currencies.
        assertEquals(44, list.getAdapter().getItemCount());
        search.setText("ind");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Going from ind to in must widen the result again, so the filter works on the full list
        // each time rather than on the previous matches. ind then narrows back to the same 2.
        search.setText("in");
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        search.setText("ind");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Idling lets the filtered RecyclerView lay out its rows before the second match is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();

        // The choice must update the flag, title, symbol and price to IDR at 240000, set the
        // static currency and close the dialog.
        shows(plan, R.drawable.flag_idr, "IDR - Indonesia", "Rp", "240000");
        assertEquals("IDR", CurrentPlan.currency);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void currencyCodesFollowThePriceList() {
        List<String> codes = new ArrayList<>();
        // Collects the currency codes in price-list order. They must match the currency_code array
        // resource entry for entry, in the same order.
        for (PriceModel price : new PriceModel().getPriceList()) {
            codes.add(price.getCurrency_code());
        }
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.currency_code)), codes);
    }

    @Test
    public void payOpensPaymentWithThePlan() {
        // The main screen's plan button must lead to FlexiPlan.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_plan).performClick();
        assertEquals(FlexiPlan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        FlexiPlan plan = open("gb");
        plan.findViewById(R.id.btn_pay1).performClick();
        assertEquals(PaymentMethod.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        // With GBP and one unit, paying fills CurrentPlan with count 1, the plan id, the business
        // plan name, unit amount 10 and paid amount 10.00, written with two decimals.
        assertEquals("1", CurrentPlan.vehicle_count);
        assertEquals("Marine_Multi_Plan1", CurrentPlan.planID);
        assertEquals(plan.getString(R.string.business), CurrentPlan.plan_name);
        assertEquals("10", CurrentPlan.unit_amount);
        assertEquals("10.00", CurrentPlan.paid_amount);
    }

    @Test
    public void activeSubscriptionOrNoNetworkStopPayment() {
        // An Active status blocks payment with the subscription dialog. Its negative button leads
        // to ContactUs instead.
        prefs().edit().putString("status", "Active").commit();
        FlexiPlan plan = open("gb");
        plan.findViewById(R.id.btn_pay1).performClick();
        assertEquals(plan.getString(R.string.subscription), dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reachUs = shadowOf(plan).getNextStartedActivity();
        assertEquals(ContactUs.class.getName(), reachUs.getComponent().getClassName());
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, reachUs).setup().get();
        contact.findViewById(R.id.btn_send).performClick();
        // The send button starts a wrapping intent whose EXTRA_INTENT holds the mail intent, and
        // that intent's data must be a mailto link.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@company.example", mail.getDataString());
        // The plan screen started nothing besides ContactUs, because each earlier read consumed
        // its intent.
        assertTrue(shadowOf(plan).getNextStartedActivity() == null);

        // Trial status passes the subscription check, so this block exercises the network check.
        // With no active network info, the no-internet dialog appears and nothing is started.
        prefs().edit().putString("status", "Trial").commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        plan = open("gb");
        plan.findViewById(R.id.btn_pay1).performClick();
        assertEquals(plan.getString(R.string.no_internet_connection), dialogTitle());
        assertTrue(shadowOf(plan).getNextStartedActivity() == null);
    }
}
