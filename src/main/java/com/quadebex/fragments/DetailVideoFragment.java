/*
 * Shows one Video loaded from the default Realm by the id argument: a toolbar titled with it, its
 * poses in a list, a tap target that plays it and a progress button that downloads it. A download
 * goes from the button click through a storage permission check, or the permission request
 * callback, into DownloadService; progress returns as local broadcasts with action
 * message_progress that drive the button's animation. The receiver is registered only while the
 * video is not downloaded and is unregistered in onDestroyView.
 */
package com.quadebex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quadebex.R;
import com.quadebex.adapters.PosesAdapter;
import com.quadebex.custom.Download;
import com.quadebex.models.realm.Video;
import com.quadebex.service.DownloadService;
import com.quadebex.ui.BaseActivity;
import com.quadebex.ui.InfoActivity;
import com.quadebex.ui.SettingsActivity;
import com.quadebex.ui.SnakeActivity;
import com.quadebex.ui.VideoViewActivity;
import com.github.jorgecastilloprz.FABProgressCircle;

import io.realm.Realm;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DetailVideoFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.video_name)
    TextView videoName;

    private Unbinder unbinder;
    private Video video;
    private FABProgressCircle fabProgressCircle;
    /**
     * Request code passed to requestPermissions for storage access.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    public DetailVideoFragment() {
    }

    /**
     * Stores the video id under the key id; onCreateView and the info menu item read it back from
     * the arguments.
     */
    public static DetailVideoFragment newInstance(int id) {

        Bundle args = new Bundle();
        args.putInt("id", id);
        DetailVideoFragment fragment = new DetailVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.detail_video_layout, null);
        unbinder = ButterKnife.bind(this, view);

        // Expects a Video with this id to exist, since its title, poses and download state are
        // read straight after.
        video = Realm.getDefaultInstance().where(Video.class).equalTo("id", getArguments().getInt("id")).findFirst();

        initializeToolbar(video);
        initializeRV(video);
        videoName.setText(video.getTitle());

        fabProgressCircle = view.findViewById(R.id.fabProgressCircle);
        // Downloaded videos hide the progress button, and no progress receiver is registered for
        // them.
        if (!video.isDownloaded()) {
            registerReceiver();
        } else {
            fabProgressCircle.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_of_video_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Info opens InfoActivity with the same video id, settings opens SettingsActivity, and
        // other items get the default handling.
        switch (item.getItemId()){
            case R.id.info:
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("id", getArguments().getInt("id"));
                startActivity(intent);
                handled = true;
                break;
            case R.id.settings:

                startActivity(new Intent(getActivity(), SettingsActivity.class));

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void initializeToolbar(Video video) {

        toolbar.setTitle(video.getTitle());
        getBaseActivity().setSupportActionBar(toolbar);

        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back navigation pops the fragment back stack instead of finishing the activity.
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void initializeRV(Video video) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The host activity is cast to SnakeActivity, so this fragment only works inside one.
        PosesAdapter mAdapter = new PosesAdapter(((SnakeActivity) getActivity()), video.getPoses(), video.getId());
        recyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.main)
    public void onClick() {
        Intent intent = new Intent(getBaseActivity(), VideoViewActivity.class);
        // Plays the local file once the video is downloaded, otherwise the remote url, with single
        // passed as true.
        intent.putExtra("url", video.isDownloaded() ? video.getLocalUrl() : video.getVideoUrl());
        intent.putExtra("single", true);
        getBaseActivity().startActivity(intent);
    }

    @OnClick(R.id.fabProgressCircle)
    public void onViewClicked() {
        // Does nothing once downloaded. Without storage permission it asks, and the download
        // starts in onRequestPermissionsResult once it is granted.
        if (!video.isDownloaded()) {
            if (checkPermission()){
                startDownload();
            }else {
                requestPermission();
            }
        }
    }

    private void startDownload() {

        // Shows the progress ring at once, then starts DownloadService with the video id under the
        // key id.
        fabProgressCircle.show();

        Intent intent = new Intent(getBaseActivity(), DownloadService.class);
        intent.putExtra("id", video.getId());
        getBaseActivity().startService(intent);
    }

    private boolean checkPermission() {

        // True only when WRITE_EXTERNAL_STORAGE is already granted to the host activity.
        int result = ContextCompat.checkSelfPermission(getBaseActivity(), WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read and requestCode is not checked; a grant starts the
        // download, a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startDownload();
    }

    /**
     * A progress of 100 plays the ring's final animation; any other value shows the ring again if
     * it is hidden.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("message_progress")) {

                Download download = intent.getParcelableExtra("download");

                if (download.getProgress() == 100) {

                    if (fabProgressCircle != null) {
                        fabProgressCircle.beginFinalAnimation();
                    }
                } else {

                    if (fabProgressCircle != null && !fabProgressCircle.isShown()) {
                        fabProgressCircle.show();
                    }
                }
            }
        }
    };

    private void registerReceiver() {

        // Uses the app-local broadcast manager of the host activity, filtered to the
        // message_progress action only.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getBaseActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife view unbinder call
        unbinder.unbind();
        // Runs on every view destruction, including when registerReceiver was never called because
        // the video was already downloaded.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(broadcastReceiver);
    }
}
