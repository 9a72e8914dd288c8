/*
 * Routes a tapped list entry to the screen for its kind: a player for stream items, an editor or
 * web page for multi-content, and a product web page for everything else. jump and favorJump first
 * check payment. A priced, unpaid item shows a pay dialog, and confirming it calls preOrder2pay.
 * preOrder2pay requests a pre-order and opens the pay-confirm web page for the returned order
 * uuid. jump2specialPage chooses between two category list screens using a scope string. The class
 * has no fields, so every call depends only on its arguments.
 */
package com.seldeno.baseapplib.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.seldeno.baseapplib.beans.Article;
import com.seldeno.baseapplib.beans.FavoredObject;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.PreOrderDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.helpers.dialog.AdDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.richeditor.RichVideoEditorAct;
import com.seldeno.baseapplib.module.usercenter.helper.PlayerJumpHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.ToastUtil;

public class ListPageJumpHelper {

    /**
     * Opens an entry without any payment check, unlike jump and favorJump, and does nothing when
     * the product or its item is null.
     */
    public static void selfJump(final Activity fromActivity, StreamProduct streamProduct) {
        if (streamProduct != null && streamProduct.getItem() != null) {
            final MixItemDetail item = streamProduct.getItem();
            if (streamProduct.isStream()) {
                PlayerJumpHelper.jump2Player(fromActivity, item, PlayerJumpHelper.getShareUrl(item));
            } else if (streamProduct.isMultiContent()) {
                // Only status 0 or 3 opens an editable Article copy in the rich editor. Any other
                // status, for example 1, opens the read-only content web page.
                if (item.getStatus() == 0 || item.getStatus() == 3) {
                    Intent intent = RichVideoEditorAct.newIntent(fromActivity, createArticle(item));
                    fromActivity.startActivity(intent);
                } else {
                    fromActivity.startActivity(WebViewActivity
                            .newIntent(fromActivity, item.getTitle(), Api.getContentDetailH5Url(item.getUuid()))
                            .putExtra("recommendType", "MultipleContent")
                            .putExtra("enable_long_click", true));
                }
            } else {
                // The page URL is keyed by the stream product's item uuid, while the item uuid and
                // its owner's uuid are passed separately. The first picture URL is passed as the
                // image, or an empty string when the list is empty.
                fromActivity.startActivity(WebViewActivity.newProductIntent(fromActivity,
                        item.getName(), Api.getProductDetailH5Url(streamProduct.getItemUUID()), item.getName(), CommonOtherUtils.isEmpty(item.getPicUrls()) ? "" : item.getPicUrls().get(0),
                        item.getUuid(), item.getUser().getUuid()).putExtra("recommendType", "Product").putExtra("enable_long_click", true));
            }
        }
    }

    /**
     * Copies into a fresh Article the fields read from the item here; any other Article field
     * keeps its default.
     */
    private static Article createArticle(MixItemDetail itemDetail) {
        Article article = new Article();
        article.setCover(itemDetail.getCover());
        article.setTitle(itemDetail.getTitle());
        article.setCategoryName(itemDetail.getCategoryName());
        article.setCategory(itemDetail.getCategory());
        article.setPrice(itemDetail.getPrice());
        article.setDescription(itemDetail.getDescription());
        article.setContent(itemDetail.getContent());
        article.setStatus(itemDetail.getStatus());
        article.setRemark(itemDetail.getRemark());
        article.setUuid(itemDetail.getUuid());
        return article;
    }

