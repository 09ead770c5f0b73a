/*
 * Holds a vessel record as a Gson-mapped object that is filled through setters. Each field goes
 * out under the key in its @SerializedName, which is the field name itself except for mId, sent as
 * "id". mId is the only field with no setter. Every value is a String, so odometer readings, asset
 * values and dates are stored and sent as text with no parsing or checks.
 */
package com.sylanex.marine.vehicle;

import com.google.gson.annotations.SerializedName;

/**
 * A vessel of the fleet.
 */
public class HVI_VehiclesInv {

    /**
     * Has no setter here, so it is set only when the object is filled from JSON.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("vehicle_categoty")
    private String vehicle_categoty;
    @SerializedName("vehicleName")
    private String vehicleName;
    /**
     * The reading and its unit are separate strings, for example "1200" and a unit name, and
     * nothing here links or converts them.
     */
    @SerializedName("odometer")
    private String odometer;
    @SerializedName("odometer_unit")
    private String odometer_unit;
    @SerializedName("vehicleSerial")
    private String vehicleSerial;
    @SerializedName("vehicleModal")
    private String vehicleModal;
    @SerializedName("vehicle_vin")
    private String vehicle_vin;
    @SerializedName("vehicleOertaor")
    private String vehicleOertaor;
    @SerializedName("imgurl")
    private String imgurl;
    @SerializedName("mode")
    private String mode;
    @SerializedName("status")
    private String status;
    /**
     * A text amount, so it must be parsed before any arithmetic.
     */
    @SerializedName("asset_value")
    private String asset_value;
    /**
     * Dates are text whose format is whatever the caller sets; nothing here parses or compares
     * them.
     */
    @SerializedName("purchase_date")
    private String purchase_date;
    @SerializedName("warrantyExpDate")
    private String warrantyExpDate;
    @SerializedName("maintenancePriority")
    private String maintenancePriority;
    @SerializedName("gps_inspection_flag")
    private String gps_inspection_flag;
    /**
     * The created and modified dates and names are plain strings set by callers; nothing here
     * fills them in automatically.
     */
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("modifiedDate")
    private String modifiedDate;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("modifiedBy")
    private String modifiedBy;

    /**
     * Each setter stores its argument as given, null included.
     */
    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setVehicle_categoty(String vehicle_categoty) {
        this.vehicle_categoty = vehicle_categoty;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setOdometer_unit(String odometer_unit) {
        this.odometer_unit = odometer_unit;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public void setVehicleOertaor(String vehicleOertaor) {
        this.vehicleOertaor = vehicleOertaor;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAsset_value(String asset_value) {
        this.asset_value = asset_value;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setWarrantyExpDate(String warrantyExpDate) {
        this.warrantyExpDate = warrantyExpDate;
    }

    public void setMaintenancePriority(String maintenancePriority) {
        this.maintenancePriority = maintenancePriority;
    }

    public void setGps_inspection_flag(String gps_inspection_flag) {
        this.gps_inspection_flag = gps_inspection_flag;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
