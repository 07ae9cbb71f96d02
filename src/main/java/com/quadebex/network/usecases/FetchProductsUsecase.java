/*
 * Binds an area number to a repository at construction; execute returns the repository's
 * product-list Observable for that area.
 */
package com.quadebex.network.usecases;

import com.quadebex.models.response.ProductResponse;
import com.quadebex.network.repositorys.Repository;

import io.reactivex.Observable;

public class FetchProductsUsecase implements Usecase<ProductResponse> {

    private int area;

    private Repository repository;

    public FetchProductsUsecase(int area, Repository repository) {
        this.area = area;
        this.repository = repository;
    }

    @Override
    public Observable<ProductResponse> execute() {
        return repository.getProducts(area);
    }
}
