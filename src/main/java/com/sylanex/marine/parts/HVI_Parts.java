/*
 * Holds an inventory part as a Gson-mapped object that is read through its getters, and quantity
 * is the only field with a setter. PartsList builds each row from item_number, item_name,
 * part_number and quantity, and returns mId when a part is picked.
 */
package com.sylanex.marine.parts;

import com.google.gson.annotations.SerializedName;

/**
 * A part held in inventory. item_number is the shop's item number, part_number the maker's, and
 * quantity the stock, as text.
 */
public class HVI_Parts {

    @SerializedName("id")
    private String mId;
    /**
     * Has neither a getter nor a setter here, so it is set only when the object is filled from
     * JSON.
     */
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("item_number")
    private String item_number;
    @SerializedName("part_number")
    private String part_number;
    @SerializedName("item_name")
    private String item_name;
    @SerializedName("item_desc")
    private String item_desc;
    @SerializedName("unit")
    private String unit;
    @SerializedName("amount")
    private String amount;
    /**
     * Quantity is text, so arithmetic needs parsing first; "12" parses to 12, while "" or null
     * would throw.
     */
    @SerializedName("quantity")
    private String quantity;

    public String getmId() {
        return mId;
    }

    public String getItem_number() {
        return item_number;
    }

    public String getPart_number() {
        return part_number;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public String getUnit() {
        return unit;
    }

    public String getAmount() {
        return amount;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Replaces the stock text as given, with no check that it is a number.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
