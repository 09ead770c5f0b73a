package com.sylanex.marine.inspection.new_inspection;

/**
 * The inspection being filled in, if any.
 */
public class Step1 {
    public static String INSPECTION_ID;
}
