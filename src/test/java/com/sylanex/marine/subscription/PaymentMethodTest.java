/*
 * Tests the bill shown by the payment screen and the two ways to pay. Before each test,
 * CurrentPlan's static fields are filled with one unit of the GBP business plan, with customerID
 * set to the text null. With that customer, the bill shows a struck-through price and a free-trial
 * note. A customer taken from the stored payload hides both. Stripe posts to the server and opens
 * the returned checkout page, while PayPal opens a trial or normal page built from the plan. Both
 * payment paths save the currency in SettingDB.
 */
package com.sylanex.marine.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.sylanex.marine.AppTest;
import com.sylanex.marine.R;
import com.sylanex.marine.database.SettingDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** J9: the bill, and payment by Stripe or PayPal. */
public class PaymentMethodTest extends AppTest {

    @Before
    public void plan() {
        signedIn("skipper@fleet.example");
        // These fields are static, so every one is set before each test to keep values left by
        // other tests out.
        FlexiPlan.currency_symbol = "£";
        CurrentPlan.currency = "GBP";
        CurrentPlan.plan_name = "Business";
        CurrentPlan.planID = "Marine_Multi_Plan1";
        CurrentPlan.vehicle_count = "1";
        CurrentPlan.unit_amount = "10";
        CurrentPlan.paid_amount = "10.00";
        CurrentPlan.customerID = "null";
    }

    private static String text(PaymentMethod payment, int id) {
        return ((TextView) payment.findViewById(id)).getText().toString();
    }

    @Test
    public void onlyANewCustomerBillShowsTheTrial() throws Exception {
        PaymentMethod payment = Robolectric.buildActivity(PaymentMethod.class).setup().get();
        assertEquals("Business", text(payment, R.id.tv1));
        assertEquals("1", text(payment, R.id.tv2));
        // tv3 puts a space between the amount and the per-month text, and tv4 does not. tv4 also
        // carries the strike-through paint flag.
        assertEquals("£10 " + payment.getString(R.string.permonth), text(payment, R.id.tv3));
        assertEquals("£10" + payment.getString(R.string.permonth), text(payment, R.id.tv4));
        assertTrue((((TextView) payment.findViewById(R.id.tv4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.free).getVisibility());
        assertEquals(payment.getString(R.string.billingamount_currently) + " £10" + payment.getString(R.string.will_be_charged),
                text(payment, R.id.tv5));

        // An Expired status with a stored payload makes that payload the customer. The bill
        // therefore loses the trial note and tv5, and checkout sends cus_Q7x as customer_id.
        prefs().edit().putString("status", "Expired").putString("payload", "cus_Q7x").commit();
        FlexiPlan plan = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        plan.findViewById(R.id.btn_pay1).performClick();
        PaymentMethod stored = Robolectric.buildActivity(PaymentMethod.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        assertEquals(stored.getString(R.string.billing_amount), text(stored, R.id.bill));
        assertEquals(View.GONE, stored.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, stored.findViewById(R.id.tv5).getVisibility());
        stored.findViewById(R.id.pay1).performClick();
        // The test waits until the server has recorded the checkout request before reading its
        // fields.
        waitFor(() -> !server.received("/stripe/checkout_multi.php").isEmpty());
        assertEquals("cus_Q7x", server.received("/stripe/checkout_multi.php").get(0).get("customer_id"));
    }

    @Test
    public void stripeOpensTheServersCheckout() throws Exception {
        PaymentMethod payment = Robolectric.buildActivity(PaymentMethod.class).setup().get();
        payment.findViewById(R.id.pay1).performClick();
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);

        // With customerID null, the payment is logged as Stripe - GBP-New. Checkout gets
        // customer_id New, quantity 1, and the currency lower-cased to gbp.
        assertEquals("Stripe - GBP-New", server.received("/notification/payment_click.php").get(0).get("payment"));
        Map<String, String> checkout = server.received("/stripe/checkout_multi.php").get(0);
        assertEquals("skipper@fleet.example", checkout.get("email"));
        assertEquals("New", checkout.get("customer_id"));
        assertEquals("1", checkout.get("qty"));
        assertEquals("gbp", checkout.get("currency"));
        Intent page = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The checkout page is opened with a VIEW intent whose URL carries a session parameter.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://app-host.example/stripe/checkout.html?session="));
        assertEquals("GBP", field(new SettingDB(payment).getSettingModel(), "currency"));
        // Opening checkout stores the currency in the settings but leaves the status preference
        // unset.
        assertEquals(null, prefs().getString("status", null));
    }

    @Test
    public void payPalOpensTheTrialOrNormalPage() {
        PaymentMethod payment = Robolectric.buildActivity(PaymentMethod.class).setup().get();
        payment.findViewById(R.id.pay2).performClick();
        // With no customer, the PayPal trial page is opened. Its query is built from the email,
        // plan name, count, paid amount and currency code.
        assertEquals("https://app-host.example/stripe/paypal/paypal_trial.html?email=skipper@fleet.example&plan=Business&count=1&amount=10.00&currency=GBP",
                shadowOf(payment).getNextStartedActivity().getDataString());
        assertEquals("GBP", field(new SettingDB(payment).getSettingModel(), "currency"));

        // A customer id such as cus_42 switches the same button to the normal PayPal page.
        CurrentPlan.customerID = "cus_42";
        payment.findViewById(R.id.pay2).performClick();
        assertTrue(shadowOf(payment).getNextStartedActivity().getDataString().startsWith("https://app-host.example/stripe/paypal/paypal.html?"));
    }
}
