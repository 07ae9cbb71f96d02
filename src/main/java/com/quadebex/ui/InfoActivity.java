/*
 * Looks up the video by the id extra in the default Realm and fills the toolbar title, the
 * description and the image from it. The toolbar becomes the action bar with an up arrow, and a
 * tap on that arrow finishes this activity, returning to whatever started it.
 */
package com.quadebex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadebex.R;
import com.quadebex.models.realm.Video;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * Shows the info image and description of the video whose id is the "id" extra.
 */
public class InfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.description)
    TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);

        // A missing extra reads as id 0, and findFirst returns null when no video has the id.
        Video video = Realm.getDefaultInstance().where(Video.class).equalTo("id", getIntent().getIntExtra("id", 0)).findFirst();
        toolbar.setTitle(video.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());

        description.setText(video.getDescriptionInfo());
        Picasso.with(this).load(video.getImageInfo()).placeholder(R.color.colorPrimary).into(image);
    }
}
