/*
 * Checks the password reset screen through a single activity, with reset() typing an address,
 * pressing reset and idling the looper before each check. A blank address and a malformed one set
 * errors on the TextInputLayout. An address without a Firebase account gives a toast and no
 * dialog. A known address shows the success dialog, whose negative button finishes the screen.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: the reset mail goes to a known account only. */
public class ResetPasswordActivityTest extends AppTest {

    /**
     * Idling the looper lets the reset callback show its toast or dialog before the caller
     * asserts.
     */
    private static ResetPasswordActivity reset(ResetPasswordActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.btn_reset_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resetMailForKnownAccountOnly() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bosun@fleet.example", "secret1");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        TextInputLayout layout = activity.findViewById(R.id.resetEmail);

        // A single space counts as empty and gives the required error, not the invalid one.
        reset(activity, " ");
        assertEquals(activity.getString(R.string.required), layout.getError().toString());
        reset(activity, "bosun@");
        assertEquals(activity.getString(R.string.invalid_email), layout.getError().toString());

        reset(activity, "nobody@fleet.example");
        assertEquals(activity.getString(R.string.resetmsg2), ShadowToast.getTextOfLatestToast());
        // An unknown account is reported only by a toast, with no success dialog.
        assertEquals(null, dialogTitle());

        reset(activity, "bosun@fleet.example");
        assertEquals(activity.getString(R.string.success), dialogTitle());
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of the success dialog closes the reset screen.
        assertTrue(activity.isFinishing());
    }
}
