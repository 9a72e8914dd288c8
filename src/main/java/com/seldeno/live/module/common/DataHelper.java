/*
 * Supplies built-in default data without any network call. Two methods each build the same seven
 * ProductCategory turntable entries from scratch and return them in different orders. Entries
 * typed "h5" carry a web URL built from the configured domain. The other entries carry
 * comma-separated tags that include keywords CategoryIntentJumpHelper searches for, such as
 * ContentRoot, Exposition and ProductRoot. A third method parses an embedded JSON array into the
 * default bottom navigation ButtonAction list. Each call returns new objects, so a caller can
 * change a returned list without affecting later calls.
 */
package com.seldeno.live.module.common;

import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.live.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    /**
     * Returns a new mutable ArrayList of seven entries. Callers may reorder or remove items
     * without touching any shared state.
     */
    public static List<ProductCategory> getCategoryList() {
        // 轮盘数据
        List<ProductCategory> categoryList = new ArrayList<>();

        ProductCategory cinemaCategory = new ProductCategory();
        cinemaCategory.setUuid("c0d37690-8250-4133-b08f-fc328877a597");
        cinemaCategory.setName("创新云影院");
        cinemaCategory.setIocResId(R.drawable.icon_turnplate_1_movie);
        // The tags are comma-separated. The last tag, ContentRoot, is one of the keywords
        // CategoryIntentJumpHelper tests with contains.
        cinemaCategory.setTags("CreateCategory,ShowCategory,ContentRoot");
        // Column count for the category's list; only studyCategory uses 1.
        cinemaCategory.setShowColumn(2);

        ProductCategory jobCategory = new ProductCategory();
        // "h5" equals CategoryIntentJumpHelper.H5, so this entry takes the web view branch
        // whenever its action type is passed as that type.
        jobCategory.setActionType("h5");
        jobCategory.setUuid("bc8fa0a4-2c4f-4b6c-a46f-83ba0f2dfe64");
        jobCategory.setName("公心招招招");
        // The h5 entries have empty tags and no column count set. Their destination comes from the
        // H5 URL instead.
        jobCategory.setTags("");
        jobCategory.setIocResId(R.drawable.icon_turnplate_1_zhao);
        // The domain is read from AppConfig while the list is built. A domain change made later
        // does not reach lists that were already returned.
        jobCategory.setH5URL(AppConfig.getDomain() + "/h5/position/details.html");

        ProductCategory couponCategory = new ProductCategory();
        couponCategory.setActionType("h5");
        couponCategory.setUuid("197b9d86-6f5e-43c5-abec-5f7423ae5106");
        couponCategory.setName("创新卡券会");
        couponCategory.setTags("");
        couponCategory.setIocResId(R.drawable.icon_turnplate_1_card);
        couponCategory.setH5URL(AppConfig.getDomain() + "/h5/my/ticket/list.html?shop=true");

        ProductCategory expoCategory = new ProductCategory();
        expoCategory.setUuid("c0d37690-8250-4133-b08f-fc328877a596");
        expoCategory.setName("公心博览会");
        // The Exposition tag matches the keyword that CategoryIntentJumpHelper sends to
        // ExpositionAct, which is also given a column count.
        expoCategory.setTags("CreateCategory,ShowCategory,Exposition");
        expoCategory.setIocResId(R.drawable.icon_turnplate_1_bolanhui);
        expoCategory.setShowColumn(2);

        ProductCategory studyCategory = new ProductCategory();
        studyCategory.setUuid("d02ca51f-7dff-4b72-b684-0d576240a2ee");
        studyCategory.setName("创新学梦会");
        studyCategory.setTags("CreateCategory,ContentRoot");
        studyCategory.setIocResId(R.drawable.icon_turnplate_1_study);
        studyCategory.setShowColumn(1);

        ProductCategory hotProductCategory = new ProductCategory();
        // Unlike the other native entries, this uuid is the short string "20" rather than a
        // UUID-form value.
        hotProductCategory.setUuid("20");
        hotProductCategory.setName("公心爆品会");
        // The first tag holds the ProductRoot keyword. ProductCreateRoot does not contain that
        // keyword as a substring.
        hotProductCategory.setTags("ProductRoot,ProductCreateRoot");
        hotProductCategory.setIocResId(R.drawable.icon_turnplate_1_selling);
        hotProductCategory.setShowColumn(2);

        ProductCategory farmCategory = new ProductCategory();
        farmCategory.setActionType("h5");
        farmCategory.setUuid("");
        farmCategory.setName("创新公心田");
        farmCategory.setTags("");
        farmCategory.setIocResId(R.drawable.icon_turnplate_1_tudi);
        // farmCategory is the only entry with an empty uuid. Like the other h5 entries, it relies
        // on its H5 URL.
        farmCategory.setH5URL(AppConfig.getDomain() + "/h5/template/yimutian.html");


        // Insertion order is the display order. This method puts cinemaCategory first.
        categoryList.add(cinemaCategory);
        categoryList.add(jobCategory);
        categoryList.add(couponCategory);
        categoryList.add(expoCategory);
        categoryList.add(studyCategory);
        categoryList.add(hotProductCategory);
        categoryList.add(farmCategory);
        return categoryList;
    }

    /**
     * Same seven entries as getCategoryList. Only the order differs: studyCategory comes first and
     * cinemaCategory moves to fifth. An edit to any entry must be repeated in both methods.
     */
    public static List<ProductCategory> getAnotherCategoryList() {
        // 轮盘数据
        List<ProductCategory> categoryList = new ArrayList<>();

        ProductCategory cinemaCategory = new ProductCategory();
        cinemaCategory.setUuid("c0d37690-8250-4133-b08f-fc328877a597");
        cinemaCategory.setName("创新云影院");
        cinemaCategory.setTags("CreateCategory,ShowCategory,ContentRoot");
        cinemaCategory.setIocResId(R.drawable.icon_turnplate_1_movie);
        cinemaCategory.setShowColumn(2);

        ProductCategory jobCategory = new ProductCategory();
        jobCategory.setActionType("h5");
        jobCategory.setUuid("bc8fa0a4-2c4f-4b6c-a46f-83ba0f2dfe64");
        jobCategory.setName("公心招招招");
        jobCategory.setTags("");
        jobCategory.setIocResId(R.drawable.icon_turnplate_1_zhao);
        jobCategory.setH5URL(AppConfig.getDomain() + "/h5/position/details.html");

        ProductCategory couponCategory = new ProductCategory();
        couponCategory.setActionType("h5");
        couponCategory.setUuid("197b9d86-6f5e-43c5-abec-5f7423ae5106");
        couponCategory.setName("创新卡券会");
        couponCategory.setTags("");
        couponCategory.setIocResId(R.drawable.icon_turnplate_1_card);
        couponCategory.setH5URL(AppConfig.getDomain() + "/h5/my/ticket/list.html?shop=true");

        ProductCategory expoCategory = new ProductCategory();
        expoCategory.setUuid("c0d37690-8250-4133-b08f-fc328877a596");
        expoCategory.setName("公心博览会");
        expoCategory.setTags("CreateCategory,ShowCategory,Exposition");
        expoCategory.setIocResId(R.drawable.icon_turnplate_1_bolanhui);
        expoCategory.setShowColumn(2);

        ProductCategory studyCategory = new ProductCategory();
        studyCategory.setUuid("d02ca51f-7dff-4b72-b684-0d576240a2ee");
        studyCategory.setName("创新学梦会");
        studyCategory.setTags("CreateCategory,ContentRoot");
        studyCategory.setIocResId(R.drawable.icon_turnplate_1_study);
        studyCategory.setShowColumn(1);

        ProductCategory hotProductCategory = new ProductCategory();
        hotProductCategory.setUuid("20");
        hotProductCategory.setName("公心爆品会");
        hotProductCategory.setTags("ProductRoot,ProductCreateRoot");
        hotProductCategory.setIocResId(R.drawable.icon_turnplate_1_selling);
        hotProductCategory.setShowColumn(2);

        ProductCategory farmCategory = new ProductCategory();
        farmCategory.setActionType("h5");
        farmCategory.setUuid("");
        farmCategory.setName("创新公心田");
        farmCategory.setTags("");
        farmCategory.setIocResId(R.drawable.icon_turnplate_1_tudi);
        farmCategory.setH5URL(AppConfig.getDomain() + "/h5/template/yimutian.html");

        // Swapping cinemaCategory and studyCategory is the only difference from getCategoryList.
        categoryList.add(studyCategory);
        categoryList.add(jobCategory);
        categoryList.add(couponCategory);
        categoryList.add(expoCategory);
        categoryList.add(cinemaCategory);
        categoryList.add(hotProductCategory);
        categoryList.add(farmCategory);
        return categoryList;
    }

    /**
     * Parses a constant JSON array of five tabs with sort values 1 to 5. Native tabs name a screen
     * keyword in viewUrl (Content, Publish or UserCenter). html5 tabs hold a web address there.
     * The type string here is "html5", not the "h5" that CategoryIntentJumpHelper compares
     * against. The UserCenter keyword is the same name BannerJumpHelper posts in its tab change
     * event.
     */
    public static List<ButtonAction> getButtonActionList() {
        // 底部导航栏默认配置
        String json = "[{\"uuid\":\"c63e987f-ea6d-4338-ac2c-2e42554abffb\",\"name\":\"\u9996\u9875\",\"type\":\"native\",\"status\":1,\"rank\":0,\"sort\":1,\"created\":1482229666000,\"updated\":1516862244000,\"parentId\":\"02f0f13b-1764-42a4-aaaf-398fc970e098\",\"position\":\"tabs\",\"iconUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-home.png\",\"iconSelectedUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-home-selected.png\",\"viewUrl\":\"Content\",\"parameter\":\"c0d37690-8250-4133-b08f-fc328877a581\"},"
                + "{\"uuid\":\"64b4e074-7d62-4098-854d-a539f256f1b1\",\"name\":\"\u65b0\u95fb\",\"type\":\"html5\",\"status\":1,\"rank\":0,\"sort\":2,\"created\":1516833813000,\"updated\":1516871352000,\"parentId\":\"02f0f13b-1764-42a4-aaaf-398fc970e098\",\"position\":\"tabs\",\"iconUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-news.png\",\"iconSelectedUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-news-selected.png\",\"viewUrl\":\"http://web.sample-stream.example/html/news/index.html\"},"
                + "{\"uuid\":\"6545875c-f55a-454f-96a5-49de137d7759\",\"name\":\"\u53d1\u5e03\",\"type\":\"native\",\"status\":1,\"rank\":0,\"sort\":3,\"created\":1482229777000,\"updated\":1516868122000,\"parentId\":\"02f0f13b-1764-42a4-aaaf-398fc970e098\",\"position\":\"tabs\",\"iconUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-earth.png\",\"iconSelectedUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-earth.png\",\"viewUrl\":\"Publish\"},"
                + "{\"uuid\":\"64b4e074-7d62-4098-854d-a539f256f1b2\",\"name\":\"\u5173\u4e8e\u661f\u7403\",\"type\":\"html5\",\"status\":1,\"rank\":0,\"sort\":4,\"created\":1516833816000,\"updated\":1516871352000,\"parentId\":\"02f0f13b-1764-42a4-aaaf-398fc970e098\",\"position\":\"tabs\",\"iconUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-about.png\",\"iconSelectedUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-about-selected.png\",\"viewUrl\":\"https://web.sample-stream.example//h5/my/about/index.html\"},"
                + "{\"uuid\":\"64b4e074-7d62-4098-854d-a539f256f1b0\",\"name\":\"\u6211\",\"type\":\"native\",\"status\":1,\"rank\":0,\"sort\":5,\"created\":1482229861000,\"updated\":1516862909000,\"parentId\":\"02f0f13b-1764-42a4-aaaf-398fc970e098\",\"position\":\"tabs\",\"iconUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-center.png\",\"iconSelectedUrl\":\"https://cdn.sample-stream.example/icon20180126/icon-center-selected.png\",\"viewUrl\":\"UserCenter\"}]";
        // The anonymous TypeToken subclass keeps the generic List<ButtonAction> type at runtime,
        // which Gson needs to build ButtonAction elements rather than maps. The JSON is parsed
        // again on every call.
        return GsonUtil.json2bean(json, new TypeToken<List<ButtonAction>>() {
        }.getType());
    }

}
