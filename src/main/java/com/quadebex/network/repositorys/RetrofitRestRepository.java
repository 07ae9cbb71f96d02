/*
 * Builds one Retrofit client per instance, with Gson decoding bodies and RxJava 2 observables as
 * call results, and forwards getProducts and getProduct unchanged. getApiService exposes the same
 * client for calls outside the Repository interface, such as the file download.
 */
package com.quadebex.network.repositorys;

import com.quadebex.models.response.ProductInfoResponse;
import com.quadebex.models.response.ProductResponse;
import com.quadebex.network.ApiService;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads the backend through ApiService. The backend's address is the setting "quadebex.api.url"
 * (a system property), by default the server stand-in on this machine.
 */
public class RetrofitRestRepository implements Repository {

    public static final String API_URL = "quadebex.api.url";

    private final ApiService apiService;

    public RetrofitRestRepository() {
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL, "http://localhost:8765/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    @Override
    public Observable<ProductResponse> getProducts(int area) {
        return apiService.getProducts(area);
    }

    @Override
    public Observable<ProductInfoResponse> getProduct(int productId) {
        return apiService.getProduct(productId);
    }
}
