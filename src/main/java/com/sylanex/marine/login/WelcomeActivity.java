package com.sylanex.marine.login;

import android.content.Intent;
import android.os.Bundle;

import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;

/**
 * First screen for a user who is not signed in; its button opens the login screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        findViewById(R.id.btn_start).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
    }
}
