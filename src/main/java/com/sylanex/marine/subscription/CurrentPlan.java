package com.sylanex.marine.subscription;

/**
 * The plan being bought: FlexiPlan fills it and PaymentMethod reads it.
 */
public class CurrentPlan {
    public static String currency = "USD";
    public static String vehicle_count;
    public static String plan_name;
    public static String planID;
    public static String unit_amount;
    public static String paid_amount;
    /** The Stripe customer id; "null" while the account has none, which selects the trial. */
    public static String customerID = "null";
}
