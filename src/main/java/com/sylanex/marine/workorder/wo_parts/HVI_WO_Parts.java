/*
 * Holds one part or material line of a work order as plain string fields, each mapped by Gson's
 * SerializedName annotation to a JSON key, with a getter and setter per field. The fragment in
 * this package fills an instance from its entry dialog and stores it through WoPartsDB. The
 * adapter reads it to draw a row. Quantity, cost and total are all kept as text, so callers parse
 * them before doing arithmetic.
 */
package com.sylanex.marine.workorder.wo_parts;

import com.google.gson.annotations.SerializedName;

public class HVI_WO_Parts {

    /**
     * Row id of the stored line. The fragment sets it from the value WoPartsDB.insert returns and
     * passes it to WoPartsDB.delete when the line is removed.
     */
    @SerializedName("id")
    private String mId;

    /**
     * On save this is filled with the user email read from SharedValue.
     */
    @SerializedName("master_email")
    private String master_email;
    /**
     * The fragment copies wo_id, workorder and vehicle_number from static fields of
     * CreateWorkOrder on every save. It loads its list with the same wo_row_id it stores in wo_id.
     */
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("workorder")
    private String workorder;
    @SerializedName("vehicle_number")
    private String vehicle_number;

    /**
     * parts_number and part_number are separate keys with separate values. The fragment reads the
     * stock record's quantity by parts_number, and decides whether stock is tracked at all by
     * looking up part_number.
     */
    @SerializedName("parts_number")
    private String parts_number;
    @SerializedName("part_number")
    private String part_number;
    @SerializedName("parts_name")
    private String parts_name;
    @SerializedName("parts_qty")
    private String parts_qty;
    @SerializedName("parts_cost")
    private String parts_cost;
    @SerializedName("parts_unit")
    private String parts_unit;
    /**
     * Quantity times unit cost, formatted with two decimals, so qty "3" and cost "2.5" give
     * "7.50".
     */
    @SerializedName("total_cost")
    private String total_cost;

    @SerializedName("note")
    private String note;

    /**
     * Set from SharedValue.getTime() on insert. The list sorts by parsing this with the pattern
     * dd-MMM-yyyy hh:mm a; a value that does not parse compares equal to everything.
     */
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

    public String getMaster_email() {
        return master_email;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getWo_id() {
        return wo_id;
    }

    public void setWo_id(String wo_id) {
        this.wo_id = wo_id;
    }

    public String getWorkorder() {
        return workorder;
    }

    public void setWorkorder(String workorder) {
        this.workorder = workorder;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getParts_number() {
        return parts_number;
    }

    public void setParts_number(String parts_number) {
        this.parts_number = parts_number;
    }

    public String getParts_name() {
        return parts_name;
    }

    public String getParts_cost() {
        return parts_cost;
    }

    public String getPart_number() {
        return part_number;
    }

    public void setPart_number(String part_number) {
        this.part_number = part_number;
    }

    public void setParts_cost(String parts_cost) {
        this.parts_cost = parts_cost;
    }

    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    public void setParts_name(String parts_name) {
        this.parts_name = parts_name;
    }

    public String getParts_qty() {
        return parts_qty;
    }

    public void setParts_qty(String parts_qty) {
        this.parts_qty = parts_qty;
    }

    public String getParts_unit() {
        return parts_unit;
    }

    public void setParts_unit(String parts_unit) {
        this.parts_unit = parts_unit;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getAdded_by() {
        return added_by;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
