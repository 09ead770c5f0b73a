/*
 * Binds SyncTableDB to the incident-report table; sync() pulls the rows whose user_email is the
 * signed-in e-mail.
 */
package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.incident_report.HVI_Acidental;

/**
 * Incident reports (HVI_Acidental).
 */
public class AcidentalReportDB extends SyncTableDB<HVI_Acidental> {

    public AcidentalReportDB(Context context) {
        super(context, "HVI_Acidental", HVI_Acidental.class, "user_email");
    }
}
