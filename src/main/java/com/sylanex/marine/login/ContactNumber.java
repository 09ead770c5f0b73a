/*
 * Collects vessel count, role, country, company name and phone number, checks them in a fixed
 * order, then saves a user profile and opens MainActivity. Two text links open the privacy policy
 * and license agreement in a Custom Tab. updateUserProfile builds the profile, keyed by the email
 * kept in SharedValue, with the inspector name from the launching intent's "inspector" extra. It
 * hands the profile to UserDB.
 */
package com.sylanex.marine.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.database.UserDB;
import com.sylanex.marine.userprofile.HVI_UserProfile;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

import java.util.Arrays;

public class ContactNumber extends BaseActivity {
    EditText contact,company_name;
    /**
     * For sp_role, sp_count and sp_country, position 0 counts as no selection in the submit
     * checks.
     */
    Spinner sp_country,sp_role,sp_count,countrycode;
    TextInputLayout til6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country);
        Button btn = findViewById(R.id.btn);
        contact = findViewById(R.id.contact);
        sp_country = findViewById(R.id.sp_country);
        sp_role = findViewById(R.id.sp_role);
        sp_count = findViewById(R.id.sp_count);
        company_name = findViewById(R.id.company_name);
        countrycode = findViewById(R.id.countrycode);
        til6 = findViewById(R.id.til6);
        TextView privacy = findViewById(R.id.privacy);
        // Opens the privacy policy in a Custom Tab with the accent toolbar color and a share menu
        // item. Any exception while launching is swallowed.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = "https://company.example/legal/privacy-policy.html";
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(ContactNumber.this,R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(ContactNumber.this, Uri.parse(url));
                } catch (Exception ignored) {
                }
            }
        });
        TextView end_user = findViewById(R.id.end_user);
        // Same Custom Tab setup as the privacy link, for the license agreement page.
        end_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url = "https://company.example/legal/end-user-license-agreement.html";
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(ContactNumber.this,R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(ContactNumber.this, Uri.parse(url));
                } catch (Exception ignored) {
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int role = sp_role.getSelectedItemPosition();
                String role_name = sp_role.getSelectedItem().toString();
                int count = sp_count.getSelectedItemPosition();
                String vehicle_count = sp_count.getSelectedItem().toString();
                // The selected country code and the trimmed number are joined by one space, for
                // example "+44" and "7700900123" give "+44 7700900123".
                String contact_number = countrycode.getSelectedItem() + " " + contact.getText().toString().trim();
                String company_name_txt = company_name.getText().toString().trim();
                int position = sp_country.getSelectedItemPosition();
                String country_name = sp_country.getSelectedItem().toString();
                try {
                    // Splits the joined value back into code and number and writes them back into
                    // the widgets. An empty number leaves "+44 " as one part after the split, so
                    // parts[1] throws, and the catch ignores it.
                    String[] parts = contact_number.split("\\s+");

                    String[] arr = getResources().getStringArray(R.array.countrycode);
                    countrycode.setSelection(Arrays.asList(arr).indexOf(parts[0]));
                    contact.setText(parts[1]);
                } catch (Exception ignored) {

                }
                // Checks run in this order, and only the first failing one is reported.
                if (count == 0) {
                    Toast.makeText(ContactNumber.this, "Select Number of vessels", Toast.LENGTH_SHORT).show();
                } else if (role == 0) {
                    Toast.makeText(ContactNumber.this,"Select Role", Toast.LENGTH_SHORT).show();
                } else if (position == 0) {
                    Toast.makeText(ContactNumber.this,"Select Country", Toast.LENGTH_SHORT).show();
                } else if (company_name_txt.isEmpty()) {
                    Toast.makeText(ContactNumber.this, "Company Name", Toast.LENGTH_SHORT).show();

                } else if (contact_number.isEmpty() || contact_number.length() < 8) {
                    // Length is measured on the joined string, including the code and the space.
                    // "+1 12345" (8 characters) passes, while "+1 1234" (7) is rejected with a red
                    // icon and focus on the field.
                    contact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_red,0,0,0);
                    contact.requestFocus();
                    Toast.makeText(ContactNumber.this,getString(R.string.invalid_contact_number), Toast.LENGTH_SHORT).show();

                } else {
                    SharedValue shared = new SharedValue(ContactNumber.this);
                    // Currency code is set to USD in shared values before the profile is saved.
                    shared.setValue("currency_code","USD");
                    updateUserProfile(contact_number, country_name, role_name, vehicle_count, company_name_txt);
                    Intent i = new Intent(ContactNumber.this, MainActivity.class);
                    i.putExtra("login","sign_up");
                    startActivity(i);
                }
            }
        });

        final CheckBox chk = findViewById(R.id.chk);
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk.setChecked(true);
            }
        });

    }
    /**
     * Sets both the profile id and the email from the stored userEmail. A missing email becomes
     * the text "null" through the + "" concatenation. The country comes from the network ISO code,
     * and address, custom1 and business type get fixed values. The profile is then passed to
     * UserDB.update.
     */
    private void updateUserProfile(String contact, String location, String role,String vehicle_count,String company_name) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // This network country ISO code may be an empty string when the device is not registered
        // on a mobile network.
        String country = tm.getNetworkCountryIso();
        // Read from the intent that started this screen; if the extra is absent, the stored name
        // becomes "null".
        String name = getIntent().getStringExtra("inspector");
        SharedValue shared = new SharedValue(ContactNumber.this);
        String userEmail = shared.getValue("userEmail", null);
        String language = shared.getValue("language","en");
        HVI_UserProfile userProfile = new HVI_UserProfile();
        userProfile.setmId(userEmail + "");
        userProfile.setUser_email(userEmail + "");
        userProfile.setPrefix(language);
        userProfile.setLocation(location);
        userProfile.setCountry(country);
        userProfile.setCustom2(role + "");
        userProfile.setVehicle_count(vehicle_count + "");
        userProfile.setInspector_name(name + "");
        userProfile.setCompany_name(company_name + "");
        userProfile.setCompany_address("");
        userProfile.setContact(contact);
        userProfile.setCustom1("");
        userProfile.setBusiness_type("MARINE Android");
        UserDB userDB = new UserDB(this);
        userDB.update(userProfile);
    }

}
