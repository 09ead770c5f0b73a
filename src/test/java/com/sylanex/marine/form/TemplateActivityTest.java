/*
 * Drives the form template screen end to end under Robolectric. The helpers open TemplateActivity,
 * read rows straight from its ExpandableListView adapter, and answer its dialogs. Item_Activity
 * instances are built from the intents the form starts, and their result codes are fed back to the
 * form. The tests check adding, numbering, renaming and deleting sections and items, that blank
 * text is refused, and that sections belonging to another user, or a form opened with origin
 * "library", cannot be changed. Several checks read the two checklist databases under the static
 * TemplateStep1.template_id rather than the views alone.
 */
package com.sylanex.marine.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylanex.marine.AppTest;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.ChecklistDB2;
import com.sylanex.marine.database.ChecklistDB3;
import com.sylanex.marine.inspection_form.HVI_Checklist2;
import com.sylanex.marine.inspection_form.HVI_Checklist3;
import com.sylanex.marine.inspection_form.Item_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: a form's sections and items. */
public class TemplateActivityTest extends AppTest {

    @Before
    public void user() {
        // Every test runs as a signed-in user, so the sections it creates are the user's own and
        // can be edited.
        signedIn("skipper@fleet.example");
    }

    private static TemplateActivity open(String origin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("origin", origin);
        TemplateActivity form = Robolectric.buildActivity(TemplateActivity.class, intent).setup().visible().get();
        // Idling the main looper runs work the activity has posted, so the tree is filled before
        // any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static ExpandableListAdapter tree(Activity form) {
        return ((ExpandableListView) form.findViewById(R.id.expandableListView)).getExpandableListAdapter();
    }

    private static View group(Activity form, int group) {
        // Passing a null convertView makes the adapter inflate a fresh row, so each call reflects
        // the data as it is now rather than a recycled view.
        return tree(form).getGroupView(group, true, null, form.findViewById(R.id.expandableListView));
    }

    private static View child(Activity form, int group, int child) {
        // The isLastChild flag is computed the way the list view would compute it. The
        // add_new_item button shows only on the last row, so a wrong flag would hide or show it
        // incorrectly.
        return tree(form).getChildView(group, child, child == tree(form).getChildrenCount(group) - 1, null,
                form.findViewById(R.id.expandableListView));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first EditText under a view, or null if the subtree holds
     * none. The instanceof check in the loop condition skips plain leaf views.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the dialog shown last and presses one of its buttons. */
    private static void answer(String text, int button) {
        // Always answers the newest dialog. A null text skips typing, for confirmation dialogs
        // that only need a button press.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            input(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addSection(Activity form, String name) {
        // The floating button opens the name dialog, and the positive button saves the typed
        // section name.
        form.findViewById(R.id.fab).performClick();
        answer(name, DialogInterface.BUTTON_POSITIVE);
    }

    /** Item_Activity, opened from the tree, saves text; its result goes back to the form. */
    private static void item(TemplateActivity form, View button, String text) {
        button.performClick();
        // The form starts Item_Activity for a result. That same intent is reused to build the item
        // screen, so it receives whatever extras the form attached.
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        Item_Activity item = Robolectric.buildActivity(Item_Activity.class, intent).setup().get();
        ((EditText) item.findViewById(R.id.et1)).setText(text);
        item.findViewById(R.id.btn_save).performClick();
        // Returning the item's result code with null data is enough for the form to reload its
        // tree.
        shadowOf(form).receiveResult(intent, shadowOf(item).getResultCode(), null);
    }

    @Test
    public void sectionsAndItemsAreAddedAndEdited() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_form).performClick();
        // The form button on the main screen must lead to TemplateActivity.
        assertEquals(TemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TemplateActivity form = open(null);
        String template = TemplateStep1.template_id;
        addSection(form, "Hull");
        addSection(form, "engine");
        assertEquals(2, tree(form).getGroupCount());
        // The second section added is shown at group 0, so sections are not listed in insertion
        // order, and "Hull" ends up at group 1.
        assertEquals("engine", text(group(form, 0), R.id.textViewGroup));

        // An empty section still shows one placeholder row carrying the hint text, with its edit
        // button hidden.
        View placeholder = child(form, 1, 0);
        assertEquals(form.getString(R.string.click_on_button_to_add_item), text(placeholder, R.id.inspection_tv));
        assertEquals(View.GONE, placeholder.findViewById(R.id.edit).getVisibility());
        item(form, placeholder.findViewById(R.id.add_new_item), "Check anodes");
        // After the first item, child 0 is still the last row, so it carries the add button.
        item(form, child(form, 1, 0).findViewById(R.id.add_new_item), "Check keel");
        assertEquals("Check keel", text(child(form, 1, 1), R.id.inspection_tv));
        assertEquals("2.", text(child(form, 1, 1), R.id.inspectionNo_tv));
        // With two items, only the last row keeps the add button.
        assertEquals(View.GONE, child(form, 1, 0).findViewById(R.id.add_new_item).getVisibility());

        // Editing reuses Item_Activity, and the saved text replaces the existing item in place.
        item(form, child(form, 1, 0).findViewById(R.id.edit), "Check zinc anodes");
        assertEquals("Check zinc anodes", text(child(form, 1, 0), R.id.inspection_tv));

        Robolectric.buildActivity(TemplateActivity.class).setup();
        // Building another form without an origin extra leaves the static template id unchanged.
        assertEquals(template, TemplateStep1.template_id);
    }

