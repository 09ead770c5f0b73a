/*
 * Holds one incident report as the row AcidentalReportDB stores and syncs. Each SerializedName
 * value is both the field's JSON key for Gson and, through SyncTableDB's table definition, a
 * String column of the local store, so every value, dates and times included, is kept as text. The
 * class exposes setters only, so it carries reports into the table and has no getters for reading
 * them.
 */
package com.sylanex.marine.incident_report;

import com.google.gson.annotations.SerializedName;

/**
 * An incident report.
 */
public class HVI_Acidental {

    /**
     * Has no setter, so the id stays null until the insert, and SyncTableDB.insert() reads it back
     * from the row the table returns.
     */
    @SerializedName("id")
    private String mId;
    /**
     * AcidentalReportDB's owner column: the pull fetches only rows whose user_email is the
     * signed-in e-mail, so a report saved with another value is left out of later pulls.
     */
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("incident_number")
    private String incident_number;
    @SerializedName("incident_date")
    private String incident_date;
    @SerializedName("incident_time")
    private String incident_time;
    @SerializedName("location")
    private String location;
    @SerializedName("vehicle_name")
    private String vehicle_name;
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("reportedby")
    private String reportedby;
    @SerializedName("file_path")
    private String file_path;
    @SerializedName("blob_path")
    private String blob_path;
    @SerializedName("uploaded")
    private String uploaded;
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("archive")
    private String archive;

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setIncident_number(String incident_number) {
        this.incident_number = incident_number;
    }

    public void setIncident_date(String incident_date) {
        this.incident_date = incident_date;
    }

    public void setIncident_time(String incident_time) {
        this.incident_time = incident_time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setReportedby(String reportedby) {
        this.reportedby = reportedby;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setBlob_path(String blob_path) {
        this.blob_path = blob_path;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }
}
