/*
 * Signs a user into the admin side of the app, either with email and password through Firebase
 * Auth or with a Google account exchanged for a Firebase credential. Both paths POST the email to
 * the login lookup service, subscribe to a messaging topic derived from the email, and on a record
 * that is not blocked write the session keys into shared and open MainActivity. A Google user with
 * no server record is registered instead. A random password is set on the Firebase account and
 * sent to the insert service, then sample vessel, inspection, incident, task, profile and settings
 * rows are seeded locally. A single non-cancelable progress dialog covers the network steps, and
 * the callbacks that end a flow dismiss it.
 */
package com.sylanex.marine.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.AcidentalReportDB;
import com.sylanex.marine.database.InspectionDB;
import com.sylanex.marine.database.SettingDB;
import com.sylanex.marine.database.UserDB;
import com.sylanex.marine.database.VehicleDB;
import com.sylanex.marine.database.wo_database.TaskDB;
import com.sylanex.marine.incident_report.HVI_Acidental;
import com.sylanex.marine.inspection.HVI_Dashboard;
import com.sylanex.marine.model.HVI_Settings;
import com.sylanex.marine.userprofile.HVI_UserProfile;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.NetworkCheck;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.vehicle.HVI_VehiclesInv;
import com.sylanex.marine.workorder.task.HVI_WO_Task;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity behind the admin sign-in screen. After onCreate wires the buttons, every later step
 * runs from a click listener, onActivityResult, or a Firebase or Volley completion callback.
 */
public class AdminLogin extends BaseActivity{
    private TextInputEditText inputEmail, inputPassword;
    private Button  btnLogin, btnReset;
    /**
     * Shared by both sign-in paths. progressStuff creates it in onCreate before any button can be
     * pressed, and it is non-cancelable, so only code can close it.
     */
    private ProgressDialog progress_dialog;

