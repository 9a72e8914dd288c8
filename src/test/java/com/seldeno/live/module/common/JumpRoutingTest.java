/*
 * Checks where the three jump helpers send the user by calling each with sample arguments from a
 * bare Activity and reading the screens it started, in order. IntentJumpHelper routes on a view
 * type and a URL keyword, CategoryIntentJumpHelper picks a screen from the first keyword it finds
 * in the URL unless the type is h5, and BannerJumpHelper routes on banner type and JSON content. A
 * null from next() means the helper started nothing.
 */
package com.seldeno.live.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.PersonalLiveAct;
import com.seldeno.baseapplib.module.usercenter.tools.CommonScanAct;
import com.seldeno.live.module.home.main.product.ProductCategoryListAct;
import com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct;
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.seldeno.live.module.home.subs.auditorium.AuditoriumAct;
import com.seldeno.live.module.home.subs.expo.ExpositionAct;
import com.seldeno.live.module.home.subs.secondjob.SecondJobAct;
import com.seldeno.live.module.nearby.FeedMainAct;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.live.module.other.SearchActBak;
import com.seldeno.live.module.shuangchuang.store.goods.GoodsDetailAct;
import com.google.gson.Gson;

import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Where the buttons, banners and category cells lead: IntentJumpHelper's viewType/viewUrl pairs,
 * CategoryIntentJumpHelper's first-keyword rule, and BannerJumpHelper's banner types.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpRoutingTest {

    /**
     * A plain activity whose shadow records every intent it starts, in order.
     */
    private Activity from;

    @Before
    public void setUp() {
        // The user id 42 is what the helpers append to web URLs and compare against for the
        // isMyself check.
        UserConfig.setUid("42");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(from).getNextStartedActivity();
    }

    private void assertNext(Class<?> screen) {
        Intent intent = next();
        // A missing intent compares as null, so the failure message still names the expected
        // screen.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    @Test
    public void intentJumpHelperRoutesViewUrls() {
        // H5 opens a web page with the given title, and the URL gets the current user id appended
        // as appUserId.
        IntentJumpHelper.start(from, IntentJumpHelper.H5, "", "", "活动", "https://h5.example/a", "");
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("活动", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith("https://h5.example/a?appUserId=42"));

        // A native type with an empty URL starts nothing.
        IntentJumpHelper.start(from, IntentJumpHelper.NATIVE, "", "", "空", "", "");
        assertNull(next());

        // In the five-argument form the keyword is the last argument.
        IntentJumpHelper.start(from, "", "", "", "Search");
        assertNext(SearchActBak.class);

        // Pass opens goods detail, with the last argument as goods id and the title as goods
        // title.
        IntentJumpHelper.start(from, IntentJumpHelper.NATIVE, "", "", "龙井茶", "Pass", "g-tea");
        Intent goods = next();
        assertEquals(GoodsDetailAct.class.getName(), goods.getComponent().getClassName());
        assertEquals("g-tea", goods.getStringExtra("goods_id"));
        assertEquals("龙井茶", goods.getStringExtra("goods_title"));

        // The first argument equals the user id 42, so isMyself is true; for 7 it is false.
        IntentJumpHelper.start(from, "42", "我", "", "PersonalLive");
        assertTrue(next().getBooleanExtra("isMyself", false));
        IntentJumpHelper.start(from, "7", "他", "", "PersonalLive");
        Intent other = next();
        assertEquals(PersonalLiveAct.class.getName(), other.getComponent().getClassName());
        assertEquals(false, other.getBooleanExtra("isMyself", true));

        // ProductRoot passes the first argument as the category id and asks for the guide.
        IntentJumpHelper.start(from, "c-root", "", "", "ProductRoot");
        Intent root = next();
        assertEquals(ProductCategoryListAct.class.getName(), root.getComponent().getClassName());
        assertEquals("c-root", root.getStringExtra("categoryId"));
        assertTrue(root.getBooleanExtra("showGuide", false));

        IntentJumpHelper.start(from, "", "", "", "ThinkChange");
        // ThinkChange opens the scanner in its all-modes scan mode.
        assertEquals(ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE, next().getIntExtra("ScanMode", 0));

        IntentJumpHelper.start(from, "", "", "", "AnchorTask");
        // AnchorTask becomes a web URL made of the keyword followed by the user id.
        assertTrue(next().getStringExtra("url").startsWith("AnchorTask?userId=42&"));

        // An unknown keyword still opens a web page, using the keyword as the URL with a query
        // appended.
        IntentJumpHelper.start(from, "", "", "商城", "Store");
        Intent unknown = next();
        assertEquals(WebViewActivity.class.getName(), unknown.getComponent().getClassName());
        assertTrue(unknown.getStringExtra("url").startsWith("Store?"));
    }

    @Test
    public void categoryJumpTakesH5OrTheFirstKeywordInTheUrl() {
        // The h5 type wins over any keyword in the URL, even one that names a native screen.
        CategoryIntentJumpHelper.start(from, "h5", "c1", "分类", "专题", "https://h5.example/Trailer", null);
        assertNext(WebViewActivity.class);

        // With several keywords the first one counts: Trailer comes before ContentRoot, so the
        // notice screen opens.
        CategoryIntentJumpHelper.start(from, "native", "c1", "分类", "预告", "Trailer,ContentRoot", null);
        assertNext(ForeNoticeAct.class);
        // A null type is treated as native, and the keyword is still found after a scheme prefix.
        CategoryIntentJumpHelper.start(from, null, "c1", "分类", "发现", "app://Discover", null);
        assertNext(FeedMainAct.class);
        CategoryIntentJumpHelper.start(from, null, "c1", "分类", "榜单", "RankList", null);
        assertNext(RankListWebAct.class);

        // The category id and name come from the second and fourth arguments.
        CategoryIntentJumpHelper.start(from, null, "c-p", "产品", "产品馆", "ProductRoot", null);
        Intent products = next();
        assertEquals(ProductCategoryListAct.class.getName(), products.getComponent().getClassName());
        assertEquals("产品馆", products.getStringExtra("categoryName"));
        assertEquals("c-p", products.getStringExtra("categoryId"));

        // The longer overload also takes a column count, a category index and a child category
        // list.
        CategoryIntentJumpHelper.start(from, null, "c-e", "博览", "云博览会", 3, "Exposition", 0, null);
        assertNext(ExpositionAct.class);
        CategoryIntentJumpHelper.start(from, null, "c-f", "论坛", "论坛", "Forum", null);
        assertNext(AuditoriumAct.class);
        CategoryIntentJumpHelper.start(from, null, "c-o", "职业", "职业", "Occupation", null);
        assertNext(SecondJobAct.class);

        ArrayList<ProductCategory> children = new ArrayList<>();
        ProductCategory tea = new ProductCategory();
        tea.setUuid("c-tea");
        tea.setName("茶叶");
        children.add(tea);
        // ContentRoot passes the id, index, column count and child list through to the child
        // product list unchanged.
        CategoryIntentJumpHelper.start(from, null, "c-food", "食品", "食品", 3, "ContentRoot", 1, children);
        Intent child = next();
        assertEquals(ChildProductStreamListAct.class.getName(), child.getComponent().getClassName());
        assertEquals("c-food", child.getStringExtra("categoryId"));
        assertEquals(1, child.getIntExtra("categoryIndex", -1));
        assertEquals(3, child.getIntExtra("columnCount", -1));
        assertEquals(children, child.getSerializableExtra("categoryList"));

        // A null URL falls back to the child product list.
        CategoryIntentJumpHelper.start(from, null, "c-x", "其它", "其它", null, null);
        assertNext(ChildProductStreamListAct.class);
    }

    @Test
    public void bannerTypesOpenTheirScreens() {
        // Type 4 reads a url from the content JSON and opens it with a query appended.
        BannerJumpHelper.jump(from, banner("4", "{\"url\":\"https://h5.example/b\"}"));
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://h5.example/b?"));

        // Type 3 opens a user's space, and type 0 the notice screen.
        BannerJumpHelper.jump(from, banner("3", "{\"userId\":\"u-5\"}"));
        assertNext(OtherSpaceInfoAct.class);
        BannerJumpHelper.jump(from, banner("0", "{}"));
        assertNext(ForeNoticeAct.class);

        // Type 1 is a live stream: streamId and playUrl become uuid and videoPath, with
        // isStreaming true.
        BannerJumpHelper.jump(from, banner("1", "{\"streamId\":\"s-1\",\"playUrl\":\"rtmp://127.0.0.1/live/s-1\"}"));
        Intent live = next();
        assertEquals(StreamingPlayerAct.class.getName(), live.getComponent().getClassName());
        assertEquals("s-1", live.getStringExtra("uuid"));
        assertEquals("rtmp://127.0.0.1/live/s-1", live.getStringExtra("videoPath"));
        assertTrue(live.getBooleanExtra("isStreaming", false));
        // Type 2 is a replay: playbackUrl becomes videoPath and isStreaming is false.
        BannerJumpHelper.jump(from, banner("2", "{\"streamId\":\"s-2\",\"playbackUrl\":\"http://127.0.0.1/vod/s-2.mp4\"}"));
        Intent replay = next();
        assertEquals("s-2", replay.getStringExtra("uuid"));
        assertEquals("http://127.0.0.1/vod/s-2.mp4", replay.getStringExtra("videoPath"));
        assertFalse(replay.getBooleanExtra("isStreaming", true));

        // An unknown type and unparseable content both start nothing; one null check covers both,
        // because next() would return whichever intent either had started.
        BannerJumpHelper.jump(from, banner("5", "{}"));
        BannerJumpHelper.jump(from, banner("4", "not json"));
        assertNull(next());
    }

    private static BannerList.Banner banner(String type, String content) {
        // The content is serialized as a JSON string, so the banner holds its nested JSON as text.
        return new Gson().fromJson("{\"title\":\"横幅\",\"type\":\"" + type + "\",\"content\":"
                + new Gson().toJson(content) + "}", BannerList.Banner.class);
    }
}
