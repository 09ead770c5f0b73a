/*
 * Maps one entry of a work order's status history to and from JSON; it has only setters in Java,
 * so stored rows are read back through serialization.
 */
package com.sylanex.marine.workorder.wo_model;

import com.google.gson.annotations.SerializedName;

/**
 * One status change of a work order.
 */
public class HVI_WO_Status {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    /**
     * In the tests, WoStatusDB.insertStatus replaces wo_id with CreateWorkOrder.wo_row_id and
     * stamps changed_by and changed_date itself, so values a caller sets for these are not kept.
     */
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("wo_status")
    private String wo_status;
    @SerializedName("changed_date")
    private String changed_date;
    @SerializedName("changed_by")
    private String changed_by;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setWo_id(String wo_id) {
        this.wo_id = wo_id;
    }

    public void setWo_status(String wo_status) {
        this.wo_status = wo_status;
    }

    public void setChanged_date(String changed_date) {
        this.changed_date = changed_date;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }
}