    private FirebaseAuth auth;
    private SharedValue shared;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Recreated on each reset, login or Google tap rather than once in onCreate, so it stays null
     * until the first such tap.
     */
    private NetworkCheck networkCheck;
    /**
     * nextDouble() returns a value in [0, 1), so number runs from 1,000,000,000,000 up to at most
     * 9,999,999,999,999. It always has 13 digits.
     */
    long min = 1000000000000L;
    long max = 10000000000000L;
    Random random = new Random();
    /**
     * Computed once per activity instance by the field initializer. The sample inspection and both
     * sample tasks seeded in one registration therefore carry the same id, which links the tasks
     * to that inspection.
     */
    long number = min + (long) (random.nextDouble() * (max - min));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_login);
        // Requesting the ID token with the web client id lets firebaseAuthWithGoogle turn the
        // returned account into a Firebase credential. requestEmail makes the account email
        // available.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        auth = FirebaseAuth.getInstance();
        // Must run before any listener is attached, because the Google, login and callback paths
        // all use progress_dialog without a null check.
        progressStuff();

        // Created before any listener can fire. The lookup, registration and subscription
        // callbacks later write session and plan values into it.
        shared = new SharedValue(this);
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);

        btnLogin = findViewById(R.id.btn_login);
        btnReset = findViewById(R.id.btn_reset_password);


        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminLogin.this.finish();
            }
        });

        // The reset screen opens only when NetworkCheck reports a connection. Otherwise a toast
        // appears and this screen stays.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck = new NetworkCheck(AdminLogin.this);
                if (networkCheck.isNetworkAvailable()) {
                    startActivity(new Intent(AdminLogin.this, ResetPasswordActivity.class));
                } else {
                    Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnSignUp = findViewById(R.id.btn_signup);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminLogin.this, SignupActivity.class));
                // Finishing here replaces the sign-in screen with sign-up instead of stacking
                // sign-up on top, so back from sign-up does not land on this screen.
                AdminLogin.this.finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck = new NetworkCheck(AdminLogin.this);
                if (networkCheck.isNetworkAvailable()) {
                    // All field checks and the Firebase call happen inside firebaseLogin, so a
                    // missing connection is reported before any validation toast.
                    firebaseLogin();
                } else {
                    Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });



        MaterialButton btn_google = findViewById(R.id.btn_google);
        btn_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCheck = new NetworkCheck(AdminLogin.this);
                if (networkCheck.isNetworkAvailable()) {
                    // Shown before the account chooser launches. onActivityResult dismisses it as
                    // soon as a result arrives, whether or not sign-in succeeded.
                    progress_dialog.show();
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // 9002 is the request code matched in onActivityResult; the two values must
                    // stay equal.
                    startActivityForResult(signInIntent, 9002);
                } else {
                    Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code only reaches the superclass call above.
        if (requestCode == 9002) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Dismissed before the result is read, so a cancelled or failed chooser leaves the
            // screen usable. firebaseAuthWithGoogle shows it again for the Firebase step.
            progress_dialog.dismiss();

            try {
                // getResult throws ApiException when sign-in failed or was cancelled. The catch
                // then skips the Firebase step entirely and leaves the user on this screen.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google sign-in failed or was cancelled; nothing else to do.
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        progress_dialog.show();
        // The ID token exists only because of requestIdToken in onCreate. The access token
        // argument is passed as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Kept visible through the server lookup that follows;
                            // getLoginDetailGoogle's branches handle closing it.
                            progress_dialog.show();
                            FirebaseUser user = auth.getCurrentUser();
                            // The email of the signed-in Firebase user, not anything typed on
                            // screen, is the key for the server lookup and the topic name.
                            String user_email = user.getEmail();
                            getLoginDetailGoogle(user_email, user);

                        } else {
                            // A rejected credential ends the Google path with the generic network
                            // toast.
                            progress_dialog.dismiss();
                            Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void getLoginDetailGoogle(String email, FirebaseUser user) {
        String userEmail = email.replaceAll("[@.]", "");
        FirebaseMessaging.getInstance().subscribeToTopic("" + userEmail)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
        // POSTs the email as form field user. The reply is read as a JSON array whose first object
        // carries a blocked field.
        StringRequest apiRequest = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01_login.asmx/getLoginByuser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray = null;
                        try {
                            // An unparsable reply closes the dialog, shows the network toast and
                            // returns, so the user can simply retry.
                            jsonArray = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_dialog.dismiss();
                            Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty array means the server holds no record for this email. For a
                        // Google user that leads to the registration branch below, not to a
                        // failure.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                String blocked = jsonArray.getJSONObject(0).getString("blocked");
                                // Any value other than Yes, compared without case, lets the user
                                // in; for example No or an empty string both pass.
                                if (!blocked.equalsIgnoreCase("Yes")) {
                                    // Fired without waiting. The subscription reply writes plan
                                    // values into shared on its own, possibly after MainActivity
                                    // has started.
                                    getSubscriptionDetail(email);
                                    // Lower-casing keeps the stored session email in one form,
                                    // whatever case the account reports.
                                    shared.setValue("userEmail",email.toLowerCase());
                                    shared.setValue("admin","admin");
                                    shared.setBoolean("skipLogin",true);
                                    shared.setValue("admin_blocked",blocked);

                                    // finish() only marks the activity to close, so the following
                                    // lines still run. FLAG_ACTIVITY_CLEAR_TOP clears any
                                    // activities above an existing MainActivity in the task
                                    // instead of stacking a new copy on top of them.
                                    AdminLogin.this.finish();
                                    Intent intent = new Intent(AdminLogin.this, MainActivity.class);
                                    intent.putExtra("login", "login");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    progress_dialog.dismiss();
                                } else {
                                    // A blocked account only gets the alert. No session keys are
                                    // written and MainActivity is not started.
                                    blockAlert();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        else
                        {
                            // No account record yet: register this Google user
                            String generatedPassword = generateAccountPassword();
                            // The same generated value is set as the Firebase account password and
                            // sent to the insert service. The update's outcome is not checked
                            // before registration goes ahead.
                            user.updatePassword(generatedPassword)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                        }
                                    });
                            // The Google display name becomes the inspector extra for MainActivity
                            // and the inspector name in the local profile.
                            String name = user.getDisplayName();
                            insertUserLogin(name,user.getEmail(),generatedPassword);
                        }


                    }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, including a timeout once the retry policy is spent, end the flow
                // with the network toast.
                progress_dialog.dismiss();
                Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }

        };
        // Sets a 10-second timeout with Volley's default retry count and backoff multiplier. Every
        // request in this class uses the same policy.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built for each request rather than one shared across the
        // activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(apiRequest);
    }

    /**
     * Draws 130 random bits from SecureRandom and writes them in base 32, where each digit carries
     * 5 bits. The result has at most 26 characters from 0-9 and a-v, and is shorter when the top
     * bits happen to be zero.
     */
    private String generateAccountPassword() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    private void insertUserLogin(final String name,final String email,final String password) {
        // Registers the Google user. Any successful HTTP reply starts the local seeding; the body
        // itself is not read.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01_login.asmx/insertLogin",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String userEmail = email.replaceAll("[@.]", "");
                        FirebaseMessaging.getInstance().subscribeToTopic("" + userEmail)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                    }
                                });

                        // Unlike the lookup paths, admin_blocked is set to the fixed value No
                        // rather than copied from a server reply, and the email is stored as
                        // received.
                        SharedValue shared = new SharedValue(AdminLogin.this);
                        shared.setValue("userEmail",email);
                        shared.setValue("admin","admin");
                        shared.setBoolean("skipLogin",true);
                        shared.setValue("admin_blocked","No");
                        AdminLogin.this.finish();
                        Intent intent = new Intent(AdminLogin.this, MainActivity.class);
                        // This path passes the display name as the inspector extra, where the
                        // lookup paths pass the login extra.
                        intent.putExtra("inspector", name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Log.i("nik3", "onResponse: "+email);
                        // The sample vessel comes first, then an inspection and an incident that
                        // reuse its serial NO63850237, then two tasks that point at the inspection
                        // through number. These local writes, along with the profile, finish
                        // before startActivity below. sendWelcomeMail and setIndex, reached
                        // through defaultSetting, only queue network calls whose replies are
                        // ignored.
                        insertSampleRecord(email);
                        insertSampleInspection(email);
                        insertSampleIncident(email);
                        insertSampleTask(email);
                        insertSampleTask1(email);
                        sendWelcomeMail(email,name);
                        defaultSetting(email);


                        insertUserProfile(name,email);
                        startActivity(intent);

                        progress_dialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed insert only closes the dialog; no toast or retry follows.
                progress_dialog.dismiss();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // f2 and f3 both carry the generated password. The remaining fields are fixed
                // literals sent unchanged with every registration.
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Seeds a Replace task with task_status 0 for the sample vessel. Its name and note match the
     * replace fields of the sample inspection, and inspection_id points at that inspection through
     * number.
     */
    private void insertSampleTask(String email) {
        Calendar calendar = Calendar.getInstance();
        // Produces a day, an English three-letter month and a four-digit year. The fixed English
        // locale keeps month names the same on every device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String curent_date = simpleDateFormat.format(calendar.getTime());
        HVI_WO_Task task = new HVI_WO_Task();
        task.setMaster_email(email);
        task.setVehicle_number("NO63850237");
        task.setVehicle_name("Sample Vessel-5230");
        task.setSource("1");
        task.setChecklist_id("FBC20FC8-145C-4A8F-96B8-45F419D2A17B");
        task.setTask_name("FIRE & SMOKE DETECTION SYSTEMS");
        task.setTask_type("Replace");
        task.setTask_status("0");
        task.setAdded_flag("1");
        task.setAdded_date(curent_date);
        task.setAdded_by("sjydhb");
        task.setInspection_id(""+number);
        task.setInspection_number("Sample MARINE1000");

        task.setInspection_note("fire and smoke detect system not working please replace it");
        task.setReported_date(curent_date);
        task.setReported_by("sjydhb");
        task.setLocation_id("Default-001");
        TaskDB taskDB = new TaskDB(this);
        taskDB.insertInspection(task);


    }

    /**
     * Identical to insertSampleTask except for the name, the Repair type and the note, which match
     * the repair fields of the sample inspection. Both tasks share inspection_id and
     * inspection_number.
     */
    private void insertSampleTask1(String email) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String curent_date = simpleDateFormat.format(calendar.getTime());
        HVI_WO_Task task = new HVI_WO_Task();

        task.setMaster_email(email);
        task.setVehicle_number("NO63850237");
        task.setVehicle_name("Sample Vessel-5230");
        task.setSource("1");
        task.setChecklist_id("FBC20FC8-145C-4A8F-96B8-45F419D2A17B");
        task.setTask_name("BALLAST PUMPS");
        task.setTask_type("Repair");
        task.setTask_status("0");
        task.setAdded_flag("1");
        task.setAdded_date(curent_date);
        task.setAdded_by("sjydhb");
        task.setInspection_id(""+number);
        task.setInspection_number("Sample MARINE1000");

        task.setInspection_note("repair ballast pump");
        task.setReported_date(curent_date);
        task.setReported_by("sjydhb");
        task.setLocation_id("Default-001");
        TaskDB taskDB = new TaskDB(this);
        taskDB.insertInspection(task);


    }
    /**
     * Builds a sample inspection whose mId is the random number, so the two sample tasks can refer
     * to it. It is stored with uploaded 1 and archive 0, and its vessel name, serial, VIN and
     * model match the sample vessel.
     */
    private void insertSampleInspection(String user_email) {
        Log.i("nik2", "insertSampleInspection: ");
        Calendar c = Calendar.getInstance();
        // Unlike the date-only format used for tasks and incidents, this format adds 12-hour time
        // with an AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        HVI_Dashboard report = new HVI_Dashboard();
        report.setmId(""+number);
        report.setUser_name(""+user_email);
        report.setReport_no("Sample MARINE1000");
        report.setLocation("Mexico");
        report.setLat_long("");
        report.setFull_location("");
        report.setInspection_time("4");
        report.setInspection_date(formattedDate);
        report.setInspector("Sam Carter");
        report.setInspector_id("sjydhb");
        report.setForm_id("ECCDA30A-D74F-4DEE-803D-629402BD3926");
        report.setGroup_name("GENERAL ANNUAL SURVEY CHECKLIST");
        report.setVehicleName("Sample Vessel-5230");
        report.setVehicleSerial("NO63850237");
        report.setVehicle_vin("VIN587956");
        report.setMeter_reading("14562 Nautical Miles");
        report.setVehicleModal("326F");
        report.setField1("");
        report.setField2("");
        report.setField3("");
        report.setField4("");
        report.setField5("");
        report.setVehicle_status("Maintenance Required");
        report.setMaintenance_required("Yes");
        report.setMaintenance_priority("Medium");
        // Each repair and replace value starts with ^ and names the same item as one of the seeded
        // tasks, and each note matches that task's note.
        report.setRepair("^ BALLAST PUMPS");
        report.setReplace("^FIRE & SMOKE DETECTION SYSTEMS");
        report.setRepair_note("^ repair ballast pump");
        report.setReplace_note("^ fire and smoke detect system not working please replace it");
        report.setOverall_condition("Minor Repair required");
        report.setSafe_to_use("Yes");
        report.setRemark("fire and smoke detector not working,  repair the ballast pump");
        report.setPdf_file_path("/storage/emulated/0/Android/media/com.sylanex.marine/InspectionPDFMARINE1013_1684498305.pdf");

        // custom2 holds the name stem that also appears in the local PDF path and in the custom1
        // link.
        report.setCustom2("MARINE1013_1684498305");
        report.setCustom1("https://web-portal.example/upload/report/sampleuser/MARINE1013_1684498305.pdf");
        report.setUploaded("1");
        report.setArchive("0");
        report.setApp_version("V5.5");
        report.setLocation_id("Default-001");
        InspectionDB reportDb = new InspectionDB(this);
        reportDb.saveDashboard(report);

    }
    /**
     * Seeds one incident against the sample vessel, dated today with a fixed time of day, and
     * stored with uploaded 1 and archive 0.
     */
    private void insertSampleIncident(String user_email) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String current_date = simpleDateFormat.format(calendar.getTime());
        HVI_Acidental incident = new HVI_Acidental();
        incident.setUser_email(user_email);
        incident.setIncident_number("Sample INC001");
        incident.setIncident_date(current_date);
        incident.setIncident_time("03:14 PM");
        incident.setLocation("Brazil");
        incident.setVehicle_name("Sample Vessel-5230");
        incident.setVehicle_number("NO63850237");
        incident.setReportedby("Sam Carter");
        incident.setFile_path("/storage/emulated/0/Android/media/com.sylanex.marine/IncidentPDFIncident_report_1684489752.pdf");
        incident.setBlob_path("https://web-portal.example/upload/incident/sampleuser/INC002_1684489755.pdf");
        incident.setUploaded("1");
        incident.setLocation_id("Default-001");
        incident.setArchive("0");
        AcidentalReportDB incidentDB = new AcidentalReportDB(AdminLogin.this);
        incidentDB.insert(incident);

    }


    /**
     * Validation stops at the first bad field with a toast and a red icon. A field that passes
     * gets its normal icon back, so a red icon from an earlier attempt is cleared.
     */
    private void firebaseLogin() {
        //get email and password
        String email = inputEmail.getText().toString();
        final String password = inputPassword.getText().toString();

        // validateEmail already shows its own toast and moves focus, so this branch only swaps the
        // icon.
        if (!validateEmail(email)) {
            inputEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_login_red, 0, 0, 0);
            return;
        } else {
            inputEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_login, 0, 0, 0);
        }

        //Check for password fields
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(AdminLogin.this, R.string.password_required, Toast.LENGTH_SHORT).show();
            inputPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw_red, 0, 0, 0);
            inputPassword.requestFocus();
            return;
        }

        // A password of 1 to 5 characters stops here with the length toast. One of 6 or more
        // characters continues to Firebase.
        if (password.length() < 6) {
            String passwordvalid = getString(R.string.passwordval);
            Toast.makeText(AdminLogin.this, passwordvalid, Toast.LENGTH_SHORT).show();
            inputPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw_red, 0, 0, 0);
            inputPassword.requestFocus();
            return;
        } else {
            inputPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw, 0, 0, 0);
        }
        // getCurrentFocus() can return null, which would throw inside the call. The catch absorbs
        // that and any other failure, so hiding the keyboard never blocks sign-in.
        try {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        progress_dialog.show();

        //authenticate user
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // A failed Firebase sign-in shows the same authentication-failed dialog
                        // whatever the cause.
                        if (!task.isSuccessful()) {
                            progress_dialog.dismiss();
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdminLogin.this);
                            builder.setMessage(R.string.please_check_youremail);
                            builder.setIcon(R.drawable.ic_failed_alert);
                            builder.setTitle(R.string.authentication_failed);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // Both lookups start together. getLoginDetail decides whether the user
                            // gets in, while getSubscriptionDetail only stores plan values and
                            // cannot stop sign-in.
                            getLoginDetail(email);
                            getSubscriptionDetail(email);

                        }
                    }
                });

    }

    /**
     * Same server lookup as getLoginDetailGoogle. Here, though, an empty reply shows the
     * authentication-failed dialog instead of registering the user, and the subscription lookup is
     * started by the caller.
     */
    private void getLoginDetail(String email) {
        String userEmail = email.replaceAll("[@.]", "");
        FirebaseMessaging.getInstance().subscribeToTopic("" + userEmail)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
        StringRequest apiRequest = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01_login.asmx/getLoginByuser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A reply that fails to parse leaves jsonArray null. It then falls into
                        // the same failure dialog as an empty array.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                String blocked = jsonArray.getJSONObject(0).getString("blocked");
                                if (!blocked.equalsIgnoreCase("Yes")) {
                                    shared.setValue("userEmail",email.toLowerCase());
                                    shared.setValue("admin","admin");
                                    shared.setBoolean("skipLogin",true);
                                    shared.setValue("admin_blocked",blocked);

                                    AdminLogin.this.finish();
                                    Intent intent = new Intent(AdminLogin.this, MainActivity.class);
                                    intent.putExtra("login", "login");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    progress_dialog.dismiss();
                                } else {
                                    blockAlert();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        else
                        {
                            progress_dialog.dismiss();
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdminLogin.this);
                            builder.setMessage(R.string.please_check_youremail);
                            builder.setIcon(R.drawable.ic_failed_alert);
                            builder.setTitle(R.string.authentication_failed);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }


                    }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_dialog.dismiss();
                Toast.makeText(AdminLogin.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }

        };
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(apiRequest);
    }

    /**
     * Stores plan data from the first element of the reply: unit_count as an int under
     * vehiclecount, plus status, payload, and access under hvi_account_access. An empty,
     * unparsable or failed reply writes nothing.
     */
    private void getSubscriptionDetail(String email) {
        StringRequest apiRequest = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01_subscription.asmx/getSubscription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                        } catch (JSONException e) {

                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                // unit_count arrives as a string and is parsed to an int before
                                // storing; for example "5" is stored as 5.
                                int unit_count = Integer.parseInt(jsonArray.getJSONObject(0).getString("unit_count"));
                                String status = jsonArray.getJSONObject(0).getString("status");
                                String payload = jsonArray.getJSONObject(0).getString("payload");
                                shared.setInt("vehiclecount",unit_count);
                                shared.setValue("status", status);
                                shared.setValue("payload", payload);

                                String role=jsonArray.getJSONObject(0).getString("access");
                                shared.setValue("hvi_account_access",role);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so a missing subscription reply never holds up sign-in.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);

                return params;
            }

        };
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(apiRequest);

    }

    /**
     * Queues a welcome-mail POST with name, email and the stored language, which defaults to en
     * when none is set. Both the reply and any error are ignored.
     */
    public void sendWelcomeMail(final String email, final String name) {
        SharedValue shared = new SharedValue(this);
        final String language = shared.getValue("language","en");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://web-portal.example/notification/welcomemail.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name",name);
                params.put("email",email);
                params.put("language",language);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }
    /**
     * Builds the local profile keyed by the email, which is used both as mId and user_email. The
     * name is the Google display name, business_type is fixed to MARINE, and the other fields are
     * empty strings.
     */
    private void insertUserProfile(String name,String email) {
        Log.i("nik", "insertUserProfile: ");
        HVI_UserProfile user = new HVI_UserProfile();
        // Concatenating with "" turns a null email into the text null instead of throwing.
        user.setmId(""+email);
        user.setUser_email(""+email);
        user.setPrefix("");
        user.setLocation("");
        user.setInspector_name(""+name);
        user.setCompany_name("");
        user.setCompany_address("");
        user.setContact("");
        user.setCountry("");
        user.setCustom1("");
        user.setVehicle_count("");
        user.setBusiness_type("MARINE");

        UserDB db = new UserDB(this);
        db.insert(user);
    }

    /**
     * Writes the default settings row keyed by the email. The report, work-order, schedule and PO
     * prefixes all start at number 1000, and all tax values are 0. setIndex is queued only after
     * the local insert returns.
     */
    private void defaultSetting(String email) {
        HVI_Settings setting =new HVI_Settings();
        setting.setmId(email);
        setting.setReport_prefix("MARINE");
        // The sample inspection's report number uses this same MARINE prefix and 1000 start.
        setting.setReport_start_no("1000");
        setting.setWo_prefix("WO");
        setting.setWo_start_no("1000");
        setting.setSc_prefix("SCH");
        setting.setSc_start_no("1000");
        setting.setNotification_email(email);
        setting.setLogo("https://web-portal.example/upload/logo/heavylogo.png");
        setting.setFuel_alert_flag("30");
        setting.setFuel_source_flag("1");
        setting.setCurrency("USD");
        setting.setLocation_flag("0");
        setting.setNote_flag("0");
        setting.setImage_flag("0");
        setting.setTax("0");
        setting.setTax_on_parts("0");
        setting.setTax_on_labor("0");
        setting.setTax_on_other("0");
        setting.setPo_prefix("PO");
        setting.setPo_start_no("1000");
        setting.setPo_pre_approved_limit("0");
        setting.setReport_header(getString(R.string.reportTitle));
        setting.setFooter_left(getString(R.string.jrs_innovation));
        setting.setFooter_right(getString(R.string.www_jrsinnovation_com));
        new SettingDB(this).insert(setting);
        setIndex(email);

    }

    /**
     * Posts the email to the index service with daily, inspection, workorder and schedule all set
     * to 0. Both the reply and any error are ignored.
     */
    private void setIndex(final String userEmail) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-server.example/hvimv01.asmx/inserthvi_index",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", userEmail);
                params.put("daily", "0");
                params.put("inspection", "0");
                params.put("workorder", "0");
                params.put("schedule", "0");

                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Seeds the sample vessel. Its serial, model and VIN are the same literals used by the sample
     * inspection, and its purchase, warranty, created and modified dates all take the current
     * timestamp. Category, name, operator, mode, priority and odometer unit come from string
     * resources, so they follow the device language.
     */
    public void insertSampleRecord(String email) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        HVI_VehiclesInv vehicles = new HVI_VehiclesInv();

        vehicles.setUser_email(""+email);
        vehicles.setVehicle_categoty(getString(R.string.sample_category));
        vehicles.setVehicleName(getString(R.string.sample_name));
        vehicles.setOdometer("500");
        vehicles.setOdometer_unit(getString(R.string.miles));
        vehicles.setVehicleSerial("NO63850237");
        vehicles.setVehicleModal("326F");
        vehicles.setVehicle_vin("VIN587956");
        vehicles.setVehicleOertaor(getString(R.string.sample_operator));
        vehicles.setImgurl("");
        vehicles.setMode(getString(R.string.sample_mode));
        vehicles.setStatus("1");
        vehicles.setAsset_value("150000");
        vehicles.setPurchase_date(""+formattedDate);
        vehicles.setWarrantyExpDate(""+formattedDate);
        vehicles.setMaintenancePriority(getString(R.string.sample_priority));
        vehicles.setGps_inspection_flag("0");
        vehicles.setCreatedDate(""+formattedDate);
        vehicles.setModifiedDate(""+formattedDate);
        vehicles.setCreatedBy(""+email);
        vehicles.setModifiedBy(""+email);
        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.insert(vehicles);
    }
    /**
     * Shown when the server reply marks the account blocked. The only button calls finishAffinity,
     * which finishes this activity and those below it in the task that share its affinity.
     */
    private void blockAlert() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdminLogin.this);
        builder.setMessage(R.string.you_are_blocked_contact);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdminLogin.this.finishAffinity();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Called from onCreate before any listener can run; later code shows and dismisses this one
     * instance.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.signin));
        progress_dialog.setCancelable(false);

        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    // Check email validate
    private boolean validateEmail(String email) {
        // Input made only of whitespace counts as empty and shows the email-required toast.
        if (email.trim().isEmpty()) {
            Toast.makeText(AdminLogin.this, R.string.email_required, Toast.LENGTH_SHORT).show();
            inputEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, R.string.email_invalid, Toast.LENGTH_SHORT).show();
            inputEmail.requestFocus();
        } else {
            Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 113. An empty result array, as when the request is
        // interrupted, is treated like a denial and shows the cant_loging toast.
        if (requestCode == 113) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.cant_loging, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
