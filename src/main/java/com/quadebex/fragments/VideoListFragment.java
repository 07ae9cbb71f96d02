/*
 * Shows one product's videos, found in the default Realm by the integer id given to newInstance,
 * and drives a floating button that starts a bulk download. OnViewReady registers a local
 * broadcast receiver and a Realm change listener on the product's video list, and onDestroyView
 * removes both. Clicking the button opens a dialog with request code 2. An OK result checks
 * storage permission, then starts DownloadStackService with the product id, and that service's
 * progress broadcasts show the progress circle again. The toolbar opens the timer screen with the
 * id and the last known connectivity flag, and an OK return from it calls refresh.
 */
package com.quadebex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadebex.R;
import com.quadebex.adapters.VideoAdapter;
import com.quadebex.custom.Download;
import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Video;
import com.quadebex.network.repositorys.RetrofitRestRepository;
import com.quadebex.network.usecases.FetchProductUsecase;
import com.quadebex.presenter.Presenter;
import com.quadebex.presenter.VideosPresenter;
import com.quadebex.service.DownloadStackService;
import com.quadebex.ui.CustomDialogActivity;
import com.quadebex.ui.SettingsActivity;
import com.quadebex.ui.SnakeActivity;
import com.quadebex.ui.TimerActivity;
import com.quadebex.view.VideosView;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class VideoListFragment extends BaseFragment implements VideosView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.main_backdrop)
    ImageView mainBackdrop;
    @BindView(R.id.fabProgressCircle)
    FABProgressCircle fabProgressCircle;
    @BindView(R.id.actionB)
    FloatingActionButton floatingActionButton;


    private VideosPresenter videosPresenter;
    /**
     * Set in OnViewReady and read later by initializeRV, startDownload and onDestroyView, which
     * all rely on it being set.
     */
    private Product product;
    /**
     * Starts true. showError sets it false and showContent sets it back to true. It is sent to the
     * timer screen as the "internet" extra.
     */
    private boolean internet = true;


    /**
     * Stores the id under "id" in the arguments. Every Realm lookup, the presenter's use case and
     * the timer intent read it back from there.
     */
    public static VideoListFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    View OnCreateViewBase(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params declared on the layout's root view are not
        // applied from a container.
        return inflater.inflate(R.layout.video_list_frament, null);
    }

    @Override
    void OnViewReady() {
        registerReceiver();
        // Realm's findFirst returns null when no stored product has this id.
        product = Realm.getDefaultInstance().where(Product.class).equalTo("id", getArguments().getInt("id")).findFirst();
        // The circle is hidden only when the list has at least one video and every video reports
        // isDownloaded. An empty list leaves it visible. For example, three videos with one not
        // downloaded leave allDownloaded false.
        boolean allDownloaded = true;
        if (product != null && product.getVideos() != null && product.getVideos().size() > 0) {
            for (Video video : product.getVideos())
                if (!video.isDownloaded())
                    allDownloaded = false;
            if (allDownloaded) {
                fabProgressCircle.setVisibility(View.GONE);
            }
        }

        // Finish the progress animation once every video of the product is downloaded
        product.getVideos().addChangeListener((videos, changeSet) -> {

            // Compares the count of downloaded videos with the list size. With 5 videos, the
            // animation starts only once the query returns 5. The check runs on every change to
            // the list, so it can run again after the list is complete.
            if (product.getVideos().where().equalTo("isDownloaded", true).findAll() != null &&
                    product.getVideos().where().equalTo("isDownloaded", true).findAll().size() == product.getVideos().size()) {
                // If the bound circle is null, it is looked up again from the root view. If that
                // lookup also fails, the plain button is hidden instead. An animation exception is
                // ignored in the first branch but hides the circle in the second.
                if (fabProgressCircle != null)
                    try {
                        fabProgressCircle.beginFinalAnimation();
                    } catch (Exception e) {
                    }
                else {
                    fabProgressCircle = getRootView().findViewById(R.id.fabProgressCircle);
                    if (fabProgressCircle != null)
                        try {
                            fabProgressCircle.beginFinalAnimation();
                        } catch (Exception e) {
                            fabProgressCircle.setVisibility(View.GONE);
                        }
                    else
                        floatingActionButton.setVisibility(View.GONE);
                }
            }
        });


        // The cover is loaded only for a non-empty URL, with the primary color shown while it
        // loads.
        String image = product.getImageCover();
        if (image != null && !image.isEmpty())
            Picasso.with(getActivity()).load(image).placeholder(R.color.colorPrimary).into(mainBackdrop);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_of_video_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and music are handled here. Other items go to the superclass, and its answer is
        // returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.music:
                startMusicPlayer();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void showContent() {
        super.showContent();
        // Content arrived, so the connectivity flag sent to the timer screen goes back to true.
        internet = true;
    }

    public void initializeRV() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast requires a SnakeActivity host, and any other host throws ClassCastException,
        // which onAny turns into the error layout. The adapter gets the product's own video list.
        VideoAdapter mAdapter = new VideoAdapter((SnakeActivity) getActivity(), product.getVideos());
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    public void initializeToolbar() {
        // Reads its own product by id rather than the field, so it does not depend on OnViewReady
        // having run.
        Product product = Realm.getDefaultInstance().where(Product.class).equalTo("id", getArguments().getInt("id")).findFirst();
        toolbar.setTitle(product.getTitle());

        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation pops this fragment off the back stack rather than finishing the activity.
        toolbar.setNavigationOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
    }

    @Override
    public Presenter initializePresenter() {
        // The use case receives the same id argument and a new Retrofit repository. attachView
        // links this fragment as the view the presenter reports to.
        videosPresenter = new VideosPresenter(new FetchProductUsecase(getArguments().getInt("id"), new RetrofitRestRepository()));
        videosPresenter.attachView(this);
        return videosPresenter;
    }

    @Override
    public void onAny() {
        // A failure while building the list shows the error layout.
        try {
            initializeRV();
        } catch (Exception e) {
            visibleContentState(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        internet = false;
        // Stored videos keep the list visible while offline. With no videos, the error layout is
        // shown. A snack is shown in both cases.
        Product product = Realm.getDefaultInstance().where(Product.class).equalTo("id", getArguments().getInt("id")).findFirst();
        Log.e("errorE", "size = " + product.getVideos().size());
        if (product.getVideos() != null && product.getVideos().size() > 0)
            visibleContentState(View.GONE, View.VISIBLE, View.GONE);
        else
            visibleContentState(View.GONE, View.GONE, View.VISIBLE);
        generateSnack();
    }

    @OnClick(R.id.actionB)
    public void onViewClicked() {
        // Request code 2 marks the dialog, so an OK result from it takes the download branch of
        // onActivityResult.
        startActivityForResult(new Intent(getBaseActivity(), CustomDialogActivity.class), 2);
        getBaseActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    private void startDownload() {
        // The circle is shown before the service starts. The service receives the product id under
        // "id".
        fabProgressCircle.show();
        Intent intent = new Intent(getBaseActivity(), DownloadStackService.class);
        intent.putExtra("id", product.getId());
        getBaseActivity().startService(intent);


    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_progress_stack")) {
                Download download = intent.getParcelableExtra("download");
                // Any progress other than 100 shows the circle again, but only when it is bound
                // and not already shown. Completion is shown by the Realm listener in OnViewReady
                // instead.
                if (download.getProgress() != 100)
                    if (fabProgressCircle != null)
                        if (!fabProgressCircle.isShown())
                            try {
                                fabProgressCircle.show();
                            } catch (Exception e) {
                            }
            }
        }
    };


    private boolean checkPermission() {
        // True only when write access to external storage is already granted.
        int result = ContextCompat.checkSelfPermission(getBaseActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {

        // The answer arrives in onRequestPermissionsResult, not in onActivityResult. The download
        // is not started here.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted starts the download; refused stops the circle that onActivityResult showed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startDownload();
        else fabProgressCircle.hide();
    }

    /**
     * Also used when the timer screen is launched in onClick, so request code 0 in
     * onActivityResult means a return from the timer.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;


    private void registerReceiver() {
        // Uses the app-local broadcast bus and listens for the same action name that onReceive
        // checks.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getBaseActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress_stack");
        bManager.registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again in OnViewReady when the view comes back.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(broadcastReceiver);
        // Removes every change listener on the video list, including the one added in OnViewReady.
        product.getVideos().removeAllChangeListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results count. Code 0 comes from the timer and calls refresh. Any other code,
        // here 2 from the dialog, shows the circle and then starts the download or asks for
        // permission first.
        if (resultCode == RESULT_OK) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                refresh();
            } else {
                Log.e("come", "come");
                fabProgressCircle.show();
                if (checkPermission())
                    startDownload();
                else
                    requestPermission();
            }
        }
    }

    @OnClick(R.id.toolbar)
    public void onClick() {
        Intent intent = new Intent(getBaseActivity(), TimerActivity.class);
        intent.putExtra("id", getArguments().getInt("id"));
        // Sends whether the last fetch reached content. The shared code 0 makes an OK return call
        // refresh.
        intent.putExtra("internet", internet);

        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }
}
