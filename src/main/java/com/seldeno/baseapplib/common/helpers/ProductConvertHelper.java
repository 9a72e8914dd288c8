/*
 * Builds a RebateObject from either a ProductNew or a StreamProduct, copying its title, uuid,
 * cover, price and rebate fields. The StreamProduct overload also picks the apply type from the
 * item's kind.
 */
package com.seldeno.baseapplib.common.helpers;

import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.RebateObject;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.commonlib.util.CommonOtherUtils;

public class ProductConvertHelper {
    /**
     * Always sets the apply type to Product. The cover is the first picture URL and stays unset
     * when there are no pictures.
     */
    public static RebateObject createRebateObject(ProductNew product) {
        RebateObject rebateObject = new RebateObject();
        rebateObject.setApplyType("Product");
        if (!CommonOtherUtils.isEmpty(product.getPicUrls())) {
            rebateObject.setCover(product.getPicUrls().get(0));
        }
        rebateObject.setRebateApplyStatus(product.getRebateApplyStatus());

        rebateObject.setRebateType(product.getRebateType());
        rebateObject.setRebates(product.getRebates());
        rebateObject.setTitle(product.getName());
        rebateObject.setUuid(product.getUuid());
        rebateObject.setVirtualCoinPrice(product.getVirtualCoinPrice());
        return rebateObject;
    }

    /**
     * Returns an empty RebateObject when the product or its item is null, so callers always get a
     * non-null object.
     */
    public static RebateObject createRebateObject(StreamProduct product) {
        RebateObject rebateObject = new RebateObject();
        if (product != null && product.getItem() != null) {
            MixItemDetail mixItemDetail = product.getItem();
            // Products take the virtual coin price and the first picture. Streams and
            // multi-content take the plain price and the cover image. Anything that is neither
            // product nor stream is labelled MultipleContent.
            if (product.isProduct()) {
                rebateObject.setApplyType("Product");
                rebateObject.setVirtualCoinPrice(mixItemDetail.getVirtualCoinPrice());
                if (!CommonOtherUtils.isEmpty(mixItemDetail.getPicUrls())) {
                    rebateObject.setCover(mixItemDetail.getPicUrls().get(0));
                }
            } else if (product.isStream()) {
                rebateObject.setApplyType("Stream");
                rebateObject.setVirtualCoinPrice(mixItemDetail.getPrice());
                rebateObject.setCover(mixItemDetail.getCover());
            } else {
                rebateObject.setApplyType("MultipleContent");
                rebateObject.setVirtualCoinPrice(mixItemDetail.getPrice());
                rebateObject.setCover(mixItemDetail.getCover());
            }
            // These remaining fields are copied the same way for every kind.
            rebateObject.setUuid(mixItemDetail.getUuid());
            rebateObject.setTitle(mixItemDetail.getTitle());
            rebateObject.setRebates(mixItemDetail.getRebates());
            rebateObject.setRebateApplyStatus(mixItemDetail.getRebateApplyStatus());
            rebateObject.setRebateType(mixItemDetail.getRebateType());
        } else {
            rebateObject = new RebateObject();
        }
        return rebateObject;
    }

}
