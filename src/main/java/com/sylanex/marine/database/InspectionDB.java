/*
 * Binds SyncTableDB to the inspection-report table, whose pull filters on user_name, and saves
 * reports.
 */
package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.inspection.HVI_Dashboard;

/**
 * Inspection reports (HVI_Dashboard); user_name holds the account's e-mail.
 */
public class InspectionDB extends SyncTableDB<HVI_Dashboard> {

    public InspectionDB(Context context) {
        super(context, "HVI_Dashboard", HVI_Dashboard.class, "user_name");
    }

    /**
     * Drops the id insert() returns; the row is stored locally and sync() pushes it.
     */
    public void saveDashboard(HVI_Dashboard report) {
        insert(report);
    }
}
