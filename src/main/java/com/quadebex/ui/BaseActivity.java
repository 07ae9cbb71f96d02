package com.quadebex.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity that hosts the fragments; they set their toolbars as its action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
