/*
 * Fetches one product's exercise videos and stores any not yet saved in the default Realm, linking
 * them to the stored product with that id. attachView stores the view and starts getItems; the
 * network call runs on the io scheduler, and the Realm work and view callbacks run on the main
 * thread. A response flagged unsuccessful, or any thrown error, ends in showError, and onAny is
 * called last either way. onStop disposes the held subscription.
 */
package com.quadebex.presenter;

import com.quadebex.models.realm.Pose;
import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Video;
import com.quadebex.models.response.ProductInfoResponse;
import com.quadebex.network.usecases.FetchProductUsecase;
import com.quadebex.view.VideosView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class VideosPresenter implements Presenter<VideosView> {

    private VideosView videosView;

    private FetchProductUsecase fetchProductUsecase;

    private Disposable getProductSubscription;

    public VideosPresenter(FetchProductUsecase fetchProductUsecase) {
        this.fetchProductUsecase = fetchProductUsecase;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Disposal on stop cancels a fetch that has not yet delivered, so its callbacks stop
        // reaching the view.
        if (getProductSubscription != null && !getProductSubscription.isDisposed()) {
            getProductSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void attachView(VideosView videosView) {
        this.videosView = videosView;
        // Loading starts on attach, because getItems dereferences the view field.
        getItems();
    }

    @Override
    public void getItems() {
        videosView.showLoading();

        getProductSubscription = fetchProductUsecase.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productInfoResponse -> {
                            // An unsuccessful flag skips storage entirely and shows the error;
                            // thrown exceptions go to the separate error consumer instead.
                            if (productInfoResponse.isSuccess()) {
                                // The default instance is opened on the main thread, where this
                                // callback runs, and is closed once the transaction returns.
                                Realm defaultRealm = Realm.getDefaultInstance();
                                // executeTransaction commits when the lambda returns and cancels
                                // the whole write if it throws, so a failure on one video leaves
                                // none of this batch stored, and the error then reaches the error
                                // consumer.
                                defaultRealm.executeTransaction(realm -> {
                                    // Looks up the locally stored product whose id matches the one
                                    // the use case fetched.
                                    Product product = realm.where(Product.class).equalTo("id", fetchProductUsecase.getId()).findFirst();

                                    // Null or empty data writes nothing but still ends in
                                    // showContent.
                                    if (productInfoResponse.getData() != null && !productInfoResponse.getData().isEmpty()) {

                                        // No scheduler is used here, so every item is written
                                        // synchronously inside the transaction; blockingForEach
                                        // rethrows an item's exception into it.
                                        Observable.just(productInfoResponse.getData())
                                                .flatMap(Observable::fromIterable)
                                                .blockingForEach(dataBean -> {
                                                    // Videos already stored under this id are skipped
                                                    // entirely, so their fields and poses are not
                                                    // refreshed from the response.
                                                    Video storedVideo = realm.where(Video.class).equalTo("id", dataBean.getId()).findFirst();

                                                    if (storedVideo == null) {
                                                        Video video = new Video();


                                                        video.setId(dataBean.getId());
                                                        video.setVideoUrl(dataBean.getVideo());
                                                        video.setTitle(dataBean.getTitle());
                                                        // String concatenation turns a null image into the
                                                        // text null instead of a null reference; the same
                                                        // holds for the fields below.
                                                        video.setPreview("" + dataBean.getPreview().getImage());
                                                        video.setDescriptionInfo("" + dataBean.getInfo().getDescription());
                                                        video.setImageInfo("" + dataBean.getInfo().getImage());

                                                        // The video is copied before its poses and product
                                                        // id are set, and that same object is later added to
                                                        // the product's video list.
                                                        realm.copyToRealmOrUpdate(video);

                                                        for (ProductInfoResponse.DataBean.PosesBean posesBean : dataBean.getPoses()) {
                                                            Pose pose = new Pose();

                                                            pose.setId(posesBean.getId());
                                                            pose.setImage("" + posesBean.getPreview().getImage());
                                                            pose.setThumbnail("" +posesBean.getPreview().getThumbnail());

                                                            // Each pose is upserted by its id, then attached to
                                                            // the video being built.
                                                            realm.copyToRealmOrUpdate(pose);
                                                            video.getPoses().add(pose);
                                                        }

                                                        video.setProductId(product.getId());

                                                        product.getVideos().add(video);
                                                    }
                                                });
                                    }
                                });
                                defaultRealm.close();
                                videosView.showContent();
                            } else {
                                videosView.showError();
                            }
                            // Runs after both showContent and showError.
                            videosView.onAny();
                        },
                        e -> {
                            videosView.showError();
                            videosView.onAny();
                        });
    }
}