    @Test
    public void emptyTextsAreRefused() {
        TemplateActivity form = open(null);
        addSection(form, " ");
        // A name made only of whitespace adds no section.
        assertEquals(0, tree(form).getGroupCount());

        addSection(form, "Deck");
        child(form, 0, 0).findViewById(R.id.add_new_item).performClick();
        // Saving an item with no text shows the required-field toast and writes nothing for that
        // section.
        Item_Activity item = Robolectric.buildActivity(Item_Activity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        item.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.form_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new ChecklistDB3(form).getChecklist(TemplateStep1.template_id, ((HVI_Checklist2) tree(form).getGroup(0)).getmId()).size());
    }

    /**
     * Renaming keeps the section's items and updates the stored subgroup. The neutral button of
     * the edit dialog leads to a confirmation, whose positive button removes the section from both
     * the tree and the database.
     */
    @Test
    public void sectionIsRenamedInPlaceOrDeleted() {
        TemplateActivity form = open(null);
        addSection(form, "Hull");
        item(form, child(form, 0, 0).findViewById(R.id.add_new_item), "Check anodes");

        group(form, 0).findViewById(R.id.edit).performClick();
        answer("Bottom", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bottom", text(group(form, 0), R.id.textViewGroup));
        assertEquals("Check anodes", text(child(form, 0, 0), R.id.inspection_tv));
        assertEquals("Bottom", new ChecklistDB2(form).getSubGroup(TemplateStep1.template_id).get(0).getSub_group());

        group(form, 0).findViewById(R.id.edit).performClick();
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, tree(form).getGroupCount());
        assertEquals(0, new ChecklistDB2(form).getSubGroup(TemplateStep1.template_id).size());
    }

    /**
     * Rows are inserted directly with a user_email that differs from the signed-in user. Reopening
     * the form loads them into its tree.
     */
    @Test
    public void libraryFormsCannotBeChanged() {
        TemplateActivity form = open(null);
        HVI_Checklist2 section = new HVI_Checklist2();
        section.setUser_email("2341995");
        section.setGroup_id(TemplateStep1.template_id);
        section.setSub_group("Library section");
        String id = new ChecklistDB2(form).insert(section);
        new ChecklistDB3(form).insert(new HVI_Checklist3("item-1", "Library item", TemplateStep1.template_id, id, "2341990"));
        form = open(null);

        group(form, 0).findViewById(R.id.edit).performClick();
        // Editing such a section only shows a toast, and no dialog is created.
        assertEquals(form.getString(R.string.library_form_delete_alert), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        View item = child(form, 0, 0);
        assertEquals(View.GONE, item.findViewById(R.id.add_new_item).getVisibility());
        item.findViewById(R.id.edit).performClick();
        // Its item has no add button, and pressing edit starts nothing.
        assertNull(shadowOf(form).getNextStartedActivity());

        // With origin "library", the floating button and every edit button are hidden outright.
        form = open("library");
        assertEquals(View.GONE, form.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, group(form, 0).findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, child(form, 0, 0).findViewById(R.id.edit).getVisibility());
    }
}
