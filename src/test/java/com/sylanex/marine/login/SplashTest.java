/*
 * Checks the launch screen's two paths with Robolectric. With no stored flag, it waits about two
 * seconds and then opens the welcome screen, whose start button leads to login. With skipLogin
 * stored as true in the MARINE preferences, it opens the main screen at once and starts nothing
 * else during the next three seconds. The main looper's clock is advanced by hand, so the delay is
 * tested without real waiting.
 */
package com.sylanex.marine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.sylanex.marine.MainActivity;
import com.sylanex.marine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void opensWelcomeAfterTwoSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 1900 ms is just under the delay, so the welcome launch must not have fired yet. The next
        // 200 ms bring the clock to 2100 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedSkipLoginOpensMainAtOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MARINE", Context.MODE_PRIVATE)
                .edit().putBoolean("skipLogin", true).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("App_start", next.getStringExtra("login"));

        // getNextStartedActivity removes each intent it returns. So null here means no delayed
        // welcome launch followed the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
