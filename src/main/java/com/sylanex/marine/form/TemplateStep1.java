package com.sylanex.marine.form;

/**
 * The form (template) whose sections and items are being edited.
 */
public class TemplateStep1 {
    public static String template_id;
}
