/*
 * Shows the parts from PartsDB, read once in onCreate, as one text row per part in a plain
 * ListView. The rows are built in the same order as the list of parts, so a tapped position
 * indexes the matching part directly.
 */
package com.sylanex.marine.parts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylanex.marine.R;
import com.sylanex.marine.database.PartsDB;
import com.sylanex.marine.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts inventory. Opened with "select", a tap returns the part: result 302 with its "id".
 */
public class PartsList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_list);

        List<HVI_Parts> parts = new PartsDB(this).getPartsList();
        List<String> rows = new ArrayList<>();
        for (HVI_Parts part : parts) {
            // For example, "A1 - Filter (F-22) : 4". A null field is printed as "null" by string
            // concatenation.
            rows.add(part.getItem_number() + " - " + part.getItem_name() + " (" + part.getPart_number() + ") : " + part.getQuantity());
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The extra is read again at each tap; calling equals on the literal also handles a
            // missing extra, which leaves taps doing nothing.
            if ("select".equals(getIntent().getStringExtra("select"))) {
                // position indexes parts because the rows were added in the same order.
                setResult(302, new Intent().putExtra("id", parts.get(position).getmId()));
                finish();
            }
        });
    }
}
