/*
 * Holds an account profile as a Gson-mapped object that is built with setters only. SignupActivity
 * fills id, user_email, inspector_name and business_type and inserts it into UserDB, leaving the
 * other fields null. Every field is a String and goes out under the key in its @SerializedName,
 * which is "id" for mId.
 */
package com.sylanex.marine.userprofile;

import com.google.gson.annotations.SerializedName;

/**
 * The profile of an account; its id is the account's e-mail.
 */
public class HVI_UserProfile {

    /**
     * When SignupActivity creates the profile, id and user_email hold the same lower-cased e-mail.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("prefix")
    private String prefix;
    @SerializedName("location")
    private String location;
    @SerializedName("inspector_name")
    private String inspector_name;
    @SerializedName("company_name")
    private String company_name;
    @SerializedName("company_address")
    private String company_address;
    @SerializedName("contact")
    private String contact;
    @SerializedName("country")
    private String country;
    @SerializedName("custom1")
    private String custom1;
    @SerializedName("custom2")
    private String custom2;
    /**
     * A count kept as text, such as "3"; nothing here checks that it is a number.
     */
    @SerializedName("vehicle_count")
    private String vehicle_count;
    /**
     * SignupActivity sets this to "MARINE Android".
     */
    @SerializedName("business_type")
    private String business_type;

    /**
     * Each setter stores its argument as given, null included.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setInspector_name(String inspector_name) {
        this.inspector_name = inspector_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setVehicle_count(String vehicle_count) {
        this.vehicle_count = vehicle_count;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }
}
