/*
 * Signs a team member in with three steps. The form is checked with SignupActivity.fieldsValid,
 * Firebase signs in with the e-mail and password, and then the member's login record is fetched
 * from the web API by e-mail. If the record is not blocked and names an account, that account's
 * e-mail, the "employee" flag, the role and the approver go into the MARINE preferences. The
 * account's subscription is then requested without waiting for it, and MainActivity starts over
 * this screen. Both requests go through post, which sends a single "user" form field.
 */
package com.sylanex.marine.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login of a team member. The member's login record names the account (master_email) the member
 * works on, the role and the approver flag; the app then works on that account's data as an
 * "employee".
 */
public class TeamLogin extends BaseActivity {
    private TextInputEditText inputEmail, inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_login);
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the e-mail is trimmed; the password goes to Firebase as typed.
        String email = inputEmail.getText().toString().trim();
        String password = inputPassword.getText().toString();
        if (SignupActivity.fieldsValid(this, email, password)) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    // A Firebase sign-in on its own is not enough: the web API's record decides
                    // whether the member gets in.
                    getLoginDetail(email);
                } else {
                    alert(R.string.authentication_failed, R.string.please_check_youremail);
                }
            });
        }
    }

    private void getLoginDetail(String email) {
        post("https://api-server.example/hvimv01_login.asmx/getLoginByuser", email,
                response -> {
                    JSONObject login;
                    try {
                        // Only the first element is read. A body that is not a JSON array, or an
                        // empty "[]", throws JSONException here and is shown as a failed login.
                        login = new JSONArray(response).getJSONObject(0);
                    } catch (JSONException e) {
                        alert(R.string.authentication_failed, R.string.please_check_youremail);
                        return;
                    }
                    // optString gives "" for a missing key, so a record without master_email
                    // reaches the empty-account branch.
                    String account = login.optString("master_email");
                    // The blocked test comes before the account test and ignores case, so "YES" or
                    // "yes" blocks a member even when an account is named.
                    if (login.optString("blocked").equalsIgnoreCase("Yes")) {
                        alert(R.string.alert, R.string.you_are_blocked_contact);
                    } else if (account.isEmpty()) {
                        alert(R.string.authentication_failed, R.string.please_check_youremail);
                    } else {
                        SharedValue shared = new SharedValue(this);
                        // userEmail is set to the account's e-mail, not the member's, so later
                        // reads of the user id resolve to the account; a missing role or approver
                        // is stored as "".
                        shared.setValue("userEmail", account.toLowerCase());
                        shared.setValue("admin", "employee");
                        shared.setValue("role", login.optString("role"));
                        shared.setValue("approver", login.optString("approver"));
                        shared.setBoolean("skipLogin", true);
                        // The subscription request is not waited on, so MainActivity may start
                        // before its values are stored.
                        getSubscriptionDetail(account);
                        finish();
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("login", "login");
                        // If MainActivity is already in the task, the activities above it are
                        // cleared instead of a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                },
                error -> Toast.makeText(this, R.string.network_toast, Toast.LENGTH_SHORT).show());
    }

    /** The subscription of the account the member works on, stored as AdminLogin stores the admin's. */
    private void getSubscriptionDetail(String account) {
        // Created before the request, so the callback can write through it even after this screen
        // has finished.
        SharedValue shared = new SharedValue(this);
        post("https://api-server.example/hvimv01_subscription.asmx/getSubscription", account,
                response -> {
                    try {
                        // getString throws on a missing key, so the writes stop at the first
                        // missing field while earlier ones stay. unit_count must be integer text,
                        // such as "5", which becomes 5.
                        JSONObject subscription = new JSONArray(response).getJSONObject(0);
                        shared.setInt("vehiclecount", Integer.parseInt(subscription.getString("unit_count")));
                        shared.setValue("status", subscription.getString("status"));
                        shared.setValue("payload", subscription.getString("payload"));
                        shared.setValue("hvi_account_access", subscription.getString("access"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                });
    }

    /** A form POST to the web API with the user's e-mail. */
    private void post(String url, String user, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Overriding getParams makes Volley send the map as a form-encoded POST body.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                return params;
            }
        };
        // The same 10 s timeout as SignupActivity, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    private void alert(int title, int message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_failed_alert)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
