/*
 * Called with the new product category list whenever categories change.
 */
package com.seldeno.baseapplib.module.content;

import com.seldeno.baseapplib.beans.ProductCategory;

import java.util.List;

public interface OnCategoryChangeListener {

    void onCategoryChanged(List<ProductCategory> categoryList);
}
