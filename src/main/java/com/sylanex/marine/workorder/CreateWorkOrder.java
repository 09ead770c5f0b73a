package com.sylanex.marine.workorder;

import android.os.Bundle;
import android.widget.TextView;

import com.sylanex.marine.R;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.database.wo_database.AdditionalCostDB;
import com.sylanex.marine.database.wo_database.LaborDB;
import com.sylanex.marine.database.wo_database.WoPartsDB;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.workorder.additional_cost.HVI_WO_AdditionalCost;
import com.sylanex.marine.workorder.labor.HVI_WO_Labor;
import com.sylanex.marine.workorder.wo_parts.HVI_WO_Parts;
import com.sylanex.marine.workorder.wo_parts.PartsFragment;

import java.util.Locale;

/**
 * One work order and its parts. Opened with "source" ("1" for a saved work order; "insert",
 * "inspection" or "schedule" while it is not saved yet) and "wo_row_id"; an unsaved one may name its
 * vessel in "vehicle_number". The statics tell the work order's tabs which one is open.
 */
public class CreateWorkOrder extends BaseActivity {
    public static String wo_row_id;
    public static String wo_vehicle_number = "";
    public static String workorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_work_order);

        wo_row_id = getIntent().getStringExtra("wo_row_id");
        HVI_Workorder wo = wo_row_id == null ? new HVI_Workorder() : new WorkOrderDB(this).getWoModelByID(wo_row_id);
        String vessel = wo_row_id == null ? getIntent().getStringExtra("vehicle_number") : wo.getVehicle_number();
        wo_vehicle_number = vessel == null ? "" : vessel;
        workorder = wo.getWorkorder();

        ((TextView) findViewById(R.id.workorder)).setText(workorder);
        ((TextView) findViewById(R.id.vessel)).setText(wo_vehicle_number);
        calculateTotalCost("1");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new PartsFragment(getIntent().getStringExtra("source")))
                    .commit();
        }
    }

    /** Shows the sum of the work order's parts, labor and additional costs. */
    public void calculateTotalCost(String source) {
        float total = 0;
        for (HVI_WO_Parts parts : new WoPartsDB(this).getPartsWOList(wo_row_id)) {
            total += amount(parts.getTotal_cost());
        }
        for (HVI_WO_Labor labor : new LaborDB(this).getLaborWOList(wo_row_id)) {
            total += amount(labor.getLabor_cost());
        }
        for (HVI_WO_AdditionalCost cost : new AdditionalCostDB(this).getAdditionalCostList(wo_row_id)) {
            total += amount(cost.getCost());
        }
        ((TextView) findViewById(R.id.total)).setText(String.format(Locale.ENGLISH, "%.2f", total));
    }

    private static float amount(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
