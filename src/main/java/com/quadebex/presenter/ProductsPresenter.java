/*
 * Loads the product catalogue for one area and turns it into view models for a ProgramsView.
 * attachView stores the view and starts getItems, so a view must be attached before any fetch. The
 * fetch runs on the io scheduler, while both mapping steps and the callbacks run on the Android
 * main thread. The first map builds the tag list with a leading All entry, and the second builds
 * Product objects that share those Tag instances. onStop disposes the one held subscription.
 */
package com.quadebex.presenter;

import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Tag;
import com.quadebex.models.response.ProductResponse;
import com.quadebex.network.usecases.FetchProductsUsecase;
import com.quadebex.view.ProgramsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductsPresenter implements Presenter<ProgramsView> {

    private ProgramsView programsView;

    private FetchProductsUsecase fetchProductsUsecase;

    private Disposable getProgramsSubscription;

    public ProductsPresenter(FetchProductsUsecase fetchProductsUsecase) {
        this.fetchProductsUsecase = fetchProductsUsecase;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Disposing stops a fetch that has not yet delivered, so neither callback reaches the view
        // afterwards; the null check covers a stop before any fetch.
        if (getProgramsSubscription != null && !getProgramsSubscription.isDisposed()) {
            getProgramsSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void attachView(ProgramsView view) {
        this.programsView = view;
        // Loading starts as soon as a view is attached, because getItems dereferences the view
        // field.
        getItems();
    }

    @Override
    public void getItems() {
        programsView.showLoading();

        // observeOn comes before both map steps, so the mapping below runs on the main thread, not
        // on the io scheduler.
        getProgramsSubscription = fetchProductsUsecase.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(productResponse -> {
                    List<ProductResponse.DataBean.TagsBean> tagBeans = productResponse.getData().getTags();
                    List<Tag> tags = new ArrayList<>();

                    // Index 0 is reserved for a synthetic All tag with id -1, selected by default;
                    // later code reads it back through get(0).
                    tags.add(new Tag());
                    tags.get(0).setId(-1);
                    tags.get(0).setSelected(true);
                    tags.get(0).setTitle("All");

                    // Example: response tags with ids 3 and 7 give the list [All(-1), 3, 7], in
                    // response order.
                    for (ProductResponse.DataBean.TagsBean tagsBean : tagBeans) {
                        Tag tag = new Tag();
                        tag.setId(tagsBean.getId());
                        tag.setTitle(tagsBean.getTitle());
                        tags.add(tag);
                    }

                    // The raw response is carried along so the next step can read its products
                    // next to the built tags.
                    return new ProductsAndFilteredTag(productResponse, tags);
                })
                .map(productsAndFilteredTag -> {
                    List<Product> products = new ArrayList<>();

                    for (ProductResponse.DataBean.ProductsBean productsBean : productsAndFilteredTag.getProductResponse().getData().getProducts()) {
                        Product product = new Product();
                        product.setId(productsBean.getId());
                        product.setTitle(productsBean.getTitle());
                        // A null nested object here (cover, start_training, preview) throws, and
                        // RxJava routes that exception to the error consumer below.
                        product.setImageCover(productsBean.getCover().getImage());
                        product.setImageStartTraining(productsBean.getStart_training().getImage());
                        product.setDescription(productsBean.getDescription());
                        product.setExercises(productsBean.getExercise_count());
                        product.setCircle(productsBean.isCircle());
                        product.setWomen(productsBean.isWomen());
                        product.setImage(productsBean.getPreview().getImage());
                        product.setThumbnail(productsBean.getPreview().getThumbnail());

                        // keep only the tags this product carries
                        Observable.just(productsAndFilteredTag.getTags())
                                .flatMap(Observable::fromIterable)
                                .filter(tag -> {
                                    // No scheduler is given, so this inner chain finishes before
                                    // the loop moves on; a tag is kept when any of the product's
                                    // tag bean ids equals its id, so with product tags [7] the
                                    // list [All, 3, 7] yields just 7.
                                    boolean carried = false;
                                    for (ProductResponse.DataBean.TagsBean tagsBean : productsBean.getTags()) {
                                        if (tagsBean.getId() == tag.getId()) {
                                            carried = true;
                                        }
                                    }
                                    return carried;
                                })
                                .subscribe(product.getTags()::add);

                        // The All tag is appended last on every product, so the example ends as
                        // [7, All]; these are the same Tag instances held in the shared list.
                        product.getTags().add(productsAndFilteredTag.getTags().get(0));
                        products.add(product);
                    }

                    // Products keep response order, and the tag list passed on is the same one
                    // built in the first step.
                    return new ProductsFormatted(products, productsAndFilteredTag.getTags());
                })
                .subscribe(productsFormatted -> {
                            // onAny follows both the success and the error path, after the
                            // specific view call.
                            programsView.showPrograms(productsFormatted.getProducts(), productsFormatted.getTags());
                            programsView.onAny();
                        },
                        e -> {
                            programsView.showError();
                            programsView.onAny();
                        });
    }

    /**
     * Pairs the raw response with the built tag list between the two map steps.
     */
    private class ProductsAndFilteredTag {
        ProductResponse productResponse;
        List<Tag> tags = new ArrayList<>();

        public ProductsAndFilteredTag(ProductResponse productResponse, List<Tag> tags) {
            this.productResponse = productResponse;
            this.tags = tags;
        }

        public void setProductResponse(ProductResponse productResponse) {
            this.productResponse = productResponse;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public ProductResponse getProductResponse() {
            return productResponse;
        }

        public List<Tag> getTags() {
            return tags;
        }
    }

    /**
     * Final result handed to the success consumer: the mapped products and the full tag list.
     */
    private class ProductsFormatted {
        List<Product> products = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();

        public ProductsFormatted(List<Product> products, List<Tag> tags) {
            this.products = products;
            this.tags = tags;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public List<Product> getProducts() {
            return products;
        }

        public List<Tag> getTags() {
            return tags;
        }
    }
}