    /**
     * Same routing as jump, but for a favorite record. The order type comes from the favorite's
     * object type, and the product page URL comes from its object id rather than an item uuid.
     * itemIndex is used only by the payment flow.
     */
    public static void favorJump(final Activity fromActivity, final FavoredObject favoredObject, final int itemIndex) {
        if (favoredObject != null && favoredObject.getItem() != null) {
            final MixItemDetail item = favoredObject.getItem();
            // An item priced above zero that is not paid, for example price 5 with isPaid false,
            // shows the pay dialog instead of opening. Price 0 or a paid item opens directly.
            // Cancelling the dialog does nothing.
            if (item.getPrice() > 0 && !item.isPaid()) {
                //未付款
                AdDialogHelper.showPayDialog(fromActivity, item, new AdDialogHelper.OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The pre-order request is sent only after the user confirms, using the
                        // captured final item, type and index.
                        preOrder2pay(fromActivity, item, favoredObject.getObjectType(), itemIndex);
                    }
                });
            } else {
                if (favoredObject.isStream()) {
                    PlayerJumpHelper.jump2Player(fromActivity, item, PlayerJumpHelper.getShareUrl(item));
                } else if (favoredObject.isMultiContent()) {
                    fromActivity.startActivity(WebViewActivity
                            .newIntent(fromActivity, item.getTitle(), Api.getContentDetailH5Url(item.getUuid()))
                            .putExtra("recommendType", "MultipleContent")
                            .putExtra("enable_long_click", true));
                } else {
                    fromActivity.startActivity(WebViewActivity.newProductIntent(fromActivity,
                            favoredObject.getItem().getName(), Api.getProductDetailH5Url(favoredObject.getObjectId()), favoredObject.getItem().getName(),
                            CommonOtherUtils.isEmpty(favoredObject.getItem().getPicUrls()) ? "" : favoredObject.getItem().getPicUrls().get(0),
                            favoredObject.getItem().getUuid(), favoredObject.getItem().getUser().getUuid()).putExtra("recommendType", "Product").putExtra("enable_long_click", true));
                }
            }
        }
    }

    /**
     * Unlike selfJump, a multi-content entry here always opens the web page and never the editor,
     * whatever its status.
     */
    public static void jump(final Activity fromActivity, final StreamProduct streamProduct, final int itemIndex) {
        if (streamProduct != null && streamProduct.getItem() != null) {
            final MixItemDetail item = streamProduct.getItem();
            if (item.getPrice() > 0 && !item.isPaid()) {
                //未付款
                AdDialogHelper.showPayDialog(fromActivity, item, new AdDialogHelper.OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        preOrder2pay(fromActivity, item, streamProduct.getObjectType(), itemIndex);
                    }
                });
            } else {
                if (streamProduct.isStream()) {
                    PlayerJumpHelper.jump2Player(fromActivity, item, PlayerJumpHelper.getShareUrl(item));
                } else if (streamProduct.isMultiContent()) {
                    fromActivity.startActivity(WebViewActivity
                            .newIntent(fromActivity, item.getTitle(), Api.getContentDetailH5Url(item.getUuid()))
                            .putExtra("recommendType", "MultipleContent")
                            .putExtra("enable_long_click", true));
                } else {
                    fromActivity.startActivity(WebViewActivity.newProductIntent(fromActivity,
                            item.getName(), Api.getProductDetailH5Url(streamProduct.getItemUUID()), item.getName(), CommonOtherUtils.isEmpty(item.getPicUrls()) ? "" : item.getPicUrls().get(0),
                            item.getUuid(), item.getUser().getUuid()).putExtra("recommendType", "Product").putExtra("enable_long_click", true));
                }
            }
        }
    }

    /**
     * Requests a pre-order for the item and, on a usable reply, opens the pay-confirm web page
     * built from the returned order uuid and productType. Both branches send the same request.
     * Only a BaseActivity gets a progress dialog, and both of its callbacks close that dialog
     * before doing anything else.
     */
    private static void preOrder2pay(final Activity fromActivity, MixItemDetail itemDetail, final String productType, final int itemIndex) {
        if (fromActivity instanceof BaseActivity) {
            ((BaseActivity) fromActivity).showDialog("预下单中...");
            // The values after productType are the same fixed literals in both branches. The reply
            // arrives later through the callback.
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    ((BaseActivity) fromActivity).hideDialog();
                    // Requires a non-null detail, a non-null order and a non-empty order uuid.
                    // Missing any of these shows a retry toast instead of opening the page.
                    if (orderDetail != null && orderDetail.getOrder() != null && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        //跳转到下单页面，（H5）
                        Intent intent = WebViewActivity
                                .newIntent(fromActivity, "购买内容", Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType))
                                .putExtra("enable_long_click", true);
                        // A negative itemIndex means no list position, so the pay_item_index extra
                        // is left out. For example, -1 omits it and 0 includes it.
                        if (itemIndex >= 0)
                            intent.putExtra("pay_item_index", itemIndex);
                        fromActivity.startActivity(intent);
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "下单失败，请重试");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ((BaseActivity) fromActivity).hideDialog();
                    // The server's error text is shown as it is received.
                    ToastUtil.showShort(Gravity.CENTER, errorMessage);
                }
            });
        } else {
            Api.preOrder("preOrder", itemDetail.getUuid(), productType, "", 1, new BaseCallback<PreOrderDetail>() {
                @Override
                public void onSuccess(PreOrderDetail orderDetail) {
                    if (orderDetail != null && orderDetail.getOrder() != null && !TextUtils.isEmpty(orderDetail.getOrder().getUuid())) {
                        //跳转到下单页面，（H5）
                        Intent intent = WebViewActivity
                                .newIntent(fromActivity, "购买内容", Api.getPayConfirmH5Url(orderDetail.getOrder().getUuid(), productType))
                                .putExtra("enable_long_click", true);
                        if (itemIndex >= 0)
                            intent.putExtra("pay_item_index", itemIndex);
                        fromActivity.startActivity(intent);
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "下单失败，请重试");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort(Gravity.CENTER, errorMessage);
                }
            });
        }
    }

    /**
     * Launches one of two list screens in the current app package. The activity is named by its
     * class string, and a fixed category is passed in the bundle.
     */
    public static void jump2specialPage(Context context, String ticketUseScope){
        // TextUtils.equals accepts null, so a null scope or any other value, for example
        // "Product", takes the else branch.
        if (TextUtils.equals(ticketUseScope, "Stream") || TextUtils.equals(ticketUseScope, "MultipleContent")){
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", "d02ca51f-7dff-4b72-b684-0d576240a2ee");
            bundle.putString("categoryName", "学习号");
            bundle.putInt("categoryIndex", 0);
            bundle.putInt("columnCount", 1);
            // The target is resolved from the package name plus a class-name string, so renaming
            // or moving that class breaks this launch without a compile error.
            IntentsUtil.launchAppAct(context,
                    context.getPackageName(),
                    "com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct",
                    bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", "20");
            bundle.putString("categoryName", "万赚爆品会");
            bundle.putBoolean("showGuide", false);
            IntentsUtil.launchAppAct(context,
                    context.getPackageName(),
                    "com.seldeno.live.module.home.main.product.ProductCategoryListAct",
                    bundle);
        }
    }
}
