/*
 * Backs an ExpandableListView with sections as groups and their checklist items as children,
 * finding each group's children in a map keyed by the group object itself. Row buttons either
 * start Item_Activity for result with request code 888 or open Material dialogs that write through
 * ChecklistDB2 for sections and ChecklistDB3 for items. Section renames and deletions also change
 * the in-memory group list and call notifyDataSetChanged, while the item dialogs only write to the
 * database. Rows whose user email equals either of two fixed values refuse edits and deletes with
 * a toast, and a source of "library" hides the edit buttons on both row types.
 */
package com.sylanex.marine.inspection_form;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.marine.R;
import com.sylanex.marine.database.ChecklistDB2;
import com.sylanex.marine.database.ChecklistDB3;
import com.sylanex.marine.util.LineEdittext;
import com.sylanex.marine.util.SharedValue;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TreeAdapter extends BaseExpandableListAdapter{

    private Context context;
    /**
     * Group order defines every groupPosition this adapter receives or captures in its dialogs.
     */
    private List<HVI_Checklist2> listDataGroup;
    /**
     * Every group in listDataGroup needs an entry here, because getChild and getChildrenCount look
     * children up by the group object taken from the list.
     */
    private HashMap<HVI_Checklist2, List<HVI_Checklist3>> listDataChild;
    private String inspection_id, source;
    private SharedValue shared;
    /**
     * Read once in the constructor with a null default; the item dialogs stamp it on rows with ""
     * + userEmail, so a missing value is stored as the text "null".
     */
    private String userEmail;

    public TreeAdapter(Context context, List<HVI_Checklist2> listDataGroup, HashMap<HVI_Checklist2, List<HVI_Checklist3>> listDataChild, String inspection_id, String source) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listDataChild;
        this.inspection_id = inspection_id;
        this.source = source;
        this.shared = new SharedValue(context);
        this.userEmail = shared.getValue("userEmail",null);

    }

    /**
     * Two-step lookup: the group at groupPosition, then that group's child list at childPosititon;
     * a group with no map entry throws NullPointerException here.
     */
    public Object getChild(int groupPosition, int childPosititon) {
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
    }

    /**
     * Removes only the group; its child list stays in the map but is never reached again, since
     * every lookup starts from listDataGroup.
     */
    public void removeItem(int position) {
        listDataGroup.remove(position);
        notifyDataSetChanged();
    }


    /**
     * Ids are plain positions; hasStableIds returns false, so the list does not treat them as
     * lasting across data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one checklist row, reusing convertView when given, so every visibility below is set in
     * both branches to keep a recycled row from carrying the previous item's state.
     */
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final HVI_Checklist3 childItem = (HVI_Checklist3) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.tree_list_item, null);
        }

        TextView inspection_name = convertView.findViewById(R.id.inspection_tv);
        inspection_name.setText(childItem.getChecklist());

        String qId = childItem.getmId();

        final ImageView btn_content = convertView.findViewById(R.id.edit);

        final ImageView add_new_item = convertView.findViewById(R.id.add_new_item);

        final TextView inspectionNo_tv=convertView.findViewById(R.id.inspectionNo_tv);
        // Numbers rows from 1 within their group, e.g. the third child shows "3.".
        inspectionNo_tv.setText((childPosition+1)+".");

        TextView line=convertView.findViewById(R.id.line);


        // The add button and its divider appear only under a group's last child, and only when
        // that child's email matches neither fixed value.
        if(isLastChild){
            if(childItem.getUser_email().equalsIgnoreCase("2341995") || childItem.getUser_email().equalsIgnoreCase("2341990")){
                add_new_item.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else{
                add_new_item.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }

        }else {
            add_new_item.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // "sample" is the id of the placeholder child TreeChecklist adds to an empty section; it
        // gets no number and no edit button, yet as the only, and so last, child it can still show
        // the add button.
        if (qId.equals("sample")) {
            btn_content.setVisibility(View.GONE);
            inspectionNo_tv.setVisibility(View.GONE);
        } else {
            btn_content.setVisibility(View.VISIBLE);
            inspectionNo_tv.setVisibility(View.VISIBLE);
        }

        //now add new item button
        add_new_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException on click.
                Activity activity=(Activity)context;
                Intent intent=new Intent(context,Item_Activity.class);
                // Insert mode passes only the template and section ids taken from the tapped
                // child, so the new item lands in the same section.
                intent.putExtra("type","insert");
                intent.putExtra("template_id",childItem.getGroup_id());
                intent.putExtra("section_id",childItem.getSubgroup_id());
                activity.startActivityForResult(intent,888);
            }
        });

        btn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update mode also passes the item id; rows owned by either fixed email only get a
                // toast.
                if(!childItem.getUser_email().equalsIgnoreCase("2341995") && !childItem.getUser_email().equalsIgnoreCase("2341990")) {
                    Activity activity=(Activity)context;
                    Intent intent=new Intent(context,Item_Activity.class);
                    intent.putExtra("type","update");
                    intent.putExtra("template_id",childItem.getGroup_id());
                    intent.putExtra("section_id",childItem.getSubgroup_id());
                    intent.putExtra("id",childItem.getmId());
                    activity.startActivityForResult(intent,888);
                }else {
                    Toast.makeText(context,R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Runs after the visibility set above so that a library source hides the edit button
        // regardless of the row.
        if (source!=null && source.equals("library")){
            btn_content.setVisibility(View.GONE);
        }


        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // requireNonNull makes a group without a child list fail with NullPointerException instead
        // of counting as empty.
        return Objects.requireNonNull(this.listDataChild.get(this.listDataGroup.get(groupPosition))).size();
    }

    public Object getGroup(int groupPosition) {
        return this.listDataGroup.get(groupPosition);
    }

    public int getGroupCount() {
        return this.listDataGroup.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a section header; groupPosition and item are captured by the click listener, so a
     * dialog opened from it acts on the position the row had when it was bound.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.tree_list_header, null);
        }

        final HVI_Checklist2 item = (HVI_Checklist2) getGroup(groupPosition);

        TextView textViewSectionTitle = convertView.findViewById(R.id.textViewGroup);
        ImageView btn_content = convertView.findViewById(R.id.edit);

        textViewSectionTitle.setTypeface(null, Typeface.BOLD);


        textViewSectionTitle.setText(item.getSub_group());

        btn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sections whose email matches neither fixed value can be renamed or deleted.
                if(!item.getUser_email().equalsIgnoreCase("2341995") && !item.getUser_email().equalsIgnoreCase("2341990")) {
                    updateNewSection(item, groupPosition);
                }else {
                    Toast.makeText(context,R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                }

            }
        });

        if (source!=null && source.equals("library")){
            btn_content.setVisibility(View.GONE);
        }


        return convertView;
    }



    /**
     * Replaces the group at position and redraws; TreeAdapter's rename passes the same object
     * back, so the child map still matches.
     */
    public void updateSectionItem(int position, HVI_Checklist2 item) {
        listDataGroup.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * Shows a dialog prefilled with the section name: Update writes the new name through
     * ChecklistDB2, Delete asks for confirmation before removing the section, Cancel closes.
     */
    private void updateNewSection(final HVI_Checklist2 item, final int groupPosition) {

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.edit_section);

        // Set up the input
        final EditText input = new EditText(context);

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

// Specify the type of input expected

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(input);

        input.setText(item.getSub_group());
        // Places the cursor after the existing name so typing continues it.
        input.setSelection(item.getSub_group().length());

        builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(!item.getUser_email().equalsIgnoreCase("2341995") && !item.getUser_email().equalsIgnoreCase("2341990")) {
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.delete);
                    builder.setMessage(R.string.delete_confirm);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ChecklistDB2 db = new ChecklistDB2(context);
                            // The database row goes first, then the list entry; removeItem shifts
                            // later groups down, e.g. deleting position 1 of 3 moves the former
                            // position 2 to 1.
                            db.delete(item.getmId());
                            removeItem(groupPosition);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    });

                    builder.create().show();
                }else {
                    Toast.makeText(context,R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Set up the buttons
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String name = input.getText().toString().trim();

                // A blank or whitespace-only name writes nothing and leaves the section as it was.
                if (name.trim().isEmpty()) {
                    input.requestFocus();
                    input.setError(context.getString(R.string.required));
                    return;
                }

                // The existing item is renamed in place, so it stays the same key in
                // listDataChild and its children still resolve.
                item.setSub_group("" + name);

                ChecklistDB2 db = new ChecklistDB2(context);
                db.update(item);


                updateSectionItem(groupPosition, item);

            }
        });

        builder.create().show();
    }

    /**
     * Opens a non-cancelable dialog, so only Add or Cancel closes it; Add stores a new item in the
     * given section with fixed defaults.
     */
    public void addInspectionItenDialogBox(final String group_id, final String subgroup_id, final int position) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.checklist_add_update, null);
        builder.setView(dialogLayout);

        final LineEdittext et_newChecklist = dialogLayout.findViewById(R.id.et1);
        ImageView im_speechr = dialogLayout.findViewById(R.id.im_speechr);
        im_speechr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String checklist = et_newChecklist.getText().toString().trim();

                if (checklist.isEmpty()) {
                    Toast.makeText(context, R.string.form_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                ChecklistDB3 db = new ChecklistDB3(context);
                // The stored item count for this section sets the new item's place in the order.
                List<HVI_Checklist3> tList = db.getChecklist(group_id, subgroup_id);


                HVI_Checklist3 item = new HVI_Checklist3();
                item.setUser_email("" + userEmail);
                item.setGroup_id("" + group_id);
                item.setSubgroup_id("" + subgroup_id);
                item.setChecklist("" + checklist);
                // Puts the item after the existing ones, e.g. four stored items give sort order 5,
                // matching the ascending sort TreeChecklist applies.
                item.setSort_order(tList.size()+1);
                // Defaults: data type "1", not required, and empty range, instruction and link.
                item.setData_type("1");
                item.setRequired("0");
                item.setRange("");
                item.setInstruction("");
                item.setInstruction_link("");


                db = new ChecklistDB3(context);
                db.insert(item);

                dialog.dismiss();

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The window exists once create has run; the keyboard opens with the dialog so the user
        // can type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    /**
     * Edits an item's text in a non-cancelable dialog, and offers Delete behind a second
     * confirmation.
     */
    public void editInspectionItenDialogBox(final HVI_Checklist3 childItem, final int position) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.checklist_add_update, null);
        builder.setView(dialogLayout);

        final LineEdittext et_newChecklist = dialogLayout.findViewById(R.id.et1);
        ImageView im_speechr = dialogLayout.findViewById(R.id.im_speechr);
        im_speechr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        et_newChecklist.setText(childItem.getChecklist());
        et_newChecklist.setSelection(childItem.getChecklist().length());
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String checklist = et_newChecklist.getText().toString().trim();

                if (checklist.trim().isEmpty()) {
                    Toast.makeText(context, R.string.form_required, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Builds a fresh row that keeps the id and every other field of childItem,
                // replacing only the text and the user email, so update rewrites the same record.
                HVI_Checklist3 item = new HVI_Checklist3();
                item.setmId(childItem.getmId());
                item.setUser_email("" + userEmail);
                item.setGroup_id("" + childItem.getGroup_id());
                item.setSubgroup_id("" + childItem.getSubgroup_id());
                item.setChecklist("" + checklist);
                item.setSort_order(childItem.getSort_order());
                item.setData_type(childItem.getData_type());
                item.setRequired(childItem.getRequired());
                item.setRange(childItem.getRange());
                item.setInstruction(childItem.getInstruction());
                item.setInstruction_link(childItem.getInstruction_link());


                ChecklistDB3 db = new ChecklistDB3(context);

                db.update(item);

                dialog.dismiss();

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The two fixed emails block deletion with a toast, as in the other dialogs.
                if(!childItem.getUser_email().equalsIgnoreCase("2341995") && !childItem.getUser_email().equalsIgnoreCase("2341990")) {
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.delete);
                    builder.setMessage(R.string.delete_confirm);

                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ChecklistDB3 db = new ChecklistDB3(context);
                            db.delete(childItem.getmId());

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();

                    // Closes the edit dialog right after showing the confirmation, leaving only
                    // the confirmation on screen.
                    dialog.dismiss();
                }else {
                    Toast.makeText(context,R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.create().show();
    }


    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
