/*
 * Start screen offering admin login, team login, sign-up and contact links. Both login buttons
 * start their activity for a result with request code 201. Sign-up replaces this screen, and the
 * back image closes it. The portal address is shown underlined and opened in a Custom Tab. Two
 * text views compose an email to the contact address through an app chooser.
 */
package com.sylanex.marine.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        Button admin = findViewById(R.id.btn1);
        Button team = findViewById(R.id.btn2);
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both login paths use request code 201, so a returned result cannot tell them
                // apart by code alone.
                startActivityForResult(new Intent(LoginActivity.this, AdminLogin.class), 201);
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LoginActivity.this, TeamLogin.class), 201);
            }
        });
        ImageView backbtn = findViewById(R.id.btn_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView email = findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The app name
                // is put in as the subject.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@company.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(intent, getString(R.string.ChooseEmail)));
            }
        });
        Button btn_signup = findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is finished after starting sign-up, so going back from sign-up does
                // not return here.
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                finish();
            }
        });
        final TextView web1 = findViewById(R.id.web1);
        // The underline span covers the whole address, from index 0 to its length.
        SpannableString text = new SpannableString("https://webportal.example/portal/portal.html");
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        web1.setText(text);

        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read back from the TextView, so the link opened is exactly the
                // displayed text.
                String url = web1.getText().toString();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(LoginActivity.this,R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(LoginActivity.this, Uri.parse(url));
            }
        });
        TextView support = findViewById(R.id.support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mail intent as the email link, but with no subject.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@company.example"));
                startActivity(Intent.createChooser(intent, getString(R.string.ChooseEmail)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
