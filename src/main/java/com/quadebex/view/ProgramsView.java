/*
 * Adds one callback that delivers the loaded products and tags together.
 */
package com.quadebex.view;

import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Tag;

import java.util.List;

public interface ProgramsView extends BaseView {

    void showPrograms(List<Product> listProducts, List<Tag> tags);
}
