package com.sylanex.marine.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
