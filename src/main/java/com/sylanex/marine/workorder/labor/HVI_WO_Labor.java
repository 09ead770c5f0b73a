/*
 * Maps one labor entry of a work order to and from JSON; from Java only the id and labor_cost are
 * exposed, and every other field is set and read through Gson.
 */
package com.sylanex.marine.workorder.labor;

import com.google.gson.annotations.SerializedName;

/**
 * Labor booked on a work order.
 */
public class HVI_WO_Labor {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("wo_id")
    private String wo_id;
    /**
     * In the sync tests, the per-user labor query matches this field together with wo_id.
     */
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("labor_name")
    private String labor_name;
    @SerializedName("labor_code")
    private String labor_code;
    @SerializedName("labor_rate")
    private String labor_rate;
    @SerializedName("labor_time")
    private String labor_time;
    @SerializedName("labor_cost")
    private String labor_cost;
    @SerializedName("labor_note")
    private String labor_note;
    @SerializedName("added_date")
    private String added_date;
    @SerializedName("added_by")
    private String added_by;

    public String getmId() {
        return mId;
    }

    public String getLabor_cost() {
        return labor_cost;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
