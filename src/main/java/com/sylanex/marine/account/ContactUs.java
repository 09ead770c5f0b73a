/*
 * Builds a mail to the support address when the send button is tapped, with the app's name as
 * subject, and lets the user pick the mail app through a chooser.
 */
package com.sylanex.marine.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;

/**
 * Shows the support address and writes a mail to it.
 */
public class ContactUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto links.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@company.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, getString(R.string.ChooseEmail)));
        });
    }
}
