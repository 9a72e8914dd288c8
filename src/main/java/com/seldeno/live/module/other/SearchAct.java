/*
 * Drives a mixed search screen made of a search box, a horizontal strip of matching users and a
 * four-tab pager of result lists, with a keyword or recommendation list shown before any search
 * runs. Typing a query, tapping the search button or picking a hot keyword all lead to doSearch.
 * doSearch stores the keyword, swaps the empty-state list for the tabs and pager, queries users,
 * and creates or refreshes the four SearchProductListFrag pages. Two listeners keep the tab
 * selection and the pager position in step. Recommendation clicks record mClickedPosition so that
 * a later PayStatusEvent from the event bus can mark that item paid.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.module.content.products.fragment.SearchProductListFrag;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshHorizonRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;
import com.seldeno.live.module.other.adapter.SearchRecommendAdapter;
import com.seldeno.live.module.other.adapter.UserAdapter;
import com.seldeno.zhiboapplib.module.users.UserListAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 混合搜索页面
 */
public class SearchAct extends BaseActivity implements View.OnClickListener {

    /**
     * Builds a plain explicit intent with no extras, so the screen opens with no keyword and shows
     * the empty-state list.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SearchAct.class);
    }

    private SearchClearEditText mSearchEditText;
    private TextView mTvSearch, mTvTipTitle;
    private View mSearchEmpty;

    private LinearLayout mLLUser;
    private PullToRefreshHorizonRecyclerView mPullUser;
    private RecyclerView mRefreshableView;
    private UserAdapter mUserAdapter;

    /**
     * mIvUserMore opens the full user list for the last submitted keyword.
     */
    private ImageView mIvUserMore/**用户查看更多**/, mIvBack;

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Holds the result pages in tab order once the first search creates them; it is cleared and
     * refilled only on that first search.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>(3);
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>(3);
    /**
     * All four stay null until the first doSearch, and mAllFragment being null is the test for
     * that first search.
     */
    private SearchProductListFrag mAllFragment, mStreamFragment, mProductFragment, mMultiContentFragment;

    /**
     * Last submitted keyword, read by searchUser, the more-users button and getCurrentKeyWord; it
     * is null before any search.
     */
    private String mKeyWord;
    /**
     * Page index for the user query: reset to 1 on refresh, incremented otherwise.
     */
    private int mPageNum = 1;

    //搜索建议列表
    private SearchRecommendAdapter mSearchRecommendAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.act_mix_search;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true asks BaseActivity to bind the event bus for this screen, which
        // onItemPayStatusChange needs in order to receive events.
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mSearchEditText = (SearchClearEditText) findViewById(R.id.search_edit_text);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvTipTitle = (TextView) findViewById(R.id.tv_tip_title);
        mSearchEmpty = findViewById(R.id.layout_search_empty);
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mLLUser = (LinearLayout) findViewById(R.id.ll_user);
        mPullUser = (PullToRefreshHorizonRecyclerView) findViewById(R.id.pull_user);
        mIvUserMore = (ImageView) findViewById(R.id.iv_go_more_user);

        //初始化混合搜索
        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        initSearchEdit();
        initSearchResult();
        initSearchEmpty();

        // The users strip, tabs and pager stay hidden until a search runs, so only the empty-state
        // list shows at start.
        setViewVisible(false, mLLUser, mTabLayout, mViewPager);

