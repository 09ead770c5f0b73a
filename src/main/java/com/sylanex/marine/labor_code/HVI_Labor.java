/*
 * Holds one labor code row with its rate, description and owner's master_email, all as text. Only
 * the id and location_id have setters, so the other columns are filled only when Gson builds the
 * object from stored or pulled rows.
 */
package com.sylanex.marine.labor_code;

import com.google.gson.annotations.SerializedName;

/**
 * A labor code with its rate.
 */
public class HVI_Labor {

    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("labor_code")
    private String labor_code;
    @SerializedName("labor_rate")
    private String labor_rate;
    @SerializedName("description")
    private String description;
    @SerializedName("location_id")
    private String location_id;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
