/*
 * Maps one time-log entry of a work order to and from JSON; only the id has Java accessors, and
 * the sync test runs these entries through insert and delete only.
 */
package com.sylanex.marine.workorder.wo_model;

import com.google.gson.annotations.SerializedName;

/**
 * Time logged on a work order.
 */
public class HVI_WO_TimeLog {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("type")
    private String type;
    @SerializedName("duration")
    private String duration;
    @SerializedName("added_date")
    private String added_date;
    @SerializedName("added_by")
    private String added_by;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
