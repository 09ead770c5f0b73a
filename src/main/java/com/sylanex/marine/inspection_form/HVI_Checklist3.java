/*
 * Holds one form item as the row ChecklistDB3 stores and syncs; Item_Activity fills it, and the DB
 * reads it back by group_id and subgroup_id or by id. Every field has a getter and a setter, and
 * the five-argument constructor sets only the id, text, template, section and owner, leaving
 * sort_order at 0 and the other columns null.
 */
package com.sylanex.marine.inspection_form;

import com.google.gson.annotations.SerializedName;

/**
 * An item of a form section: group_id is the template, subgroup_id the section (HVI_Checklist2's id).
 * sort_order places it in its section.
 */
public class HVI_Checklist3 {

    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("subgroup_id")
    private String subgroup_id;
    @SerializedName("checklist")
    private String checklist;
    /**
     * The only int column, though SyncTableDB defines every local column as String. Item_Activity
     * sets it to the section's item count plus one, so with 3 items a new one gets 4.
     */
    @SerializedName("sort_order")
    private int sort_order;
    /**
     * Item_Activity gives new items "1".
     */
    @SerializedName("data_type")
    private String data_type;
    /**
     * Text, not a boolean; new items from Item_Activity get "0".
     */
    @SerializedName("required")
    private String required;
    /**
     * range, instruction and instruction_link get empty strings, not null, on new items from
     * Item_Activity.
     */
    @SerializedName("range")
    private String range;
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("instruction_link")
    private String instruction_link;

    /**
     * Gson builds rows through it. getChecklistById() also passes a blank item as its fallback, so
     * a missing id yields every field null and sort_order 0.
     */
    public HVI_Checklist3() {
    }

    public HVI_Checklist3(String mId, String checklist, String group_id, String subgroup_id, String user_email) {
        this.mId = mId;
        this.checklist = checklist;
        this.group_id = group_id;
        this.subgroup_id = subgroup_id;
        this.user_email = user_email;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSubgroup_id() {
        return subgroup_id;
    }

    public void setSubgroup_id(String subgroup_id) {
        this.subgroup_id = subgroup_id;
    }

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction_link() {
        return instruction_link;
    }

    public void setInstruction_link(String instruction_link) {
        this.instruction_link = instruction_link;
    }
}
