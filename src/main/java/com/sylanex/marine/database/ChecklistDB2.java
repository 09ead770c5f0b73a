/*
 * Binds SyncTableDB to the form-section table, pulled by user_email, and reads a template's
 * sections from the device store.
 */
package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.inspection_form.HVI_Checklist2;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import java.util.List;

/**
 * Form sections (HVI_Checklist2).
 */
public class ChecklistDB2 extends SyncTableDB<HVI_Checklist2> {

    public ChecklistDB2(Context context) {
        super(context, "HVI_Checklist2", HVI_Checklist2.class, "user_email");
    }

    /** The sections of a form (template). */
    public List<HVI_Checklist2> getSubGroup(String templateId) {
        // Filters on group_id alone, not the owner column; gives an empty list when nothing
        // matches or the read fails.
        return read(QueryOperations.field("group_id").eq(templateId));
    }
}
