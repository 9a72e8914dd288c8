/*
 * Exercises three search screens against the stub server. SearchActBak sends stream/search and
 * user/search for the trimmed keyword with page size 6 and shows both totals. Its more row opens
 * HotStreamSearchListAct, which searches again with page size 20. SearchAct sends home/search with
 * an empty objectType and lists the content, and SearchProductAct sends home/search for Product
 * from page 1. The text helper lays out the window before reading a view and returns "" for a
 * missing one, so polls in waitUntil do not throw before the counts appear.
 */
package com.seldeno.live.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.live.R;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The default search finds streams and users for a keyword and leads to the full stream
 * results; the mixed search (other flavours) lists content per type, and the product search lists
 * products.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The stream entry for the SearchActBak results.
     */
    private static final String STREAM = "{\"uuid\":\"s-1\",\"title\":\"美食直播\",\"user\":{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"厨师\"}}}";
    /**
     * A Product entry whose row title comes from item.name.
     */
    private static final String CONTENT = "{\"uuid\":\"c-1\",\"objectType\":\"Product\",\"item\":{\"uuid\":\"i-1\",\"name\":\"西湖龙井\","
            + "\"user\":{\"uuid\":\"u-3\",\"profile\":{\"nickname\":\"茶农\"}}}}";

    @Test
    public void keywordFindsStreamsAndUsersAndOpensAllStreams() throws Exception {
        // totalCount 8 is what the stream count label shows, though the list holds only one entry.
        server.answer("stream/search", "{\"totalCount\":8,\"list\":[" + STREAM + "]}");
        server.answer("user/search", "{\"totalCount\":1,\"list\":[{\"uuid\":\"u-2\",\"profile\":{\"nickname\":\"厨师\"}}]}");
        SearchActBak search = Robolectric.buildActivity(SearchActBak.class,
                SearchActBak.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        // tv_cancel serves as the search button; with an empty field it shows a toast and sends
        // nothing.
        search.findViewById(R.id.tv_cancel).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(server.noRequest("stream/search"));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText(" 美食 ");
        search.findViewById(R.id.tv_cancel).performClick();
        // The two counts come from separate requests, so the wait polls both labels.
        ServerRule.waitUntil(() -> text(search, R.id.tv_yunnv_count).contains("1") && text(search, R.id.tv_stream_count).contains("8"));
        StubServer.Request streams = server.last("stream/search");
        // The page size travels in the JSON body as the string "6".
        assertTrue(streams.body, streams.body.contains("\"keyword\":\"美食\"") && streams.body.contains("\"pageSize\":\"6\""));
        String users = server.last("user/search").body;
        assertTrue(users, users.contains("\"keyword\":\"美食\"") && users.contains("\"pageSize\":\"6\""));
        assertEquals("相关直播 ( 8 )", text(search, R.id.tv_stream_count));
        assertEquals("相关用户 ( 1 )", text(search, R.id.tv_yunnv_count));
        // The more row is visible for these results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_stream_more).getVisibility());

        search.findViewById(R.id.ll_stream_more).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(HotStreamSearchListAct.class.getName(), more.getComponent().getClassName());
        // The keyword reaches the full list under the extra "keyword".
        assertEquals("美食", more.getStringExtra("keyword"));

        // stream/search is already recorded, so counting all requests before the new activity lets
        // the wait see the one it sends.
        int before = server.requests().size();
        Robolectric.buildActivity(HotStreamSearchListAct.class, more).setup();
        ServerRule.waitUntil(() -> server.requests().size() > before);
        StubServer.Request all = server.last("stream/search");
        // The full list asks with page size 20.
        assertTrue(all.body, all.body.contains("\"keyword\":\"美食\"") && all.body.contains("\"pageSize\":\"20\""));
    }

    @Test
    public void mixedSearchListsContentPerTypeAndProductSearchListsProducts() throws Exception {
        server.answer("home/search", "{\"list\":[" + CONTENT + "]}");
        SearchAct mixed = Robolectric.buildActivity(SearchAct.class, SearchAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) mixed.findViewById(R.id.search_edit_text)).setText("龙井");
        // tv_search starts the mixed search.
        mixed.findViewById(R.id.tv_search).performClick();
        Views.layout(mixed.getWindow().getDecorView());
        ServerRule.waitUntil(() -> server.last("home/search") != null);
        StubServer.Request all = server.last("home/search");
        // The request carries the keyword and an empty objectType.
        assertTrue(all.body, all.body.contains("\"keyword\":\"龙井\"") && all.body.contains("\"objectType\":\"\""));
        RecyclerView page = ((PullToRefreshRecyclerView) mixed.findViewById(R.id.recycleView)).getRefreshableView();
        ServerRule.waitUntil(() -> page.getAdapter().getItemCount() == 1);
        Views.layout(mixed.getWindow().getDecorView());
        // The layout pass above lets findViewByPosition return row 0, which shows the item name.
        assertEquals("西湖龙井", ((TextView) page.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_title)).getText().toString());
        // The empty view stays hidden when results exist.
        assertEquals(View.GONE, mixed.findViewById(R.id.layout_search_empty).getVisibility());

        SearchProductAct products = Robolectric.buildActivity(SearchProductAct.class,
                SearchProductAct.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText field = products.findViewById(R.id.search_edit_text);
        field.setText("龙井");
        // The keyboard's search action sends the product search, with no button press.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((PullToRefreshRecyclerView) products.findViewById(R.id.recyclePullSearch)).getRefreshableView();
        ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Both screens post to home/search, so last() here returns the product request.
        StubServer.Request product = server.last("home/search");
        // The product search sets objectType Product and starts at page "1".
        assertTrue(product.body, product.body.contains("\"objectType\":\"Product\"") && product.body.contains("\"pageNo\":\"1\""));
    }

    private static String text(android.app.Activity a, int id) {
        // A layout pass first, so text set during the last load is in place.
        Views.layout(a.getWindow().getDecorView());
        TextView view = a.findViewById(id);
        // A missing view gives "" instead of an exception, which keeps waitUntil polls from
        // failing early.
        return view == null ? "" : view.getText().toString();
    }
}
