package com.sylanex.marine.database;

import android.content.Context;

import com.sylanex.marine.parts.HVI_Parts;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import java.util.List;

/**
 * The parts inventory (HVI_Parts), filled by the pull from the server.
 */
public class PartsDB extends SyncTableDB<HVI_Parts> {

    public PartsDB(Context context) {
        super(context, "HVI_Parts", HVI_Parts.class, "master_email");
    }

    public List<HVI_Parts> getPartsList() {
        return read(owned());
    }

    /** The inventory's parts with this part number (the maker's). */
    public List<HVI_Parts> getPartsListByNumber(String part_number) {
        return read(owned().and().field("part_number").eq(part_number));
    }

    /** The part with this item number, or an empty one (never null). */
    public HVI_Parts getPartsByNumber(String item_number) {
        return last(owned().and().field("item_number").eq(item_number), new HVI_Parts());
    }

    public HVI_Parts getPartsByID(String id) {
        return last(QueryOperations.field("id").eq(id), new HVI_Parts());
    }
}
