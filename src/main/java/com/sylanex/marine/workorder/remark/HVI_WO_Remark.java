/*
 * Maps one remark on a work order to and from JSON; only the id has Java accessors, and wo_id is
 * the key remark lists are looked up by.
 */
package com.sylanex.marine.workorder.remark;

import com.google.gson.annotations.SerializedName;

/**
 * A remark on a work order.
 */
public class HVI_WO_Remark {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("remark")
    private String remark;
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
