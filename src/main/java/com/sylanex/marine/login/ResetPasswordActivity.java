/*
 * Sends a Firebase password reset email to an address the user types. Pressing reset checks the
 * trimmed input, shows the progress bar and calls FirebaseAuth. On success a dialog confirms, and
 * dismissing it finishes the activity; on failure a toast appears. The progress bar is hidden in
 * both cases.
 */
package com.sylanex.marine.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;

public class ResetPasswordActivity extends BaseActivity {
    private EditText inputEmail;
    private Button btnReset;
    private ImageView btnBack;
    private FirebaseAuth auth;
    private ProgressBar progressBar;
    private TextInputLayout tilEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_reset_password);

        tilEmail = findViewById(R.id.resetEmail);
        inputEmail = findViewById(R.id.email);
        btnReset = findViewById(R.id.btn_reset_password);
        btnBack = findViewById(R.id.btn_back);
        progressBar = findViewById(R.id.progressBar);
        //Get Firebase auth instance
        auth = FirebaseAuth.getInstance();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = inputEmail.getText().toString().trim();

                // Invalid input sends no request; validateEmail has already put the error on the
                // field.
                if (!validateEmail(email)) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                // A listener added without an executor runs on the main thread, so the dialog,
                // toast and progress bar can be updated directly.
                auth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ResetPasswordActivity.this);
                                    builder.setTitle(R.string.success);
                                    builder.setMessage(R.string.password_rested_link);
                                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    Toast.makeText(ResetPasswordActivity.this, R.string.resetmsg2, Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            }
        });
    }

    /**
     * Returns true only for a non-empty string matching Android's email pattern. Empty input shows
     * "required" and an address that does not match shows "invalid email", both focusing the
     * field. A match removes the field's error display.
     */
    private boolean validateEmail(String email) {
        if (email.trim().isEmpty()) {
            tilEmail.setError(getString(R.string.required));
            inputEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(getString(R.string.invalid_email));
            inputEmail.requestFocus();
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setErrorEnabled(false);
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
