/*
 * Shows one text box. On save it trims the text and rejects it when empty, then either updates the
 * loaded item or fills a new one with defaults and inserts it. It ends with RESULT_OK so the
 * caller can refresh.
 */
package com.sylanex.marine.inspection_form;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.sylanex.marine.R;
import com.sylanex.marine.database.ChecklistDB3;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

/**
 * Adds ("insert") or edits ("update", with "id") one item of a form section ("template_id",
 * "section_id"). A new item goes last in its section, with TreeAdapter's defaults.
 */
public class Item_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_activity);
        EditText text = findViewById(R.id.et1);
        String type = getIntent().getStringExtra("type");
        String groupId = getIntent().getStringExtra("template_id");
        String subgroupId = getIntent().getStringExtra("section_id");
        ChecklistDB3 db = new ChecklistDB3(this);
        // An id with no stored match yields getChecklistById()'s blank item, so the box starts
        // empty.
        HVI_Checklist3 item = "update".equals(type) ? db.getChecklistById(getIntent().getStringExtra("id")) : new HVI_Checklist3();
        text.setText(item.getChecklist());

        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String checklist = text.getText().toString().trim();
            if (checklist.isEmpty()) {
                Toast.makeText(this, R.string.form_required, Toast.LENGTH_SHORT).show();
                return;
            }
            // Concatenating with "" turns a missing e-mail into the text "null" rather than a null
            // column.
            item.setUser_email("" + new SharedValue(this).getValue("userEmail", null));
            item.setChecklist(checklist);
            if ("update".equals(type)) {
                db.update(item);
            } else {
                item.setGroup_id("" + groupId);
                item.setSubgroup_id("" + subgroupId);
                // Counted before the insert and from the local store, so a section that already
                // holds 2 items gives the new one sort_order 3.
                item.setSort_order(db.getChecklist(groupId, subgroupId).size() + 1);
                item.setData_type("1");
                item.setRequired("0");
                item.setRange("");
                item.setInstruction("");
                item.setInstruction_link("");
                db.insert(item);
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}
