/*
 * Maps one vessel task to and from JSON; every value, status and source codes included, is a
 * string and is compared as text. Most fields can only be set from Java, and the getters expose
 * just the id, status, checklist and vessel. In the sync tests, TaskDB finds tasks by wo_id, by
 * inspection_id, by checklist_id with vehicle_number, and by task_name with vehicle_number.
 */
package com.sylanex.marine.workorder.task;

import com.google.gson.annotations.SerializedName;

/**
 * A task (fault or job) on a vessel. task_status "0" is new and "4" completed; source "1" is a fault
 * found by an inspection. vehicle_number holds the vessel serial.
 */
public class HVI_WO_Task {

    /**
     * JSON key "id"; TaskDB's lookups and deletes by id take this value.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("vehicle_name")
    private String vehicle_name;
    /**
     * In the tests, getFaultList returned the source "1" task at status "0" but not one at "4",
     * nor a source "2" task.
     */
    @SerializedName("source")
    private String source;
    @SerializedName("added_flag")
    private String added_flag;
    @SerializedName("task_name")
    private String task_name;
    /**
     * The tests count tasks at "4" as completed per work order. TaskDB.update with the flag true
     * spreads a "4" to every task sharing the checklist_id: tasks a and b on c1 both complete,
     * while c on c2 stays at "0".
     */
    @SerializedName("task_status")
    private String task_status;
    @SerializedName("task_type")
    private String task_type;
    @SerializedName("workorder_note")
    private String workorder_note;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("assigned_id")
    private String assigned_id;
    @SerializedName("assigned_name")
    private String assigned_name;
    @SerializedName("added_date")
    private String added_date;
    @SerializedName("added_by")
    private String added_by;
    @SerializedName("inspection_id")
    private String inspection_id;
    @SerializedName("inspection_number")
    private String inspection_number;
    @SerializedName("inspection_note")
    private String inspection_note;
    @SerializedName("reported_date")
    private String reported_date;
    @SerializedName("reported_by")
    private String reported_by;
    @SerializedName("is_checked")
    private String is_checked;
    /**
     * TaskDB fills this itself: in the tests, an inserted task comes back with "Default-001".
     */
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("checklist_id")
    private String checklist_id;

    public String getmId() {
        return mId;
    }

    public String getChecklist_id() {
        return checklist_id;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public void setAdded_flag(String added_flag) {
        this.added_flag = added_flag;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public void setInspection_id(String inspection_id) {
        this.inspection_id = inspection_id;
    }

    public void setInspection_number(String inspection_number) {
        this.inspection_number = inspection_number;
    }

    public void setInspection_note(String inspection_note) {
        this.inspection_note = inspection_note;
    }

    public void setReported_date(String reported_date) {
        this.reported_date = reported_date;
    }

    public void setReported_by(String reported_by) {
        this.reported_by = reported_by;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
