/*
 * Lists programs for one area as a two-column grid of stored Products filtered by the selected
 * tags, with a horizontal strip of tags above it. The ProductsPresenter fetches with the area
 * argument; on success showPrograms writes tags and products into Realm and relinks videos to
 * products, and onAny builds both lists from Realm. On failure showError keeps stored content
 * visible if there is any, otherwise shows the error panel, and then offers the retry snackbar
 * from BaseFragment.
 */
package com.quadebex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.quadebex.R;
import com.quadebex.adapters.ProgramsAdapter;
import com.quadebex.adapters.TagAdapter;
import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Tag;
import com.quadebex.models.realm.Video;
import com.quadebex.network.repositorys.RetrofitRestRepository;
import com.quadebex.network.usecases.FetchProductsUsecase;
import com.quadebex.presenter.Presenter;
import com.quadebex.presenter.ProductsPresenter;
import com.quadebex.ui.SettingsActivity;
import com.quadebex.ui.SnakeActivity;
import com.quadebex.view.ProgramsView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class ProgramsFragment extends BaseFragment implements ProgramsView {

    private ProductsPresenter productsPresenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewTag)
    RecyclerView recyclerViewTag;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public ProgramsFragment() {
    }
    
    /**
     * The area value picks the fetch use case and, in initializeRecyclerView, the circle filter.
     */
    public static ProgramsFragment newInstance(int area) {

        Bundle args = new Bundle();
        args.putInt("area", area);
        ProgramsFragment fragment = new ProgramsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    View OnCreateViewBase(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.programs_fragment, null);
    }

    @Override
    void OnViewReady() {
    }

    @Override
    public void initializeToolbar() {
        toolbar.setTitle(R.string.programs_title);
        getBaseActivity().setSupportActionBar(toolbar);

        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().finish();
        });
    }

    @Override
    public Presenter initializePresenter() {
        // Called last in BaseFragment.onCreateView; the presenter's onCreate runs before
        // attachView, and the returned instance is the one refresh calls getItems on.
        productsPresenter = new ProductsPresenter(new FetchProductsUsecase(getArguments().getInt("area"),
                new RetrofitRestRepository()));
        productsPresenter.onCreate();
        productsPresenter.attachView(this);
        return productsPresenter;
    }

    @Override
    public void showPrograms(List<Product> listProducts, List<Tag> tags) {

        showContent();

        Realm defaultRealm = Realm.getDefaultInstance();
        // Tags go in before products and the links are rebuilt in the same transaction, so an
        // exception rolls back all three steps; the Realm opened here is closed afterwards.
        defaultRealm.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(tags);
            realm.copyToRealmOrUpdate(listProducts);
            linkVideosToProducts(realm);
        });
        defaultRealm.close();
    }

    // Rebuilds each product's video list from the videos' product ids
    public void linkVideosToProducts(Realm realm) {

        RealmResults<Video> videos = realm.where(Video.class).findAll();
        RealmResults<Product> products = realm.where(Product.class).findAll();

        for (Product product: products) {
            // Lists are emptied first so running this again does not add a video twice.
            product.getVideos().clear();
        }

        // Every video is compared with every product: a video whose productId is 7 is appended to
        // the product with id 7, and a video with no matching product stays unlinked.
        for (Video video: videos) {
            for (Product product: products) {
                if (product.getId() == video.getProductId()) {
                    product.getVideos().add(video);
                }
            }
        }
    }

    @Override
    public void onAny() {
        // The program list and the tag strip are built here, not in OnViewReady.
        initializeRecyclerView();
        initializeRecyclerViewTag();
    }

    @Override
    public void showError() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Product> products = realm.where(Product.class).findAll();

        // With stored products the list stays visible under the snackbar; with none, the error
        // panel is shown instead.
        if (products != null && products.size() > 0) {
            visibleContentState(View.GONE, View.VISIBLE, View.GONE);
        } else {
            visibleContentState(View.GONE, View.GONE, View.VISIBLE);
        }
        realm.close();
        generateSnack();
    }

    private void initializeRecyclerView() {

        // Area 1 means circle products; any other area value sets circle to false.
        boolean circle = getArguments().getInt("area") == 1;

        // First keeps products with at least one selected tag, then among those keeps ones whose
        // circle flag equals circle or whose women flag is its opposite: for area 1 that is circle
        // true or women false, otherwise circle false or women true.
        RealmResults<Product> realmResults = Realm.getDefaultInstance().where(Product.class).
                equalTo("tags.selected", true)
                .findAll()
                .where()
                .equalTo("circle", circle)
                .or()
                .equalTo("women", !circle)
                .findAll();

        // Two columns; the adapter gets the live results and the host cast to SnakeActivity.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        if (recyclerView != null && gridLayoutManager != null && realmResults != null) {
            recyclerView.setLayoutManager(gridLayoutManager);
            ProgramsAdapter mAdapter = new ProgramsAdapter(((SnakeActivity) getActivity()), realmResults);
            recyclerView.setAdapter(mAdapter);
        }
    }

    private void initializeRecyclerViewTag() {

        RealmResults<Tag> realmResults = Realm.getDefaultInstance().where(Tag.class).findAll();

        // Horizontal strip showing every stored Tag, selected or not; the adapter also receives
        // the recycler view itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        if (recyclerViewTag != null && linearLayoutManager != null) {
            recyclerViewTag.setLayoutManager(linearLayoutManager);
            TagAdapter mAdapterTag = new TagAdapter(realmResults, recyclerViewTag);
            recyclerViewTag.setAdapter(mAdapterTag);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Only settings is handled here; other items fall back to the default handling.
        switch (item.getItemId()){
            case R.id.settings:

                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
