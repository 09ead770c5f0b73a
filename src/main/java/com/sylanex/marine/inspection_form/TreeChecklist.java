/*
 * Fragment step of a stepper that lists the sections of the template in TemplateStep1.template_id,
 * with each section's checklist items, in an expandable list driven by TreeAdapter.
 * initListDataQuick rebuilds the group list and child map from ChecklistDB2 and ChecklistDB3 and
 * installs a new adapter; it runs on view creation, after a section is saved, on refreshAdapter
 * and on every activity result. New sections come from a dialog whose positive button checks the
 * name before saving. Verifying the step finishes the host activity and always passes.
 */
package com.sylanex.marine.inspection_form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.marine.R;
import com.sylanex.marine.database.ChecklistDB2;
import com.sylanex.marine.database.ChecklistDB3;
import com.sylanex.marine.form.TemplateStep1;
import com.sylanex.marine.inspection.new_inspection.Step1;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TreeChecklist extends Fragment implements Step {

    private ExpandableListView expandableListView;
    TreeAdapter expandableListViewAdapter;
    View rootView;
    /**
     * Read from the "MARINE" preferences with a null default and stamped on each new section.
     */
    String userEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tree_list_main, container, false);

        userEmail = getActivity().getSharedPreferences("MARINE", Context.MODE_PRIVATE).getString("userEmail", null);

        expandableListView = rootView.findViewById(R.id.expandableListView);

        initListDataQuick();
        MaterialButton fab = rootView.findViewById(R.id.fab);
        fab.setText(getString(R.string.add_section));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewSection();
            }
        });

        String source = getActivity().getIntent().getStringExtra("origin");
        // A "library" origin hides the add-section button here, and the same value passed to
        // TreeAdapter hides the edit buttons.
        if (source!=null && source.equals("library")){
            fab.setVisibility(View.GONE);
        }
        return rootView;
    }


    /**
     * Each call builds new collections and a new adapter, so callers refresh the list simply by
     * calling it again.
     */
    private void initListDataQuick() {

        final List<HVI_Checklist2> listDataGroup = new ArrayList<>();
        HashMap<HVI_Checklist2, List<HVI_Checklist3>> listDataChild = new HashMap<>();

        ChecklistDB2 db = new ChecklistDB2(getActivity());
        List<HVI_Checklist2> sections = db.getSubGroup(TemplateStep1.template_id);
        // Indexes listDataGroup in step with sections, since groups are only appended inside this
        // loop. The key stored is section itself.
        int position=0;
        for (HVI_Checklist2 section : sections) {
            listDataGroup.add(section);
            ChecklistDB3 checklistDB3 = new ChecklistDB3(getActivity());
            List<HVI_Checklist3> list = checklistDB3.getChecklist(TemplateStep1.template_id, section.getmId());

            // An empty section gets an unsaved placeholder child with id "sample" so the group
            // still has a row to tap for adding items.
            if (list.size() == 0) {

                list.add(new HVI_Checklist3("sample", getString(R.string.click_on_button_to_add_item), TemplateStep1.template_id, section.getmId(),section.getUser_email()));
            }
            // Orders items by ascending sort order, e.g. orders 5 and 2 give 5 - 2 = 3, placing
            // the order-2 item first.
            Collections.sort(list, new Comparator<HVI_Checklist3>() {
                @Override
                public int compare(HVI_Checklist3 o1, HVI_Checklist3 o2) {
                    return  o1.getSort_order()-o2.getSort_order();
                }
            });

            // The stored key is the same object that stays in listDataGroup, so the name sort
            // below reorders the list without breaking the map lookups.
            listDataChild.put(listDataGroup.get(position), list);
            position++;
        }


        //sort data by section name
        Collections.sort(listDataGroup, new Comparator<HVI_Checklist2>() {
            @Override
            public int compare(HVI_Checklist2 o1, HVI_Checklist2 o2) {
                return o1.getSub_group().compareToIgnoreCase(o2.getSub_group());
            }
        });


        String source = getActivity().getIntent().getStringExtra("origin");

        expandableListViewAdapter = new TreeAdapter(getActivity(), listDataGroup, listDataChild,Step1.INSPECTION_ID, source);
        expandableListView.setAdapter(expandableListViewAdapter);
    }






    /**
     * Asks for a section name; text input capitalises sentences.
     */
    private void addNewSection() {

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.section_name);

        // Set up the input
        final EditText input = new EditText(getActivity());

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

// Specify the type of input expected

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(input);

        DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String name = input.getText().toString().trim();

                if (!name.trim().isEmpty()) {
                    save(name);
                    dialog.dismiss();
                } else {
                    input.requestFocus();
                    input.setError(getString(R.string.required));
                }

                // Hides the keyboard for the activity window after every save attempt, valid or
                // not.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        };
        builder.setPositiveButton(R.string.save, onSave);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any open keyboard before the dialog appears.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.show();
        // A button set through the builder always closes the dialog, so a blank name would hide
        // its own error; the button's own listener keeps the dialog open until save dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Reloads all sections and items; i does not change what is loaded.
     */
    public void refreshAdapter(int i) {
        initListDataQuick();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request or result code, including a cancelled Item_Activity, triggers a full reload.
        initListDataQuick();
        Log.i("avd","hello");
    }



    /**
     * Inserts a section under the current template and reloads, so it appears at its alphabetical
     * place; "" + userEmail stores a missing email as "null".
     */
    protected void save(String title) {

        HVI_Checklist2 item = new HVI_Checklist2();
        item.setUser_email(""+userEmail);
        item.setGroup_id("" + TemplateStep1.template_id);
        item.setSub_group("" + title);
        Log.i("qweas",""+title);
        ChecklistDB2 db = new ChecklistDB2(getActivity());

        db.insert(item);

        initListDataQuick();




    }



    /**
     * Finishes the host activity before returning, so leaving this step closes the screen.
     */
    public boolean validation() {
        boolean status = true;
        getActivity().finish();

        return status;
    }




    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returned only when validation fails, which never happens since validation always returns
        // true; the stepper treats null as passed.
        VerificationError verificationError = new VerificationError("");

        boolean status = validation();
        if (!status)
            return verificationError;

        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

}
