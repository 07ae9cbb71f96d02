/*
 * Lifecycle callbacks plus view attachment and item loading for a presenter.
 */
package com.quadebex.presenter;

public interface Presenter<T> {

    void onCreate();

    void onStart();

    void onStop();

    void onPause();

    void attachView(T view);

    void getItems();
}
