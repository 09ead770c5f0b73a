/*
 * Lets a user enter a vessel and description for a work-order request, and picks its mode from the
 * "source" intent extra. onCreate either builds a blank HVI_Workorder or loads the row named by
 * "wo_row_id" and prefills both fields. save() checks both fields and copies them into the object,
 * then inserts it, updates it, or approves it and opens CreateWorkOrder on the same row id. It
 * then returns RESULT_OK and closes.
 */
package com.sylanex.marine.workorder.request;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.sylanex.marine.R;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.CreateWorkOrder;
import com.sylanex.marine.workorder.HVI_Workorder;

/**
 * A work-order request: "insert" makes one, "update" edits one, and "approve" turns one into a work
 * order (status "1") and opens it in CreateWorkOrder.
 */
public class CreateWoRequest extends BaseActivity {
    private EditText vessel, description;
    private HVI_Workorder workorder;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_wo_request);
        vessel = findViewById(R.id.vessel);
        description = findViewById(R.id.description);
        Button save = findViewById(R.id.btn_save);

        source = getIntent().getStringExtra("source");
        if ("insert".equals(source)) {
            workorder = new HVI_Workorder();
        } else {
            workorder = new WorkOrderDB(this).getWoModelByID(getIntent().getStringExtra("wo_row_id"));
            vessel.setText(workorder.getVehicle_number());
            description.setText(workorder.getDescription());
        }
        if ("approve".equals(source)) {
            save.setText(R.string.approve);
        }
        save.setOnClickListener(v -> save());
    }

    private void save() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String vesselText = vessel.getText().toString().trim();
        String descriptionText = description.getText().toString().trim();
        // The vessel is checked first; when both fields are empty, only the vessel field shows the
        // error and takes focus.
        if (vesselText.isEmpty()) {
            vessel.setError(getString(R.string.required));
            vessel.requestFocus();
            return;
        }
        if (descriptionText.isEmpty()) {
            description.setError(getString(R.string.required));
            description.requestFocus();
            return;
        }
        workorder.setVehicle_number(vesselText);
        workorder.setDescription(descriptionText);
        WorkOrderDB db = new WorkOrderDB(this);
        if ("insert".equals(source)) {
            SharedValue shared = new SharedValue(this);
            workorder.setMaster_email(shared.getValue("userEmail", null));
            workorder.setWo_status("0");
            workorder.setCreated_date(shared.getTime());
            db.insert(workorder);
        } else if ("approve".equals(source)) {
            workorder.setWo_status("1");
            // An id beginning "ab12cd34" gives the label "WO-AB12CD34"; the id needs at least
            // eight characters.
            workorder.setWorkorder("WO-" + workorder.getmId().substring(0, 8).toUpperCase());
            db.update(workorder);
            // This starts before this screen finishes and carries the same row id, so the approved
            // order opens straight away.
            Intent intent = new Intent(this, CreateWorkOrder.class);
            intent.putExtra("source", "1");
            intent.putExtra("wo_row_id", workorder.getmId());
            startActivity(intent);
        } else {
            db.update(workorder);
        }
        // Every path that passes validation, approve included, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }
}