        setOnViewClickListener(this, mTvSearch, mIvBack, mIvUserMore);
    }

    private void initSearchEdit() {
        mSearchEditText.setClearVisible(true);

        // Under the IS_LVSHANG flag the hint and tip title are replaced by fixed texts. A
        // non-empty configured search tip still wins for the hint because it is checked second.
        if (BaseAppCons.IS_LVSHANG) {
            mSearchEditText.setHint("我找智女学万赚");
            mTvTipTitle.setText("智女找我教万赚");
        }
        if (CacheData.getConfigs() != null && !TextUtils.isEmpty(CacheData.getConfigs().getAPP_SEARCH_TIPS())) {
            mSearchEditText.setHint(CacheData.getConfigs().getAPP_SEARCH_TIPS());
        }
        // Only the IME search action is consumed; other actions return false so default handling
        // continues. The trimmed text is passed as is, so an empty box still runs a search.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hide(SearchAct.this);
                    doSearch(true, mSearchEditText.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initSearchResult() {
        //初始化用户搜索
        mPullUser.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshableView = mPullUser.getRefreshableView();
        mRefreshableView.setHasFixedSize(true);
        mRefreshableView.setLayoutManager(new LinearLayoutManager(SearchAct.this, LinearLayoutManager.HORIZONTAL, false));
        mUserAdapter = new UserAdapter();
        mRefreshableView.setAdapter(mUserAdapter);
        // Tapping a user opens that user's space screen with uuid, nickname and customer service
        // id; a null item is ignored.
        mRefreshableView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                User user = mUserAdapter.getItem(position);
                if (user != null) {
                    startActivity(OtherSpaceInfoAct.newIntent(SearchAct.this, user.getUuid(),
                            user.getProfile().getNickname(), user.getCustomerServiceId()));
                }
            }
        });

        //初始化混合搜索
        initVpTab();
    }

    private void initSearchEmpty() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleKeyword);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Under IS_LVSHANG the empty state shows server recommendations; otherwise it lists cached
        // hot keywords.
        if (BaseAppCons.IS_LVSHANG) {
            getHotFeeds(recyclerView);
        } else {
            initHotSearch(recyclerView);
        }
    }

    private void initHotSearch(RecyclerView recyclerView) {
        final com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter<String> adapter =
                new com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter<String>(R.layout.item_hot_keyword_list, null) {
            @Override
            protected void convert(BaseRecycleVH helper, String item) {
                TextView keyword = (TextView) helper.getView(R.id.tv_keyword);
                keyword.setText(item);
            }
        };
        recyclerView.setAdapter(adapter);

        // Cached keywords are added only when the list is non-empty; otherwise the adapter stays
        // empty.
        List<String> keywords = CacheData.getSearchKeyword();
        if (!CommonOtherUtils.isEmpty(keywords)) {
            adapter.addData(keywords);
        }
        adapter.setOnRecyclerViewItemClickListener(new com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                InputMethodUtils.hide(SearchAct.this);

                // The search runs before the box is filled, and then the cursor is moved to the
                // end of the inserted keyword.
                doSearch(true, adapter.getItem(position));

                mSearchEditText.setText(adapter.getItem(position));
                mSearchEditText.setSelection(mSearchEditText.length());
            }
        });
    }

    private void getHotFeeds(RecyclerView recyclerView) {
        mSearchRecommendAdapter = new SearchRecommendAdapter();
        recyclerView.setAdapter(mSearchRecommendAdapter);

        // A loading dialog covers the request and is hidden on both success and error; on error
        // the server message is shown.
        showDialog("加载中...");
        Api.searchStreamProduct("search", new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList productList) {
                hideDialog();
                // A null or empty result leaves the adapter's existing data untouched.
                if (productList != null && !CommonOtherUtils.isEmpty(productList.getList())) {
                    mSearchRecommendAdapter.setNewData(productList.getList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
        mSearchRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored in mClickedPosition before the jump so
                // onItemPayStatusChange can later match it against the event index.
                ListPageJumpHelper.jump(SearchAct.this, mSearchRecommendAdapter.getItem(position), mClickedPosition = position);
            }
        });
    }

    private void initVpTab() {
        // These are four tabs, and their order must match the order in which doSearch adds
        // fragments, because titles, tabs and pages are all looked up by the same position.
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("直播", 0, 0));
        mTabEntities.add(new TabEntity("图文", 0, 0));
        mTabEntities.add(new TabEntity("产品", 0, 0));
        mTabLayout.setTabData(mTabEntities);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mTabEntities);
        mViewPager.setAdapter(mPagerAdapter);

        // Tab clicks move the pager without animation; onTabClick only logs and returns false.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");
                return false;
            }
        });

        // Swiping the pager updates the highlighted tab, closing the loop with the tab listener.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager has no pages until the first search, so this only sets the starting index.
        mViewPager.setCurrentItem(0);
    }

    private void doSearch(boolean isRefresh, String keyWord) {
        InputMethodUtils.hide(this);

        // The keyword must be stored before searchUser, which reads mKeyWord rather than taking it
        // as an argument.
        mKeyWord = keyWord;
        setViewVisible(true, mTabLayout, mViewPager);
        setViewVisible(false, mSearchEmpty);
        searchUser(isRefresh);

        // On the first search, pages are created with the keyword and types 0, 1, 3, 2 in tab
        // order, so the third tab gets type 3 and the fourth gets type 2. They are then handed to
        // the adapter.
        if (mAllFragment == null) {
            mFragments.clear();

            mFragments.add(mAllFragment = SearchProductListFrag.newInstance(0, keyWord));
            mFragments.add(mStreamFragment = SearchProductListFrag.newInstance(1, keyWord));
            mFragments.add(mMultiContentFragment = SearchProductListFrag.newInstance(3, keyWord));
            mFragments.add(mProductFragment = SearchProductListFrag.newInstance(2, keyWord));

            mPagerAdapter.setNewData(mFragments);
        } else {
            // Later searches reuse the pages and give each the new keyword through doSearch. The
            // all-results page is reloaded with getData only when it is already showing; otherwise
            // the pager is only moved back to page 0.
            mAllFragment.doSearch(keyWord);
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
            } else {
                mAllFragment.getData(true, keyWord);
            }
            mStreamFragment.doSearch(keyWord);
            mProductFragment.doSearch(keyWord);
            mMultiContentFragment.doSearch(keyWord);
        }
    }

    /**
     * doSearch always passes true here, so the page stays 1. Six users are requested per page, and
     * setNewData replaces the strip's contents rather than appending.
     */
    private void searchUser(boolean isRefresh) {
        if (isRefresh) {
            mPageNum = 1;
        } else {
            mPageNum++;
        }
        Api.searchUser("user_search", mKeyWord, 6, mPageNum, new BaseCallback<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                // The strip is shown only for a non-empty list; a null result, an empty list or an
                // error hides it.
                if (userList != null && !CommonOtherUtils.isEmpty(userList.getList())) {
                    setViewVisible(true, mLLUser);
                    mUserAdapter.setNewData(userList.getList());
                } else {
                    setViewVisible(false, mLLUser);
                }
            }

            @Override
            public void onError(int code, String msg) {
                setViewVisible(false, mLLUser);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_search) {
            // The search button uses the same trimmed text as the IME search action.
            doSearch(true, mSearchEditText.getText().toString().trim());
        } else if (id == R.id.iv_back) {
            InputMethodUtils.hide(this);

            finish();
        } else if (id == R.id.iv_go_more_user) {
            // The last submitted keyword is passed, not the box's current text; it is null if no
            // search has run.
            startActivity(UserListAct.newIntent(SearchAct.this, 0, mKeyWord));
        }
    }

    public String getCurrentKeyWord() {
        return mKeyWord;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * The constructor points this at the activity's mTabEntities list itself, so titles follow
         * that list.
         */
        private ArrayList<CustomTabEntity> mTitleList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, ArrayList<CustomTabEntity> titleList) {
            super(fm);
            mTitleList = titleList;
        }

        /**
         * Copies the fragments in and notifies the pager. getCount reads this list, so the pager
         * shows no pages before the first search.
         */
        public void setNewData(List<Fragment> fragments) {
            mFragmentList.clear();
            mFragmentList.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the title list gives an empty title instead of throwing.
            return position >= 0 && position < mTitleList.size() ? mTitleList.get(position).getTabTitle() : "";
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }

    /**
     * -1 means no recommendation has been clicked yet; the getHotFeeds click listener sets it.
     */
    private int mClickedPosition = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        // The clicked recommendation is marked paid only when the event says paid, a click was
        // recorded, the adapter exists and the event index equals that position. For example,
        // clicking item 2 and then receiving a paid event with index 2 sets item 2's inner item
        // paid, while index 3 does nothing.
        if (event != null && event.isPaid() && mClickedPosition >= 0) {
            if (mSearchRecommendAdapter != null && mClickedPosition == event.getIndex()) {
                StreamProduct item = mSearchRecommendAdapter.getItem(mClickedPosition);
                if (item != null && item.getItem() != null) {
                    item.getItem().setPaid(true);
                }
            }
        }
    }

}
