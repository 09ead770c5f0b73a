/*
 * Binds SyncTableDB to the vessel table; sync() pulls the rows whose user_email matches the
 * signed-in e-mail.
 */
package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.vehicle.HVI_VehiclesInv;

/**
 * The fleet's vessels (HVI_VehiclesInv).
 */
public class VehicleDB extends SyncTableDB<HVI_VehiclesInv> {

    public VehicleDB(Context context) {
        super(context, "HVI_VehiclesInv", HVI_VehiclesInv.class, "user_email");
    }
}
