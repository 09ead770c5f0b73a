/*
 * Stand-in for the camera barcode scanner (a device, not rebuilt here): a plain screen where the
 * code is typed. "Use code" returns CommonStatusCodes.SUCCESS with the text in the "barcode" extra.
 */
package com.sylanex.marine.util.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.sylanex.marine.util.BaseActivity;

public class BarcodeCaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Barcode");
        Button use = new Button(this);
        use.setText("Use code");
        layout.addView(code);
        layout.addView(use);
        setContentView(layout);
        use.setOnClickListener(v -> {
            setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("barcode", code.getText().toString().trim()));
            finish();
        });
    }
}
