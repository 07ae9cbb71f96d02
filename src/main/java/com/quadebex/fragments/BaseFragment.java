/*
 * Abstract fragment base that fixes the order of view setup for its subclasses and shares loading,
 * content and error panel handling. onCreateView has the subclass inflate its layout, binds the
 * progress, content, error and main views with ButterKnife, then calls OnViewReady,
 * initializeToolbar and initializePresenter in that order, keeping the presenter for refresh.
 * Subclasses switch panels through visibleContentState, can show a retry snackbar that calls
 * refresh, and can prune Realm rows with checkAndDelete.
 */
package com.quadebex.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quadebex.R;
import com.quadebex.models.realm.GetKey;
import com.quadebex.presenter.Presenter;
import com.quadebex.ui.BaseActivity;
import com.quadebex.view.BaseView;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

abstract class BaseFragment extends Fragment implements BaseView {

    private Presenter presenter;

    private Unbinder unbinder;
    private View rootView;

    private Snackbar snackbar;

    /**
     * These views are looked up in whatever layout the subclass inflates; the visibility helpers
     * null-check progressBar, content and error before touching them.
     */
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.error)
    RelativeLayout error;
    @BindView(R.id.main)
    RelativeLayout main;

    public BaseFragment() {
    }

    public View getRootView() {
        return rootView;
    }

    abstract View OnCreateViewBase(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState);

    abstract Presenter initializePresenter();
    abstract void initializeToolbar();
    abstract void OnViewReady();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        rootView = OnCreateViewBase(inflater, container, savedInstanceState);
        // Binding comes before OnViewReady and initializeToolbar so those hooks can use the bound
        // fields; the presenter is created last, so it stays null until this method finishes.
        unbinder = ButterKnife.bind(this, rootView);
        OnViewReady();

        initializeToolbar();
        presenter = initializePresenter();

        return rootView;
    }

    @Override
    public void showLoading() {
        visibleContentState(View.VISIBLE, View.GONE, View.GONE);
    }
    @Override
    public void showContent() {
        visibleContentState(View.GONE, View.VISIBLE, View.GONE);
    }

    public void visibleContentState(int contentVisibility, int errorVisibility) {
        if (content != null && error != null) {
            content.setVisibility(contentVisibility);
            error.setVisibility(errorVisibility);
        }
    }

    public void visibleContentState(int progressVisibility, int contentVisibility, int errorVisibility) {

        if (progressBar != null) {
            progressBar.setVisibility(progressVisibility);
        }

        // The progress bar has its own null check, so a missing progress view does not stop
        // content and error from updating; showLoading, for example, passes VISIBLE, GONE, GONE.
        visibleContentState(contentVisibility, errorVisibility);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife view unbinder call
        unbinder.unbind();
    }

    public BaseActivity getBaseActivity() {

        return ((BaseActivity) getActivity());
    }

    /**
     * Shows an indefinite snackbar on the main view whose RETRY action calls refresh; any
     * exception while building or showing it is swallowed, and then nothing appears. The snackbar
     * is kept so refresh and onDestroy can dismiss it.
     */
    public void generateSnack() {
        try {
            snackbar = Snackbar.make(main, R.string.snack_no_internet_title, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", view -> refresh());
            snackbar.setActionTextColor(Color.YELLOW);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } catch (Exception e) {}
    }

    /**
     * Deletes each stored object of tClass whose key matches no key in list: with stored keys 1,
     * 2, 3 and list keys 2, 3, only key 1 is deleted, and an empty list deletes all. Keys are
     * compared with ==, and Realm needs this to run inside a write transaction.
     */
    public <T extends RealmObject & GetKey> void checkAndDelete(Realm realm, Class<T> tClass, List<T> list) {

        RealmResults<T> tRealmResults = realm.where(tClass).findAll();

        for (T stored: tRealmResults) {

            boolean contain = false;

            for (T kept: list) {
                if (stored.getKey() == kept.getKey()) {
                    contain = true;
                }
            }

            if (!contain) {
                stored.deleteFromRealm();
            }
        }
    }

    /**
     * Launches the app with the checked package name when it is installed; otherwise sends an
     * ACTION_VIEW intent for external audio media, ignoring any exception from starting it.
     */
    public void startMusicPlayer() {
        if (isPackageInstalled("com.google.android.music", getActivity().getPackageManager())) {
            Intent launchIntent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage("com.google.android.music");
            startActivity(launchIntent);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the presenter to load again and hides the retry snackbar if one was made; the presenter
     * exists only after onCreateView has run.
     */
    public void refresh() {
        presenter.getItems();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
