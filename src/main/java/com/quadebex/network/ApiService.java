/*
 * Declares the Retrofit endpoints: two fetches that send an auth header and return RxJava
 * Observables, and one raw file download returned as a Call.
 */
package com.quadebex.network;

import com.quadebex.models.response.ProductInfoResponse;
import com.quadebex.models.response.ProductResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Interface fields are implicitly static final, so this constant can be concatenated into the
     * header annotations at compile time.
     */
    String token = "YOUR_API_TOKEN";

    @Headers(
            "X-AUTH-TOKEN: " + token
    )
    @GET("product")
    Observable<ProductResponse> getProducts(@Query("area") int area);

    @Headers(
            "X-AUTH-TOKEN: " + token
    )
    @GET("product/{id}/exercises")
    Observable<ProductInfoResponse> getProduct(@Path("id") int productId);

    /**
     * Streaming hands the body back without first reading it all into memory.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
