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
     * The account's settings. An account without any (one that signed up by e-mail) gets them
     * stored now, so that update() has a row to change, here and on the server.
     */
    public HVI_Settings getSettingModel() {
        HVI_Settings setting = last(QueryOperations.field("id").eq(userEmail), null);
        if (setting == null) {
            setting = new HVI_Settings();
            setting.setmId(userEmail);
            insert(setting);
        }
        return setting;
    }
}
