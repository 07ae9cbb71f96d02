package com.quadebex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadebex.R;

/**
 * Asks to confirm downloading every video of a program: OK closes with RESULT_OK, cancel without.
 */
public class CustomDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dialog);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ok, R.id.cancel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ok) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
