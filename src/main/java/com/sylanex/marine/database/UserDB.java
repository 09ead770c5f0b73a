/*
 * Binds SyncTableDB to the profile table; its pull fetches the rows whose user_email equals the
 * signed-in e-mail.
 */
package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.userprofile.HVI_UserProfile;

/**
 * Account profiles (HVI_UserProfile), one per e-mail.
 */
public class UserDB extends SyncTableDB<HVI_UserProfile> {

    public UserDB(Context context) {
        super(context, "HVI_UserProfile", HVI_UserProfile.class, "user_email");
    }
}
