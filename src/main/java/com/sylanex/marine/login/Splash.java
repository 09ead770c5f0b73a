/*
 * Shows the splash layout and routes the user. If the stored skipLogin flag is true, MainActivity
 * opens at once with login extra "App_start". Otherwise a two-second timer opens WelcomeActivity
 * when it runs out. The timer is started in both cases, so onFinish returns early when skipLogin
 * is true.
 */
package com.sylanex.marine.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;
import com.sylanex.marine.util.BaseActivity;
import com.sylanex.marine.util.SharedValue;

public class Splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        SharedValue shared = new SharedValue(Splash.this);
        shared.getValue("language","en");
        final Boolean skipLogin = shared.getBoolean("skipLogin",false);
        // Lasts 2000 ms with 1000 ms ticks; only the finish callback does any work.
        new CountDownTimer(2000,1000)
        {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Already sent to MainActivity below
                if (skipLogin) {
                    return;
                }
                Intent i = new Intent(Splash.this, WelcomeActivity.class);
                startActivity(i);
                finish();
            }
        }.start();
        if (skipLogin) {
            Intent i = new Intent(Splash.this, MainActivity.class);
            i.putExtra("login", "App_start");
            startActivity(i);
            finish();
        }
    }
}
