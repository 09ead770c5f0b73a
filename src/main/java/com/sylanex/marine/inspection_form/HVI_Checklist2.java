/*
 * Holds one form section as the row ChecklistDB2 stores and syncs; group_id ties it to its
 * template, and getSubGroup() finds it by that column.
 */
package com.sylanex.marine.inspection_form;

import com.google.gson.annotations.SerializedName;

/**
 * A section of a form (template group_id). It is a HashMap key, so equality stays identity.
 */
public class HVI_Checklist2 {

    /**
     * Has no setter here; HVI_Checklist3.subgroup_id holds this value to place an item in the
     * section.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("sub_group")
    private String sub_group;

    public String getmId() {
        return mId;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getSub_group() {
        return sub_group;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setSub_group(String sub_group) {
        this.sub_group = sub_group;
    }
}
