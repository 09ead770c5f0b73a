/*
 * Holds one inspection report as the row InspectionDB stores and syncs. Each field's
 * SerializedName is both its JSON key for Gson and, through SyncTableDB's table definition, a
 * String column of the local store, so every value, counts and readings included, travels as text.
 * The names mix camelCase and snake_case; the local columns and the pushed JSON use these exact
 * strings, so renaming one changes the column it maps to. The class exposes setters only.
 */
package com.sylanex.marine.inspection;

import com.google.gson.annotations.SerializedName;

/**
 * An inspection report.
 */
public class HVI_Dashboard {

    /**
     * Settable here: an id set before saveDashboard() becomes the row's id; left null, the id
     * comes from the insert, and insert() returns it.
     */
    @SerializedName("id")
    private String mId;
    /**
     * InspectionDB's owner column: the pull fetches only rows whose user_name equals the signed-in
     * e-mail, so set it to that e-mail or the row is left out of later pulls.
     */
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("report_no")
    private String report_no;
    @SerializedName("location")
    private String location;
    /**
     * Both coordinates share one String column; nothing in this class parses or checks its format.
     */
    @SerializedName("lat_long")
    private String lat_long;
    @SerializedName("full_location")
    private String full_location;
    /**
     * Time and date are separate text columns; the store enforces no type or format on either.
     */
    @SerializedName("inspection_time")
    private String inspection_time;
    @SerializedName("inspection_date")
    private String inspection_date;
    @SerializedName("inspector")
    private String inspector;
    @SerializedName("inspector_id")
    private String inspector_id;
    @SerializedName("form_id")
    private String form_id;
    @SerializedName("group_name")
    private String group_name;
    /**
     * vehicleName, vehicleSerial, vehicle_vin and vehicleModal copy the vessel's details into the
     * report as text; no column holds a VehicleDB row's id.
     */
    @SerializedName("vehicleName")
    private String vehicleName;
    @SerializedName("vehicleSerial")
    private String vehicleSerial;
    @SerializedName("vehicle_vin")
    private String vehicle_vin;
    /**
     * Text, not a number, because every column is defined as String; parse it before comparing or
     * sorting readings numerically.
     */
    @SerializedName("meter_reading")
    private String meter_reading;
    @SerializedName("vehicleModal")
    private String vehicleModal;
    /**
     * field1 to field5, custom1 and custom2 are generic text columns that this class gives no
     * fixed meaning.
     */
    @SerializedName("field1")
    private String field1;
    @SerializedName("field2")
    private String field2;
    @SerializedName("field3")
    private String field3;
    @SerializedName("field4")
    private String field4;
    @SerializedName("field5")
    private String field5;
    @SerializedName("vehicle_status")
    private String vehicle_status;
    @SerializedName("maintenance_required")
    private String maintenance_required;
    @SerializedName("maintenance_priority")
    private String maintenance_priority;
    /**
     * repair and replace each have a free-text note column, repair_note and replace_note, and all
     * four are set independently.
     */
    @SerializedName("repair")
    private String repair;
    @SerializedName("replace")
    private String replace;
    @SerializedName("repair_note")
    private String repair_note;
    @SerializedName("replace_note")
    private String replace_note;
    @SerializedName("overall_condition")
    private String overall_condition;
    @SerializedName("safe_to_use")
    private String safe_to_use;
    @SerializedName("remark")
    private String remark;
    @SerializedName("pdf_file_path")
    private String pdf_file_path;
    @SerializedName("custom2")
    private String custom2;
    @SerializedName("custom1")
    private String custom1;
    /**
     * Stored as text like every other column; SyncTableDB's push and pull never read it.
     */
    @SerializedName("uploaded")
    private String uploaded;
    @SerializedName("archive")
    private String archive;
    /**
     * The model does not fill it; the caller must set it.
     */
    @SerializedName("app_version")
    private String app_version;
    @SerializedName("location_id")
    private String location_id;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public void setFull_location(String full_location) {
        this.full_location = full_location;
    }

    public void setInspection_time(String inspection_time) {
        this.inspection_time = inspection_time;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public void setInspector_id(String inspector_id) {
        this.inspector_id = inspector_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public void setMaintenance_required(String maintenance_required) {
        this.maintenance_required = maintenance_required;
    }

    public void setMaintenance_priority(String maintenance_priority) {
        this.maintenance_priority = maintenance_priority;
    }

    public void setRepair(String repair) {
        this.repair = repair;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public void setRepair_note(String repair_note) {
        this.repair_note = repair_note;
    }

    public void setReplace_note(String replace_note) {
        this.replace_note = replace_note;
    }

    public void setOverall_condition(String overall_condition) {
        this.overall_condition = overall_condition;
    }

    public void setSafe_to_use(String safe_to_use) {
        this.safe_to_use = safe_to_use;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPdf_file_path(String pdf_file_path) {
        this.pdf_file_path = pdf_file_path;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Like every setter here, it stores the value as given, with no check or trimming.
     */
    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
