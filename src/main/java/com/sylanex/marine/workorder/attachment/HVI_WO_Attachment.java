/*
 * Maps one attachment row of a work order to and from JSON; only the id can be read or set from
 * Java, so every other field travels through serialization alone.
 */
package com.sylanex.marine.workorder.attachment;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a work order.
 */
public class HVI_WO_Attachment {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("attachment_name")
    private String attachment_name;
    @SerializedName("attachment_type")
    private String attachment_type;
    @SerializedName("attachment_url")
    private String attachment_url;
    @SerializedName("attached_by")
    private String attached_by;
    @SerializedName("attached_date")
    private String attached_date;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
