/*
 * Signs up a new account through a chain of callbacks, where each step starts only when the one
 * before it succeeds. First the form is checked. Then Firebase creates the user from the e-mail
 * and password. Then a form POST records the login on the web API, and only its answer writes the
 * signed-in state to the MARINE preferences and a profile row to UserDB before ContactNumber
 * starts. A failed check, a Firebase failure or a network error shows its message and leaves this
 * form open, so the button can be pressed again.
 */
package com.sylanex.marine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.R;
import com.sylanex.marine.database.UserDB;
import com.sylanex.marine.userprofile.HVI_UserProfile;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an account with name, e-mail and password, records its login on the server and its
 * profile, then hands on to ContactNumber for the rest of the profile.
 */
public class SignupActivity extends BaseActivity {
    /**
     * Bound in onCreate; signUp reads them when the button is tapped, so they are set by then.
     */
    private TextInputEditText inputName, inputEmail, inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        inputName = findViewById(R.id.name);
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_signup).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        // Name and e-mail are trimmed, but the password is taken as typed, so its spaces count
        // toward the six-character minimum.
        String name = inputName.getText().toString().trim();
        String email = inputEmail.getText().toString().trim();
        String password = inputPassword.getText().toString();
        // The name is checked here because fieldsValid takes no name, since TeamLogin shares it.
        // An empty name marks the field itself instead of showing a toast.
        if (name.isEmpty()) {
            inputName.setError(getString(R.string.required));
        } else if (fieldsValid(this, email, password)) {
            // The listener is tied to this activity, so Play Services drops it if the activity
            // stops before the task completes.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    insertLogin(name, email, password);
                } else {
                    Toast.makeText(this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The checks of AdminLogin's e-mail login, in the same order; the first that fails shows its
     * toast.
     */
    static boolean fieldsValid(Activity activity, String email, String password) {
        int error = email.isEmpty() ? R.string.email_required
                : !Patterns.EMAIL_ADDRESS.matcher(email).matches() ? R.string.email_invalid
                : password.isEmpty() ? R.string.password_required
                : password.length() < 6 ? R.string.passwordval : 0;
        // 0 can mean "no error" because a generated resource id is never 0.
        if (error != 0) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
        return error == 0;
    }

    private void insertLogin(String name, String email, String password) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01_login.asmx/insertLogin",
                response -> {
                    // The e-mail is stored lower-cased here and used lower-cased as the profile id
                    // below, so both match whatever case was typed; "admin" marks the account's
                    // own user, where TeamLogin stores "employee".
                    SharedValue shared = new SharedValue(this);
                    shared.setValue("userEmail", email.toLowerCase());
                    shared.setValue("admin", "admin");
                    shared.setBoolean("skipLogin", true);

                    HVI_UserProfile user = new HVI_UserProfile();
                    // id and user_email get the same lower-cased e-mail; the other profile fields
                    // stay null here.
                    user.setmId(email.toLowerCase());
                    user.setUser_email(email.toLowerCase());
                    user.setInspector_name(name);
                    user.setBusiness_type("MARINE Android");
                    new UserDB(this).insert(user);

                    // finish() follows the start so that Back in ContactNumber does not return to
                    // this form.
                    startActivity(new Intent(this, ContactNumber.class).putExtra("inspector", name));
                    finish();
                },
                error -> Toast.makeText(this, R.string.network_toast, Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                // The same fields as AdminLogin's insertUserLogin.
                Map<String, String> params = new HashMap<>();
                // f2 and f3 both carry the password, and f4 to f8 are fixed values.
                params.put("f1", email);
                params.put("f2", password);
                params.put("f3", password);
                params.put("f4", "No");
                params.put("f5", "Marine Android");
                params.put("f6", "2");
                params.put("f7", "50");
                params.put("f8", "No");
                return params;
            }
        };
        // The timeout is 10 s per try instead of Volley's default, while the retry count and
        // backoff multiplier stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each call.
        Volley.newRequestQueue(this).add(request);
    }
}
