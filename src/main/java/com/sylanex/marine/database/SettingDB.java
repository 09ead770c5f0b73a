package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.model.HVI_Settings;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

/**
 * Account settings (HVI_Settings); a row's id is the account's e-mail.
 */
public class SettingDB extends SyncTableDB<HVI_Settings> {

    public SettingDB(Context context) {
        super(context, "HVI_Settings", HVI_Settings.class, "id");
    }

    /**
     * The account's settings; a new model with the account's id when none is stored, so that
     * update() saves it.
     */
    public HVI_Settings getSettingModel() {
        HVI_Settings setting = new HVI_Settings();
        setting.setmId(userEmail);
        return last(QueryOperations.field("id").eq(userEmail), setting);
    }
}
