/*
 * Adds nothing to BaseView, so a videos screen receives only the loading states.
 */
package com.quadebex.view;

public interface VideosView extends BaseView {
}
