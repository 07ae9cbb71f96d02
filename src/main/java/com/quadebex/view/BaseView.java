package com.quadebex.view;

/**
 * What a presenter tells a screen while it loads: loading, content or error, then onAny after
 * either outcome.
 */
public interface BaseView {

    void showLoading();

    void showContent();

    void showError();

    void onAny();
}
