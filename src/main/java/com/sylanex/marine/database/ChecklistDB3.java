package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.inspection_form.HVI_Checklist3;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import java.util.List;

/**
 * Form items (HVI_Checklist3).
 */
public class ChecklistDB3 extends SyncTableDB<HVI_Checklist3> {

    public ChecklistDB3(Context context) {
        super(context, "HVI_Checklist3", HVI_Checklist3.class, "user_email");
    }

    /** The items of one section of a form, as a list the caller may change. */
    public List<HVI_Checklist3> getChecklist(String groupId, String subgroupId) {
        return read(QueryOperations.field("group_id").eq(groupId).and().field("subgroup_id").eq(subgroupId));
    }

    public HVI_Checklist3 getChecklistById(String id) {
        return last(QueryOperations.field("id").eq(id), new HVI_Checklist3());
    }
}
