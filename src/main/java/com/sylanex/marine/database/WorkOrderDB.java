package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.workorder.HVI_Workorder;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import java.util.List;

/**
 * Work orders and work-order requests (HVI_Workorder).
 */
public class WorkOrderDB extends SyncTableDB<HVI_Workorder> {

    public WorkOrderDB(Context context) {
        super(context, "HVI_Workorder", HVI_Workorder.class, "master_email");
    }

    /** The account's requests: work orders whose status is still "0". */
    public List<HVI_Workorder> getRequestWo() {
        return read(owned().and().field("wo_status").eq("0"));
    }

    public HVI_Workorder getWoModelByID(String id) {
        return last(QueryOperations.field("id").eq(id), new HVI_Workorder());
    }
}
