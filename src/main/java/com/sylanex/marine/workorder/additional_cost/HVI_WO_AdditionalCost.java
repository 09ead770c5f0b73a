/*
 * Maps one additional-cost row of a work order to and from JSON; wo_id is the key that the list
 * queries in the sync tests filter on.
 */
package com.sylanex.marine.workorder.additional_cost;

import com.google.gson.annotations.SerializedName;

/**
 * An additional cost (other than parts and labor) on a work order.
 */
public class HVI_WO_AdditionalCost {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("description")
    private String description;
    /**
     * Kept as text, so adding costs up means parsing each value first.
     */
    @SerializedName("cost")
    private String cost;
    @SerializedName("added_date")
    private String added_date;
    @SerializedName("added_by")
    private String added_by;

    public String getmId() {
        return mId;
    }

    public String getCost() {
        return cost;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
