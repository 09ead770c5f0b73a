/*
 * Holds one work order or work-order request as Gson-mapped strings, each field named by its
 * @SerializedName key. CreateWoRequest fills the vessel, description, owner email, status,
 * creation time and label through the setters and passes the object to WorkOrderDB. RequestAdapter
 * reads the vessel, description and creation time for each row it shows.
 */
package com.sylanex.marine.workorder;

import com.google.gson.annotations.SerializedName;

/**
 * A work order. One whose wo_status is "0" is still a request; approving it makes it "1".
 * created_date has the form "dd-MMM-yyyy hh:mm a".
 */
public class HVI_Workorder {

    /**
     * Row id, with no setter here; the approve path in CreateWoRequest reads it from a record
     * loaded by WorkOrderDB.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    /**
     * Work-order label; approval sets it to "WO-" plus the upper-cased first eight characters of
     * mId.
     */
    @SerializedName("workorder")
    private String workorder;
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("description")
    private String description;
    @SerializedName("wo_status")
    private String wo_status;
    /**
     * A new request gets this from SharedValue.getTime() when it is inserted.
     */
    @SerializedName("created_date")
    private String created_date;
    @SerializedName("uploaded")
    private String uploaded;
    @SerializedName("android_path")
    private String android_path;
    @SerializedName("pdf_url")
    private String pdf_url;
    @SerializedName("archive")
    private String archive;

    public String getmId() {
        return mId;
    }

    public String getWorkorder() {
        return workorder;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getDescription() {
        return description;
    }

    public String getWo_status() {
        return wo_status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getUploaded() {
        return uploaded;
    }

    public String getAndroid_path() {
        return android_path;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setWorkorder(String workorder) {
        this.workorder = workorder;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWo_status(String wo_status) {
        this.wo_status = wo_status;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }
}
