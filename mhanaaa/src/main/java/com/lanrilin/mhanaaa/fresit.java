package com.lanrilin.mhanaaa;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that MainActivity opens once the user confirms leaving the app.
 */
public class fresit extends AppCompatActivity {
}
