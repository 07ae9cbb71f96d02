/*
 * Abstracts where the product lists by area and the per-product exercise data come from, both as
 * Observables.
 */
package com.quadebex.network.repositorys;

import com.quadebex.models.response.ProductInfoResponse;
import com.quadebex.models.response.ProductResponse;

import io.reactivex.Observable;

public interface Repository {

    Observable<ProductResponse> getProducts(int area);

    Observable<ProductInfoResponse> getProduct(int productId);

}
