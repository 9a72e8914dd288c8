/*
 * Opens the screen for a category tap. An "h5" type goes straight to a web view. Any other type is
 * routed by searching the url for keywords in a fixed order, and falls back to the child product
 * stream list. The short start overload fills in two columns and selection 0, then delegates to
 * the full one.
 */
package com.seldeno.live.module.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.live.module.home.main.product.ProductCategoryListAct;
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.seldeno.live.module.home.subs.auditorium.AuditoriumAct;
import com.seldeno.live.module.home.subs.expo.ExpositionAct;
import com.seldeno.live.module.home.subs.secondjob.SecondJobAct;
import com.seldeno.live.module.nearby.FeedMainAct;
import com.seldeno.live.module.other.RankListWebAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类跳转类, type不同这里做不同处理
 *
 */
public class CategoryIntentJumpHelper {
    public static final String NATIVE = "native";
    public static final String H5 = "h5";

    public static final String ContentRoot = "ContentRoot";
    //发现页Discover
    public static final String DISCOVER_PAGE = "Discover";
    //预告页Trailer
    public static final String FORE_NOTICE_PAGE = "Trailer";
    //云博览会Exposition
    public static final String Exposition = "Exposition";
    //论坛Forum
    public static final String Forum = "Forum";
    //职业
    public static final String Occupation = "Occupation";
    //排行榜
    public static final String RANKING_LIST = "RankList";
    //产品
    public static final String PRODUCT_ROOT = "ProductRoot";

    /**
     * Defaults columnCount to 2 and selectPosition to 0.
     */
    public static void start(Context context, String type, String categoryId, String categoryName, String title, String url, List<ProductCategory> childList) {
        start(context, type, categoryId, categoryName, title, 2, url, 0, childList);
    }

    public static void start(Context context, String type, String categoryId, String categoryName, String title, int columnCount, String url,
                             int selectPosition, List<ProductCategory> childList) {
        //根据Type 跳转
        if (TextUtils.equals(type, H5)) {
            context.startActivity(WebViewActivity.newIntent(context, title, url));
        } else {
            //非h5按url中的关键字跳转
            url = url == null ? "" : url;
            // Each check is a substring test, and the first match wins. For example, a url holding
            // both "Trailer" and "Forum" opens the notice page. A new keyword that contains an
            // earlier one would never be reached.
            if (url.contains(FORE_NOTICE_PAGE)) {
                context.startActivity(ForeNoticeAct.newIntent(context));
            } else if (url.contains(DISCOVER_PAGE)) {
                context.startActivity(FeedMainAct.newIntent(context));
            } else if (url.contains(RANKING_LIST)) {
                // The rank list screen is always opened with an empty argument, whatever the
                // category.
                context.startActivity(RankListWebAct.newIntent(context, ""));
            } else if (url.contains(PRODUCT_ROOT)) {
                // columnCount is not passed to the product list, unlike the exposition, forum and
                // occupation screens.
                context.startActivity(ProductCategoryListAct.newIntent(context, title, categoryId, true));
            } else if (url.contains(Exposition)) {
                context.startActivity(ExpositionAct.newIntent(context, title, columnCount));
            } else if (url.contains(Forum)) {
                context.startActivity(AuditoriumAct.newIntent(context, title, categoryId, true, columnCount));
            } else if (url.contains(Occupation)) {
                context.startActivity(SecondJobAct.newIntent(context, title, categoryId, true, columnCount));
            } else {
                // ContentRoot urls and every unmatched url launch the same child product stream
                // list. The activity is named by its fully qualified class name inside this app's
                // package, so renaming that class breaks this string without a compile error.
                if (url.contains(ContentRoot)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("categoryName", categoryName);
                    bundle.putInt("categoryIndex", selectPosition);
                    bundle.putInt("columnCount", columnCount);
                    // childList must be an ArrayList or null, or this cast throws
                    // ClassCastException.
                    bundle.putSerializable("categoryList", (ArrayList<ProductCategory>) childList);
                    IntentsUtil.launchAppAct(context, context.getPackageName(), "com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("categoryName", categoryName);
                    bundle.putInt("categoryIndex", selectPosition);
                    bundle.putInt("columnCount", columnCount);
                    bundle.putSerializable("categoryList", (ArrayList<ProductCategory>) childList);
                    IntentsUtil.launchAppAct(context, context.getPackageName(), "com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct", bundle);
                }
            }
        }
    }

}
