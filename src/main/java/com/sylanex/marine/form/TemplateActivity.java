package com.sylanex.marine.form;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sylanex.marine.R;
import com.sylanex.marine.inspection_form.TreeChecklist;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

import java.util.UUID;

/**
 * Edits the sections and items of the user's form. The form's id is kept, so the same form opens
 * each time. Item_Activity answers this activity (request 888), which hands the result to the tree.
 */
public class TemplateActivity extends BaseActivity {
    private TreeChecklist checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity);

        SharedValue shared = new SharedValue(this);
        if (shared.getValue("template_id", null) == null) {
            shared.setValue("template_id", UUID.randomUUID().toString());
        }
        TemplateStep1.template_id = shared.getValue("template_id", null);

        checklist = new TreeChecklist();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, checklist).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 888) {
            checklist.refreshAdapter(requestCode);
        }
    }
}
