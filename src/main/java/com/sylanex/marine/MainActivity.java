package com.sylanex.marine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sylanex.marine.database.ChecklistDB2;
import com.sylanex.marine.database.ChecklistDB3;
import com.sylanex.marine.database.PartsDB;
import com.sylanex.marine.database.WorkOrderDB;
import com.sylanex.marine.form.TemplateActivity;
import com.sylanex.marine.subscription.FlexiPlan;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.request.RequestWorkOrder;

/**
 * The screen reached after start, login and sign-up. It opens the work-order requests, the form
 * editor and the subscription plan.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // A new Google user arrives with the account's name; everyone else is greeted by e-mail.
        String name = getIntent().getStringExtra("inspector");
        TextView user = findViewById(R.id.user);
        user.setText(name != null ? name : new SharedValue(this).getValue("userEmail", ""));

        // The parts inventory comes from the web portal: pull it for the work orders' parts. The
        // account's work orders and form sections and items come down the same way.
        new PartsDB(this).sync();
        new WorkOrderDB(this).sync();
        new ChecklistDB2(this).sync();
        new ChecklistDB3(this).sync();

        findViewById(R.id.btn_requests).setOnClickListener(v -> startActivity(new Intent(this, RequestWorkOrder.class)));
        findViewById(R.id.btn_form).setOnClickListener(v -> startActivity(new Intent(this, TemplateActivity.class)));
        findViewById(R.id.btn_plan).setOnClickListener(v -> startActivity(new Intent(this, FlexiPlan.class)));
    }
}
