/*
 * Stores the area as an int under the key "area" in the default shared preferences. getArea is the
 * static reader that other screens call, and the radio group both shows the stored value and
 * writes it.
 */
package com.quadebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadebex.R;

/**
 * The one setting: the programs area, 1 (circle programs) or 2.
 */
public class SettingsActivity extends BaseActivity {

    private static final String AREA = "area";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.area)
    RadioGroup areaGroup;

    public static int getArea(Context context) {
        // This returns 1 until the user picks an area.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(AREA, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());

        areaGroup.check(getArea(this) == 2 ? R.id.area_2 : R.id.area_1);
        // Any checked id other than area_2 stores 1. apply writes to disk asynchronously but
        // updates memory at once, so getArea sees the new value immediately.
        areaGroup.setOnCheckedChangeListener((group, checkedId) -> PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putInt(AREA, checkedId == R.id.area_2 ? 2 : 1).apply());
    }
}
