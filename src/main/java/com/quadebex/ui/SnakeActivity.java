package com.quadebex.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quadebex.R;
import com.quadebex.fragments.ProgramsFragment;

/**
 * The launcher: shows onboarding on the first launch, then hosts the screens in one container,
 * the programs of the area from the settings first.
 */
public class SnakeActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private static final String FIRST_LAUNCH = "first_launch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snake);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(FIRST_LAUNCH, true)) {
            preferences.edit().putBoolean(FIRST_LAUNCH, false).apply();
            startActivity(new Intent(this, OnBoardingActivity.class));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        showArea();
    }

    @Override
    public void onBackStackChanged() {
        showArea();
    }

    /**
     * Shows the programs of the area from the settings, unless another screen is on top.
     */
    private void showArea() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        int area = SettingsActivity.getArea(this);
        if (shown == null || shown instanceof ProgramsFragment && shown.getArguments().getInt("area") != area) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ProgramsFragment.newInstance(area))
                    .commit();
        }
    }

    /**
     * Opens the next screen on the back stack, so that back returns to this one.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
