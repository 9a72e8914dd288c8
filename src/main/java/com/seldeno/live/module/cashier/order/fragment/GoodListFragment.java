/*
 * Drives a cashier ordering screen with a category strip and a pager of per-category product pages
 * beside a cart list and its total labels. Categories load once and get an "all categories" entry
 * at index 0. That list feeds both the strip and the pager, and each keeps the other's selection
 * in step. Product codes typed into the search field are looked up on the server, results are
 * posted as an event after jumping to page 0, and a single matching result can go straight into
 * the cart. Every cart change calls the cart adapter's onTotalPriceChange, whose callback writes
 * the labels and the cached totals that the apply button hands to the payment dialog, while a
 * payment result event empties the cart and both search fields.
 */
package com.seldeno.live.module.cashier.order.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.ProductNewList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.CenterSnapHelper;
import com.seldeno.baseapplib.module.content.products.category.CenterLayoutManager;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.baseapplib.postEntityParams.CashierSearchParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.math.MathUtils;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.common.screen14helper.AidlScreenUtil;
import com.seldeno.live.module.cashier.events.CashierProductListRefreshEvent;
import com.seldeno.live.module.cashier.events.PayResultEvent;
import com.seldeno.live.module.cashier.events.SearchRefreshEvent;
import com.seldeno.live.module.cashier.helper.NumInputDialog;
import com.seldeno.live.module.cashier.order.fragment.adapter.CartItemAdapter;
import com.seldeno.live.module.cashier.order.fragment.adapter.CateProductPageAdapter;
import com.seldeno.live.module.cashier.order.fragment.adapter.CategoryTopAdapter;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class GoodListFragment extends BaseFragment {

    private RecyclerView mRecycleCartList;

    private LoadFrameLayout mLoadLayoutProduct;
    private SearchClearEditText mSearchProduct;
    private SearchClearEditText mSearchUser;

    private ViewPager mViewPager;
    private RecyclerView mRecycleTop;
    private CategoryTopAdapter mTopAdapter;
    private CateProductPageAdapter mProductPageAdapter;
    private CartItemAdapter mCartItemAdapter;
    private TextView mTvTotalPrice, mTvTotalPriceVirtual;
    private TextView mTvTotalDiscountPrice;
    private TextView mTvTotalDiscountPriceVirtual;
    private Button mBtnApply;

    public static GoodListFragment newInstance() {
        return new GoodListFragment();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_goods_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRecycleCartList = findById(R.id.recycle_cart_list);
        TextView tvClearCart = findById(R.id.tv_clear_shop_cart);
        mSearchProduct = findById(R.id.edit_search_product);
        mSearchUser = findById(R.id.edit_search_user);
        mTvTotalPrice = findById(R.id.tv_total_price);
        mTvTotalPriceVirtual = findById(R.id.tv_total_price_virtual);
        mTvTotalDiscountPrice = findById(R.id.tv_total_discount_price);
        mTvTotalDiscountPriceVirtual = findById(R.id.tv_total_discount_price_virtual);
        mBtnApply = findById(R.id.btn_apply);
        mRecycleTop = findById(R.id.recycle_top);
        mLoadLayoutProduct = findById(R.id.load_layout_product);
        mViewPager = findById(R.id.view_pager);

        // The member field takes no typed input, so its text only arrives through the
        // member-number dialog opened on the first click.
        mSearchUser.setSearchIconVisible(false);
        mSearchUser.setInputType(InputType.TYPE_NULL);
        mSearchUser.setNoFocusShowClear(true);

        // The product field starts focused and searches automatically, configured with a 1 ms
        // interval and a 2-character minimum.
        mSearchProduct.requestFocus();
        mSearchProduct.setDefault_interval_ms(1);
        mSearchProduct.setMinSearchStart(2);
        mSearchProduct.setOnAutoSearchListener(new SearchClearEditText.OnAutoSearchListener() {
            @Override
            public void search(String result) {
                // Empty text from the auto-search is ignored, so clearing the field sends no
                // request.
                if (!TextUtils.isEmpty(result)) {
                    doSearch(result);
                }
            }
        });
        // Clearing the member number turns VIP pricing off and recomputes totals, with null
        // meaning no single item changed.
        mSearchUser.setOnClearTextListener(new SearchClearEditText.OnClearTextListener() {
            @Override
            public void onCleared() {
                mCartItemAdapter.setShowVipPrice(false);
                mCartItemAdapter.notifyDataSetChanged();
                mCartItemAdapter.onTotalPriceChange(null);
            }
        });
        mSearchUser.setOnFirstClickListener(new SearchClearEditText.OnFirstClickListener() {
            @Override
            public void onClick() {
                // onExtInfo switches VIP pricing according to the entered member number. onConfirm
                // shows the number and puts the cursor at its end. Both confirming and cancelling
                // move focus back to the product field, so further product input lands there.
                NumInputDialog.showNumInputDialog(mActivity, "请输入会员号", true, new NumInputDialog.OnVipInputListener() {
                    @Override
                    public void onExtInfo(boolean isVip) {
                        mCartItemAdapter.setShowVipPrice(isVip);
                        mCartItemAdapter.notifyDataSetChanged();
                        mCartItemAdapter.onTotalPriceChange(null);
                    }

                    @Override
                    public void onCancel() {
                        mSearchProduct.requestFocus();
                    }

                    @Override
                    public void onConfirm(String result) {
                        mSearchUser.setText(result);
                        mSearchUser.setSelection(mSearchUser.length());
                        mSearchProduct.requestFocus();
                    }
                });
            }
        });

        // The cart adapter must exist before any listener above fires, since they all call
        // mCartItemAdapter without a null check.
        initCart();
        initCategoryAndProduct();

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartItemAdapter.getItemCount() <= 0) {
                    ToastUtil.showShort(Gravity.CENTER, "请添加商品");
                } else {
                    final CashierOrderParam orderParam = new CashierOrderParam();
                    orderParam.setSellerId(UserConfig.getUserInfo().getSellerId());
                    orderParam.setProducts(mCartItemAdapter.getCartList());


                    // A zero cached value is raised to 1 before the dialog opens, and the field
                    // keeps 1 until the next totals callback overwrites it.
                    if (mTotalXianbei == 0) {
                        mTotalXianbei = 1;
                    }

                    // When IS_LVSHANG is set, exchange is forced off for the dialog, and the
                    // cached flag stays false until the next totals callback.
                    if (BaseAppCons.IS_LVSHANG) {
                        mAllCanExchange = false;
                    }

                    // Display totals go in as the label text, while the virtual and VIP totals
                    // come from the fields cached by the cart's totals callback. The member number
                    // is taken from the member field, and may be empty.
                    NumInputDialog.showCashInputDialog(mActivity,
                            mTvTotalPrice.getText().toString().trim(),
                            mTotalPriceVirtual,
                            mTvTotalDiscountPrice.getText().toString().trim(),
                            mMemTotalPriceVirtual,
                            mTotalVipPrice,
                            mTotalVipPriceVirtual,
                            mTotalXianbei,
                            mAllCanExchange,
                            orderParam,
                            mSearchUser.getText().toString().trim(),
                            new NumInputDialog.OnActionListener() {
                                @Override
                                public void ordering(String tip) {
                                    // An empty tip falls back to the default "ordering" progress
                                    // text. Success and failure both only hide the progress
                                    // dialog.
                                    if (TextUtils.isEmpty(tip)) {
                                        showDialog("下单中...");
                                    } else {
                                        showDialog(tip);
                                    }
                                }

                                @Override
                                public void orderSuccess() {
                                    hideDialog();
                                }

                                @Override
                                public void orderFailed() {
                                    hideDialog();
                                }
                            });
                }
            }
        });

        tvClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear performs the same reset as a payment result: both fields are emptied, VIP
                // pricing is turned off, the cart is emptied and the totals are recomputed.
                if (mCartItemAdapter != null) {
                    mSearchProduct.setText("");
                    mSearchUser.setText("");
                    mCartItemAdapter.setShowVipPrice(false);
                    mCartItemAdapter.clearData();
                    mCartItemAdapter.onTotalPriceChange(null);
                }
            }
        });

        mLoadLayoutProduct.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retry reloads the category list, whether the layout was showing the empty view
                // or the error view.
                getCateAndProduct();
            }
        });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // The category request runs here rather than in initViewAndEvents, so it is made once for
        // the fragment.
        getCateAndProduct();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (mSearchProduct != null) {
            // Posting defers the focus request to the view's message queue, so it runs after the
            // work already pending when the fragment becomes visible.
            mSearchProduct.post(new Runnable() {
                @Override
                public void run() {
                    mSearchProduct.requestFocus();
                }
            });
        }
    }

    /**
     * Created on the first search with the seller id set once. Later searches reuse it and only
     * replace the keyword.
     */
    private CashierSearchParam mSearchParam;

    public void doSearch(String productNo) {
        if (mSearchParam == null) {
            mSearchParam = new CashierSearchParam();
            mSearchParam.setSellerId(UserConfig.getUserInfo().getSellerId());
        }

        // Codes starting with "000" and longer than 9 characters get one more leading zero, for
        // example "0001234567" (10 chars) becomes "00001234567".
        if (productNo.startsWith("000") && productNo.length() > 9) {
            productNo = productNo.replaceFirst("000", "0000");
        }
        mSearchParam.setKeyword(productNo);
        Api.searchCashierProduct("search_product", mSearchParam, new BaseCallback<ProductNewList>() {
            @Override
            public void onSuccess(ProductNewList productNewList) {
                // A null response or an empty list only shows a "no matching product" toast. It
                // neither changes the page nor posts an event.
                if (productNewList == null || CommonOtherUtils.isEmpty(productNewList.getList())) {
                    ToastUtil.showShort(Gravity.CENTER, "没有对应的商品");
                } else {
                    setAllCate2Refresh(productNewList.getList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(Gravity.CENTER, msg);
            }
        });
    }

    private void setAllCate2Refresh(List<ProductNew> list) {
        // Page 0 is the "all categories" entry that refreshUI inserts, and the results go out in a
        // SearchRefreshEvent for whoever subscribes.
        mViewPager.setCurrentItem(0, false);
        EventHelper.post(new SearchRefreshEvent(list));

        // Auto-add happens when the list has exactly one entry that is non-null and either has a
        // code equal to the search field's hint or a weight above 0. It also happens when the
        // first entry's code matches the hint under the 13-digit padding rule of is8realCode. Any
        // other result list is only shown.
        if ((list.size() == 1
                && list.get(0) != null
                && (TextUtils.equals(mSearchProduct.getHint().toString(), list.get(0).getProductCode())
                || (StringUtil.str2double(list.get(0).getWeight()) > 0)))
                || is8realCode(mSearchProduct.getHint().toString(), list.get(0).getProductCode())) {
            // Items that fail canBeSaled are never added, and the cashier sees a "cannot be sold"
            // toast instead.
            if (list.get(0).canBeSaled()) {
                add2CartList(list.get(0));
            } else {
                ToastUtil.showShort(Gravity.CENTER, "此商品不可出售");
            }
        }
    }


    /**
     * 8位标准码时，实际13位的code需要加5个0的补位
     */
    private boolean is8realCode(String hint, String code) {
        // For example, hint "12345678" matches code "0000012345678": 13 characters, five leading
        // zeros, then the hint.
        return code.length() == 13 && code.startsWith("00000") && TextUtils.equals("00000" + hint, code);
    }

    private void initCategoryAndProduct() {
        // Only the category strip is set up here; the pager is built later in refreshUI, once
        // category data has arrived.
        initTop();
    }

    private void initViewPager(List<ProductCategory> listCate) {
        // getChildFragmentManager needs an attached fragment, and this is reached from a network
        // callback that can arrive after the fragment is detached.
        if (isAdded()) {
            mProductPageAdapter = new CateProductPageAdapter(getChildFragmentManager(), listCate);
            mViewPager.setAdapter(mProductPageAdapter);
            // initViewPager runs only while mProductPageAdapter is null, so this listener is
            // registered once.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping the pager moves the strip's selection and scroll position to the
                    // same index, so index i in the strip always maps to page i.
                    if (mTopAdapter != null && mRecycleTop != null) {
                        mTopAdapter.selectItem(position);
                        mRecycleTop.scrollToPosition(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initTop() {
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(mRecycleTop);
        CenterLayoutManager manager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecycleTop.setLayoutManager(manager);
        mRecycleTop.setHasFixedSize(true);
        // The strip itself cannot take focus, which leaves focus with the product search field.
        mRecycleTop.setFocusable(false);
        mTopAdapter = new CategoryTopAdapter();
        mRecycleTop.setAdapter(mTopAdapter);

        mRecycleTop.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                // A second tap arriving too quickly on the same view is dropped.
                if (DoubleClickUtil.isFastDoubleClick(view)) {
                    return;
                }
                mTopAdapter.selectItem(position);
                mRecycleTop.smoothScrollToPosition(position);

                if (mViewPager != null) {
                    // Choosing the page already shown would not fire onPageSelected, so a refresh
                    // event with the selected category's uuid is posted instead. Choosing any
                    // other page switches to it without animation.
                    if (mViewPager.getCurrentItem() == position) {
                        EventHelper.post(new CashierProductListRefreshEvent(mTopAdapter.getSelectItemUUID()));
                    } else {
                        mViewPager.setCurrentItem(position, false);
                    }
                }
            }
        });
    }

    public void add2CartList(ProductNew item) {
        // With an empty cart the item is always added as a new first entry.
        if (!CommonOtherUtils.isEmpty(mCartItemAdapter.getData())) {
            List<ProductNew> cartItems = mCartItemAdapter.getData();
            // Matching relies on List.indexOf, so "same product" means whatever ProductNew's
            // equals decides.
            int index = cartItems.indexOf(item);
            if (index >= 0) {
                ProductNew beanCart = cartItems.get(index);
                // Weighed items add the new weight to the stored one, for example 0.5 + 0.25 gives
                // "0.75". Other items have their buy count raised by one.
                if (beanCart.isWeighed()) {
                    beanCart.setWeight(String.valueOf(MathUtils.add(StringUtil.str2double(beanCart.getWeight()), StringUtil.str2double(item.getWeight()))));
                } else {
                    beanCart.setBuyCount(StringUtil.plusOne(beanCart.getBuyCount()));
                    LogUtil.e("0 --- " + beanCart.getBuyCount());
                }
                mCartItemAdapter.notifyItemChanged(index);
                mSearchProduct.requestFocus();
                InputMethodUtils.hide(mActivity);
                // Totals are recomputed with the changed cart entry, not the incoming search
                // result.
                mCartItemAdapter.onTotalPriceChange(beanCart);
            } else {
                addNewCartItem(item);
                LogUtil.e("2 --- " + item.getBuyCount());
                mCartItemAdapter.onTotalPriceChange(item);
            }
        } else {
            addNewCartItem(item);
            LogUtil.e("3 --- " + item.getBuyCount());
            mCartItemAdapter.onTotalPriceChange(item);
        }
    }

    private void addNewCartItem(ProductNew item) {
        // A new entry always starts at count "1", whatever count the incoming object carried, and
        // it goes to the top of the list, which is then scrolled into view.
        item.setBuyCount("1");
        mCartItemAdapter.addData(0, item);
        mRecycleCartList.smoothScrollToPosition(0);
        mSearchProduct.requestFocus();
        InputMethodUtils.hide(mActivity);
    }

    private void initCart() {
        mCartItemAdapter = new CartItemAdapter();
        mRecycleCartList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycleCartList.setAdapter(mCartItemAdapter);
        mRecycleCartList.addOnItemTouchListener(new OnSimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (DoubleClickUtil.isFastDoubleClick(view)) {
                    return;
                }
                int id = view.getId();
                // The delete control removes the row only when the position is within the current
                // item count, then recomputes totals with no specific item.
                if (id == R.id.tv_delete) {
                    if (position >= 0 && position < mCartItemAdapter.getItemCount()) {
                        mCartItemAdapter.remove(position);
                        mCartItemAdapter.onTotalPriceChange(null);
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemClick(adapter, view, position);
                final ProductNew item = mCartItemAdapter.getItem(position);
                if (item != null) {
                    NumInputDialog.showNumInputDialog(mActivity, "请输入商品数量", false, item.isWeighed(),
                            new NumInputDialog.OnInputListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm(String result) {
                                    // The confirmed value becomes the buy count, and for weighed
                                    // items also the weight, so both fields hold the same string.
                                    item.setBuyCount(result);
                                    if (item.isWeighed()) {
                                        item.setWeight(result);
                                    }
                                    mCartItemAdapter.notifyItemChanged(position);
                                    mCartItemAdapter.onTotalPriceChange(item);
                                }
                            });
                }
            }
        });
        // This callback is the only place the cached totals fields get real values, and it is run
        // from every onTotalPriceChange call.
        mCartItemAdapter.setCountChangeListener(new CartItemAdapter.OnProductCountChangeListener() {
            @Override
            public void onTotalPrice(double totalPrice, long totalPriceVirtual,
                                     double totalMemPrice, long totalMemPriceVirtual,
                                     double totalVipPrice, long totalVipPriceVirtual,
                                     long xianbeiPrice, boolean allCanExchange) {

                mTvTotalPrice.setText(String.valueOf(totalPrice));
                // Virtual totals are whole numbers and are formatted with %d under Locale.CHINA.
                mTvTotalPriceVirtual.setText(String.format(Locale.CHINA, "（%d 绿币）", totalPriceVirtual));
                mTotalVipPrice = String.valueOf(totalVipPrice);
                mTotalPriceVirtual = totalPriceVirtual;
                mMemTotalPriceVirtual = totalMemPriceVirtual;
                mTotalVipPriceVirtual = totalVipPriceVirtual;
                // The discount labels show the VIP totals while VIP pricing is on, and the member
                // totals otherwise. The VIP amounts are cached in both cases for the payment
                // dialog.
                if (mCartItemAdapter.isShowVipPrice()) {
                    mTvTotalDiscountPrice.setText(String.valueOf(totalVipPrice));
                    mTvTotalDiscountPriceVirtual.setText(String.format(Locale.CHINA, "（%d 绿币）", totalVipPriceVirtual));
                } else {
                    mTvTotalDiscountPrice.setText(String.valueOf(totalMemPrice));
                    mTvTotalDiscountPriceVirtual.setText(String.format(Locale.CHINA, "（%d 绿币）", totalMemPriceVirtual));
                }
                // Reset to 1 by the apply button when it is 0, and taken back from here on every
                // recompute.
                mTotalXianbei = xianbeiPrice;
                mAllCanExchange = allCanExchange;
            }
        });
    }

    private void getCateAndProduct() {
        mLoadLayoutProduct.showLoadingView();

        // With IS_LVSHANG the tree is requested under parent id "20". Without it the parent id is
        // empty.
        String parentId = "";
        if(BaseAppCons.IS_LVSHANG) {
            parentId = "20";
        }
        Api.getCategoryTreeList("cate", parentId, "", "", new BaseCallback<ProductCategoryList>() {

            @Override
            public void onSuccess(ProductCategoryList productCategoryList) {
                // A null response or an empty category list shows the empty view. Any category
                // data shows the content view and refreshes the strip and pager.
                if (productCategoryList == null || CommonOtherUtils.isEmpty(productCategoryList.getCategoryList())) {
                    mLoadLayoutProduct.showEmptyView();
                } else {
                    mLoadLayoutProduct.showContentView();
                    refreshUI(productCategoryList.getCategoryList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                mLoadLayoutProduct.showErrorView();
            }
        });
    }

    private void refreshUI(List<ProductCategory> list) {
        // initTop normally ran during initViewAndEvents, so this only rebuilds the strip if its
        // adapter is still missing.
        if (mTopAdapter == null) {
            initTop();
        }

        // The synthetic entry with an empty uuid is inserted into the caller's list itself, so
        // strip and pager both start with it at index 0.
        ProductCategory all = new ProductCategory();
        all.setUuid("");
        all.setName("所有分类");
        list.add(0, all);

        // The pager is built only from the first successful load, while the strip gets the new
        // list on every load.
        if (mProductPageAdapter == null) {
            initViewPager(list);
        }
        mTopAdapter.setNewData(list);
    }

    /**
     * Cached from the cart adapter's totals callback and read by the apply button. They start at
     * 0, or true for the exchange flag, until the first recompute.
     */
    private String mTotalVipPrice;
    private long mTotalPriceVirtual = 0;
    private long mMemTotalPriceVirtual = 0;
    private long mTotalVipPriceVirtual = 0;
    private long mTotalXianbei = 0;
    private boolean mAllCanExchange = true;


    @Subscribe
    public void onPayResultEvent(PayResultEvent resultEvent) {
        // Skipped if the cart was never set up. Otherwise the cart and both fields are reset as
        // for the clear button, with totals recomputed.
        if (mCartItemAdapter != null) {
            mCartItemAdapter.setShowVipPrice(false);
            mCartItemAdapter.clearData();
            mCartItemAdapter.onTotalPriceChange(null);
            mSearchProduct.setText("");
            mSearchUser.setText("");

            //大屏广告显示
            LogUtil.e(SpUtil.getInstance().getKey("banner_single"));
            // The image reference stored under "banner_single" is sent to the screen helper once
            // the order is cleared.
            AidlScreenUtil.getInstance().sendImage(SpUtil.getInstance().getKey("banner_single"));
        }
    }

}
