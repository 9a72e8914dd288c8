/*
 * Opens web screens against a stub server and calls their JavaScript bridge methods straight from
 * the test. The user logged in before each test must appear in the loaded URL's query and, once
 * onPageFinished is triggered by hand, in the script the screen evaluates. Bridge calls that reach
 * the server are followed by settle, which waits for OkHttp's running calls to reach zero and then
 * idles the main looper so answers update the screen. The registered bridge class depends on the
 * intent: OtherJSInterface by default, MallJSInterface when IS_AUTH is set.
 */
package com.seldeno.baseapplib.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.commonlib.http.OkHttpUtils;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.testsupport.Screens;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.UserSession;
import com.seldeno.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Web pages and the native bridge. The page's JavaScript calls are made directly on the
 * object the screen registers as "app_js_interface".
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private String page;

    @Before
    public void setUp() {
        // Logs in u-me with token tok-me; the URL query and page storage are checked against these
        // values.
        User me = new User();
        me.setUuid("u-me");
        me.setToken("tok-me");
        UserSession.login(me);
        // The page lives on the stub server, so its URL is the server's domain plus a fixed path.
        page = server.domainWithoutSlash() + "/h5/activity.html";
    }

    private static WebView web(Activity act) {
        return act.findViewById(R.id.web_view);
    }

    /** The page engine reports the page loaded (Robolectric's WebView loads nothing). */
    private static void finishLoading(WebView web) {
        // Calls the registered client's onPageFinished with the last URL the view was told to
        // load, then idles so work it posts runs.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Screens.idle();
    }

    /** Lets the requests in flight finish and their answers reach the screen. */
    private static void settle() throws Exception {
        // Polls until no OkHttp call is running, then idles the main looper so callbacks posted
        // from the responses run before assertions.
        ServerRule.waitUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Screens.idle();
    }

    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsWithTheUserAndItsBridgeOpensScreensAndShares() throws Exception {
        WebViewActivity act = open(WebViewActivity.newIntent(app, "夏日活动", page));
        assertTrue(Views.shows(act, "夏日活动"));
        String loaded = shadowOf(web(act)).getLastLoadedUrl();
        // The screen appends appUserId and isApp=true as a query to the given page URL.
        assertTrue(loaded, loaded.startsWith(page + "?appUserId=u-me&isApp=true"));

        // once the page is there it gets the user in its local storage
        finishLoading(web(act));
        String js = shadowOf(web(act)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("'userId','u-me'") && js.contains("'userToken','tok-me'"));

        // Without IS_AUTH the screen registers an OtherJSInterface under this name.
        WebViewActivity.OtherJSInterface bridge =
                (WebViewActivity.OtherJSInterface) shadowOf(web(act)).getJavascriptInterface("app_js_interface");

        bridge.jumpToLvspacePage("u-other");
        Intent space = shadowOf(act).getNextStartedActivity();
        assertEquals(OtherSpaceInfoAct.class.getName(), space.getComponent().getClassName());
        // The id from the page reaches the profile screen as the userId extra.
        assertEquals("u-other", space.getStringExtra("userId"));

        // the product share: the page asks, the app gets the recommend link and shows the sheet
        server.answer("mall/recommend/url", "{\"newRecommendId\":\"r-2\",\"recommendUrl\":\"http://m.example/p/p-1?r=r-2\","
                + "\"shareTitle\":\"好物\",\"shareContent\":\"快来看\",\"sharePicUrl\":\"http://img/p1.jpg\"}");
        // Arguments are p-1, r-1, the flag "true" and the type Product; the request built from
        // them names p-1 as objectId.
        bridge.shareByApp("p-1", "r-1", "true", "Product");
        assertTrue(server.last("mall/recommend/url").body.contains("\"objectId\":\"p-1\""));
        settle();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        EditText reason = sheet.getContentView().findViewById(R.id.et_recommend_reason);
        // With "true" for a Product the reason field is shown; the Stream share below, with
        // "false", hides it.
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals("说说你为什么推荐这个产品", reason.getHint().toString());
        reason.setText("真的好用");
        clickEntry(sheet, "复制链接");

        assertFalse(sheet.isShowing());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the recommendUrl from the server answer, not one built from the
        // page's ids.
        assertEquals("http://m.example/p/p-1?r=r-2", clip.getPrimaryClip().getItemAt(0).getText().toString());
        String comment = server.last("mall/recommend/description").body;
        // The typed reason is sent with the answer's newRecommendId r-2 as productId, not with p-1
        // or r-1.
        assertTrue(comment, comment.contains("\"productId\":\"r-2\"") && comment.contains("\"description\":\"真的好用\""));

        bridge.jumpToPreviousPage();
        // Going back from the page finishes the screen with RESULT_OK.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void systemShareHandsTitleTextAndLinkToTheChooser() throws Exception {
        // Queued before the screen opens so the share request finds its answer; no newRecommendId
        // or picture is given.
        server.answer("mall/recommend/url", "{\"recommendUrl\":\"http://m.example/p/p-5\","
                + "\"shareTitle\":\"好物\",\"shareContent\":\"快来看\"}");
        WebViewActivity act = open(WebViewActivity.newIntent(app, "商品", page));
        WebViewActivity.OtherJSInterface bridge =
                (WebViewActivity.OtherJSInterface) shadowOf(web(act)).getJavascriptInterface("app_js_interface");
        bridge.shareByApp("p-5", "", "false", "Stream");
        settle();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // a stream without rebate asks for no reason
        assertEquals(View.GONE, sheet.getContentView().findViewById(R.id.et_recommend_reason).getVisibility());

        clickEntry(sheet, "系统分享");

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好物", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text joins title, content and link with newlines; the subject holds the title
        // alone.
        assertEquals("好物\n快来看\nhttp://m.example/p/p-5", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Finds the entry whose channel name matches and clicks it with a view from the adapter, using
     * the position as id; a missing name fails the test.
     */
    private static void clickEntry(PopupWindow sheet, String name) {
        GridView grid = sheet.getContentView().findViewById(R.id.recycleShare);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ShareBean) grid.getAdapter().getItem(i)).getChannelName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the share sheet");
    }

    @Test
    public void aLiveRoomFromThePageOpensThePlayer() throws Exception {
        server.answer("stream/get", "{\"uuid\":\"live-1\",\"isOnline\":1,\"playUri\":\"rtmp://live/1\"}");
        WebViewActivity act = open(WebViewActivity.newIntent(app, "直播", page));
        WebViewActivity.OtherJSInterface bridge =
                (WebViewActivity.OtherJSInterface) shadowOf(web(act)).getJavascriptInterface("app_js_interface");

        bridge.enterAppStreamRoom("live-1");
        // The room lookup is asynchronous, so the test polls until an activity has been started.
        ServerRule.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);

        assertTrue(server.last("stream/get").query.contains("uuid=live-1"));
        Intent player = shadowOf(act).getNextStartedActivity();
        // The player is named by its class name string and gets the answer's playUri as videoPath
        // with isStreaming true.
        assertEquals("com.seldeno.zhiboapplib.module.player.StreamingPlayerAct", player.getComponent().getClassName());
        assertEquals("rtmp://live/1", player.getStringExtra("videoPath"));
        assertTrue(player.getBooleanExtra("isStreaming", false));
    }

    @Test
    public void shopAuthorisationPageReturnsTheTokenOrFails() {
        WebViewActivity ok = open(WebViewActivity.newIntent(app, "授权", page).putExtra(WebViewActivity.IS_AUTH, true));
        WebViewActivity.MallJSInterface mall =
                (WebViewActivity.MallJSInterface) shadowOf(web(ok)).getJavascriptInterface("app_js_interface");
        // A JSON answer finishes with RESULT_OK, access_token in the token extra and token_type in
        // the account extra.
        mall.runOnAppJavaScript("{\"token_type\":\"bearer\",\"access_token\":\"shop-9\"}");
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertEquals("shop-9", shadowOf(ok).getResultIntent().getStringExtra("token"));
        assertEquals("bearer", shadowOf(ok).getResultIntent().getStringExtra("account"));

        // Text that is not JSON also finishes the screen, but with a failure toast and no result
        // intent.
        WebViewActivity bad = open(WebViewActivity.newIntent(app, "授权", page).putExtra(WebViewActivity.IS_AUTH, true));
        ((WebViewActivity.MallJSInterface) shadowOf(web(bad)).getJavascriptInterface("app_js_interface"))
                .runOnAppJavaScript("not json");
        assertTrue(bad.isFinishing());
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bad).getResultIntent());
    }

    @Test
    public void rankPagesInTheirScreenUseTheBridgeToo() {
        // An empty string goes to newIntent; the loop keeps the last fragment that is a
        // WebContentFrag and visible to the user.
        RankListWebAct act = Robolectric.buildActivity(RankListWebAct.class,
                RankListWebAct.newIntent(app, "")).setup().get();
        Screens.idle();
        WebContentFrag frag = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebContentFrag && f.getUserVisibleHint()) {
                frag = (WebContentFrag) f;
            }
        }
        String loaded = shadowOf(frag.mWebView).getLastLoadedUrl();
        // Rank pages carry userId in their own URL besides the appUserId and isApp query the
        // screen adds.
        assertTrue(loaded, loaded.contains("userId=u-me") && loaded.contains("&appUserId=u-me&isApp=true"));

        // the user goes into the app's own pages only
        finishLoading(frag.mWebView);
        assertTrue(shadowOf(frag.mWebView).getLastEvaluatedJavascript().contains("'userToken','tok-me'"));

        WebContentFrag.OtherJSInterface bridge =
                (WebContentFrag.OtherJSInterface) shadowOf(frag.mWebView).getJavascriptInterface("app_js_interface");
        bridge.jumpToLvspacePage("u-host");
        Intent space = shadowOf(act).getNextStartedActivity();
        assertEquals(OtherSpaceInfoAct.class.getName(), space.getComponent().getClassName());
        assertEquals("u-host", space.getStringExtra("userId"));

        // The fragment's bridge closes the whole hosting activity.
        bridge.jumpToPreviousPage();
        assertTrue(act.isFinishing());
    }
}
