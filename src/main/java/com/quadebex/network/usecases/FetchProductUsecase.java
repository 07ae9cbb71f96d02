/*
 * Binds one product id to a repository; execute hands back the repository's per-product fetch for
 * that id.
 */
package com.quadebex.network.usecases;

import com.quadebex.models.response.ProductInfoResponse;
import com.quadebex.network.repositorys.Repository;

import io.reactivex.Observable;

public class FetchProductUsecase implements Usecase<ProductInfoResponse> {

    /**
     * Exposed so callers can match stored records against the id this use case fetches.
     */
    public int getId() {
        return id;
    }

    private int id;

    private Repository repository;

    public FetchProductUsecase(int id, Repository repository) {
        this.id = id;
        this.repository = repository;
    }

    @Override
    public Observable<ProductInfoResponse> execute() {
        return repository.getProduct(id);
    }
}
