/*
 * Holds one account's settings as a Gson-mapped object. Each field goes out under the key in its
 * @SerializedName, which is the field name itself except for mId, sent as "id". Every value is a
 * String, so numbers, flags, amounts and tax values travel as text and nothing here parses or
 * checks them. Only setters are declared, so the values can be read back only by reflection, as
 * Gson does.
 */
package com.sylanex.marine.model;

import com.google.gson.annotations.SerializedName;

/**
 * The settings of an account; its id is the account's e-mail.
 */
public class HVI_Settings {

    /**
     * Set to the account's e-mail, as the class comment states.
     */
    @SerializedName("id")
    private String mId;
    /**
     * Each prefix here has a start number beside it, as do the wo_, sc_ and po_ pairs below.
     * Because a start number is text, "0001" keeps its leading zeros, where an int would become 1.
     */
    @SerializedName("report_prefix")
    private String report_prefix;
    @SerializedName("report_start_no")
    private String report_start_no;
    @SerializedName("wo_prefix")
    private String wo_prefix;
    @SerializedName("wo_start_no")
    private String wo_start_no;
    @SerializedName("sc_prefix")
    private String sc_prefix;
    @SerializedName("sc_start_no")
    private String sc_start_no;
    /**
     * A single e-mail address held as plain text, with no format check.
     */
    @SerializedName("notification_email")
    private String notification_email;
    @SerializedName("logo")
    private String logo;
    /**
     * The flags are strings, not booleans; whatever text a caller sets is the value that is sent.
     */
    @SerializedName("fuel_alert_flag")
    private String fuel_alert_flag;
    @SerializedName("fuel_source_flag")
    private String fuel_source_flag;
    /**
     * Text such as "USD"; it is not checked against any list of currencies.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("location_flag")
    private String location_flag;
    @SerializedName("note_flag")
    private String note_flag;
    @SerializedName("image_flag")
    private String image_flag;
    /**
     * tax and the three tax_on_ values below are four separate strings, and nothing here keeps
     * them consistent with one another.
     */
    @SerializedName("tax")
    private String tax;
    @SerializedName("tax_on_parts")
    private String tax_on_parts;
    @SerializedName("tax_on_labor")
    private String tax_on_labor;
    @SerializedName("tax_on_other")
    private String tax_on_other;
    @SerializedName("po_prefix")
    private String po_prefix;
    @SerializedName("po_start_no")
    private String po_start_no;
    /**
     * A text amount, such as "500.00", so any comparison against it needs parsing by the caller.
     */
    @SerializedName("po_pre_approved_limit")
    private String po_pre_approved_limit;
    /**
     * The header and the two footer texts are stored as given, with no length limit.
     */
    @SerializedName("report_header")
    private String report_header;
    @SerializedName("footer_left")
    private String footer_left;
    @SerializedName("footer_right")
    private String footer_right;

    /**
     * Each setter stores the reference as given, null included, with no trimming or case change.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setReport_prefix(String report_prefix) {
        this.report_prefix = report_prefix;
    }

    public void setReport_start_no(String report_start_no) {
        this.report_start_no = report_start_no;
    }

    public void setWo_prefix(String wo_prefix) {
        this.wo_prefix = wo_prefix;
    }

    public void setWo_start_no(String wo_start_no) {
        this.wo_start_no = wo_start_no;
    }

    public void setSc_prefix(String sc_prefix) {
        this.sc_prefix = sc_prefix;
    }

    public void setSc_start_no(String sc_start_no) {
        this.sc_start_no = sc_start_no;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setFuel_alert_flag(String fuel_alert_flag) {
        this.fuel_alert_flag = fuel_alert_flag;
    }

    public void setFuel_source_flag(String fuel_source_flag) {
        this.fuel_source_flag = fuel_source_flag;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLocation_flag(String location_flag) {
        this.location_flag = location_flag;
    }

    public void setNote_flag(String note_flag) {
        this.note_flag = note_flag;
    }

    public void setImage_flag(String image_flag) {
        this.image_flag = image_flag;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTax_on_parts(String tax_on_parts) {
        this.tax_on_parts = tax_on_parts;
    }

    public void setTax_on_labor(String tax_on_labor) {
        this.tax_on_labor = tax_on_labor;
    }

    public void setTax_on_other(String tax_on_other) {
        this.tax_on_other = tax_on_other;
    }

    public void setPo_prefix(String po_prefix) {
        this.po_prefix = po_prefix;
    }

    public void setPo_start_no(String po_start_no) {
        this.po_start_no = po_start_no;
    }

    public void setPo_pre_approved_limit(String po_pre_approved_limit) {
        this.po_pre_approved_limit = po_pre_approved_limit;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public void setFooter_left(String footer_left) {
        this.footer_left = footer_left;
    }

    public void setFooter_right(String footer_right) {
        this.footer_right = footer_right;
    }
}
