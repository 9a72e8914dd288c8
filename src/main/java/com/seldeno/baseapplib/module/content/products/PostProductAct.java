/*
 * Creates a new product or edits an existing one, then saves it as a draft or publishes it. The
 * product comes from an optional intent extra, and initData copies it into the form. Text watchers
 * then write every edit back into mProductNew and mProductExtra. Each yuan amount is kept as the
 * raw typed string in the extra and also converted to a coin value on the product. Pickers,
 * dialogs and onActivityResult fill in the category, type, ship-from address, activity times,
 * rebate types, images and rich description. Save posts straight away, publish runs checkData
 * first, and postData serializes the extra into ext before sending the product.
 */
package com.seldeno.baseapplib.module.content.products;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.ILevel;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.DateTimePicker;
import cn.addapp.pickers.picker.SinglePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.beans.ProductExtra;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.RecommendRebateType;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.utils.CategorySpUtil;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.CategoryAdapter;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.module.content.helper.UploadImageHelper;
import com.seldeno.baseapplib.module.content.products.adapter.RollViewPagerAdapter;
import com.seldeno.baseapplib.module.content.richeditor.RichEditorAct;
import com.seldeno.baseapplib.module.content.richeditor.RichObject;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.utils.AddressPickTask;
import com.seldeno.baseapplib.utils.CategoryPickTask;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.widget.SettingItemView;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.norrotia.imagepicker.SImagePicker;
import com.norrotia.imagepicker.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布/编辑商品
 */
public class PostProductAct extends BaseActivity implements SettingItemView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell apart results
     * from the rich-text editor, the image picker and the image preview, which returns the
     * pictures left after deletions.
     */
    private static final int REQUEST_CODE_RICH_CONTENT = 0x1;
    private static final int REQUEST_CODE_FOR_IMAGE = 0x2;
    private static final int REQUEST_CODE_FOR_DELETE = 0x3;
    private TitleBar mTitleBar;
    private SettingItemView mSivCategory;
    private RollViewPagerAdapter mLoopAdapter;  //轮播图Adapter
    private EditText mEtProductTitle;
    private LinearLayout mLlProductPrice;
    private EditText mEtProductPrice;
    private LinearLayout mLlProductDiscount;
    private EditText mEtProductDiscount;
    private SettingItemView mSivProductDesc;
    private LinearLayout mLlProductNums;
    private EditText mEtProductNums;
    private SettingItemView mSivProductHot;
    private LinearLayout mLlUserAction;
    private EditText mEtProductActPrice;
    private EditText mEtProductActDiscount;
    private EditText mEtProductActNums;
    private LinearLayout mLlActSetting;
    private TextView mTvSave;
    private TextView mTvPublish;
    private View mViewBelowDiscount;

    /**
     * The product being built. It starts empty for a new post and is replaced in handleArgs when
     * editing. Watchers, pickers and result handlers all write into this object, and postData
     * sends it as it stands at that moment.
     */
    private ProductNew mProductNew = new ProductNew();
    /**
     * Holds the amounts exactly as typed (price, rebate, freight and their activity versions). It
     * is turned into a JSON string in postData, and initData reads these strings back to refill
     * the inputs when editing.
     */
    private ProductExtra mProductExtra = new ProductExtra();   //产品额外信息,需要转为json字符，传给后台
    /**
     * The EditText that onRequestFocus focused last, so its focus can be cleared before another
     * field takes it. It starts as the title field.
     */
    private EditText mPreFocusEdit;
    private LinearLayout mLlProductTraffic;
    private EditText mEtProductTrafficPrice;
    private LinearLayout mLlActTraffic;
    private EditText mEtProductActTrafficPrice;

    /**
     * Initial selection for the address picker. initData overwrites all three values from the
     * product's address info when one exists.
     */
    private String mDefaultProvince = "北京市";
    private String mDefaultCity = "北京市";
    private String mDefaultArea = "";

    /**
     * Built on first use in onCategoryTypePicker and reused every time the dialog opens again.
     */
    private ArrayList<CategoryList.CategoryInfo> categoryTypeList;
    private TextView mTvProductDiscount;
    private TextView mTvProductVirtualPrice;
    private TextView mTvProductActVirtualPrice;
    private TextView mTvActProductVirtualDiscount;
    private TextView mTvProductActVirtualTrafficPrice;
    private TextView mTvProductVirtualTrafficPrice;
    private SettingItemView mSivSendLocation;
    private ScrollView mScrollView;
    /**
     * Mirrors the activity switch. It is set in initData and in the switch listener, and checkData
     * runs the activity-period checks only while it is true.
     */
    private boolean mActIsEnabled;
    private SettingItemView mSivRebateType;
    private SettingItemView mSivActRebateType;
    /**
     * Index of the last picked rebate type. It is used as the picker's initial selection next
     * time, and both indexes start at the first option.
     */
    private int mCurrentRebateTypeItemIndex=0;
    private int mCurrentActRebateTypeItemIndex=0;
    /**
     * Rebate type options. They come from CacheData, or from a two-item fallback when the cache is
     * empty.
     */
    private List<RecommendRebateType> mRecommendRebateTypes;
    private SettingItemView mSivHasRebate;
    private SettingItemView mSivActHasRebate;
    private View mViewBelowActDiscount;
    private LinearLayout mLlPrice;
    private LinearLayout mLlDiscount;
    private LinearLayout mLlTraffic;
    private LinearLayout mLlActPrice;
    private LinearLayout mLlActDiscount;
    private LinearLayout mLlActProductDiscount;
    private LinearLayout mLlActTrafficContainer;
    private SettingItemView mSivCategoryType;
    /**
     * Last successful location fix. It stays null until a callback arrives with error code 0, and
     * postData copies it onto the product only when it is set.
     */
    private AMapLocation mLocation;
    private SettingItemView mSivActStartTime;
    private SettingItemView mSivActEndTime;
    private RollPagerView mRollPager;
    private ImageView mIvPagerEmpty;
    private ImageView mIvPagerAdd;
    /**
     * Minimum rebate in yuan for the "ALL" rebate type. It feeds the input hints and the coin
     * threshold checked in checkData.
     */
    private double mRebateAllMinRMB = 0;

    /**
     * With a null product no extra is added, so handleArgs keeps the empty ProductNew and the
     * screen behaves as a new post.
     */
    public static Intent newIntent(Context context, ProductNew product) {
        Intent intent = new Intent(context, PostProductAct.class);
        if (product != null) {
            intent.putExtra("product", product);
        }
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // A non-null product means edit mode: the form is filled from it and the post goes out
        // with its fields.
        ProductNew product = (ProductNew) intent.getSerializableExtra("product");
        //不为空则是编辑商品
        if (product != null) {
            mProductNew = product;
            // The extra is taken over only when the product carries one. Otherwise the empty
            // ProductExtra stays and its raw strings fill up as the user types.
            if (mProductNew.getExtra() != null) {
                mProductExtra = mProductNew.getExtra();
            }
        }

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_product_post;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mRollPager = (RollPagerView) findViewById(R.id.roll_pager);
        mIvPagerEmpty = (ImageView) findViewById(R.id.iv_pager_empty);
        mIvPagerAdd = (ImageView) findViewById(R.id.iv_pager_add);
        mSivCategory = (SettingItemView) findViewById(R.id.siv_category);
        mEtProductTitle = (EditText) findViewById(R.id.et_product_title);
        mSivCategory = (SettingItemView) findViewById(R.id.siv_category);
        mSivCategoryType = (SettingItemView) findViewById(R.id.siv_category_type);
        mLlProductPrice = (LinearLayout) findViewById(R.id.ll_product_price);
        mEtProductPrice = (EditText) findViewById(R.id.et_product_price);
        mTvProductVirtualPrice = (TextView) findViewById(R.id.tv_product_virtual_price);
        mLlProductDiscount = (LinearLayout) findViewById(R.id.ll_product_discount);
        mEtProductDiscount = (EditText) findViewById(R.id.et_product_discount);
        mTvProductDiscount = (TextView) findViewById(R.id.tv_product_virtual_discount);
        mLlProductTraffic = (LinearLayout) findViewById(R.id.ll_product_traffic);
        mEtProductTrafficPrice = (EditText) findViewById(R.id.et_product_traffic_price);
        mTvProductVirtualTrafficPrice = (TextView) findViewById(R.id.tv_product_virtual_traffic_price);
        mSivSendLocation = (SettingItemView) findViewById(R.id.siv_send_location);
        mSivProductDesc = (SettingItemView) findViewById(R.id.siv_product_desc);
        mLlProductNums = (LinearLayout) findViewById(R.id.ll_product_nums);
        mEtProductNums = (EditText) findViewById(R.id.et_product_nums);
        mSivProductHot = (SettingItemView) findViewById(R.id.siv_product_hot);
        mLlUserAction = (LinearLayout) findViewById(R.id.llUserAction);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mLlActSetting = (LinearLayout) findViewById(R.id.ll_act_setting);
        mSivActStartTime = (SettingItemView) findViewById(R.id.siv_act_start_time);
        mSivActEndTime = (SettingItemView) findViewById(R.id.siv_act_end_time);
        mEtProductActPrice = (EditText) findViewById(R.id.et_product_act_price);
        mTvProductActVirtualPrice = (TextView) findViewById(R.id.tv_product_act_virtual_price);
        mEtProductActDiscount = (EditText) findViewById(R.id.et_product_act_discount);
        mTvActProductVirtualDiscount = (TextView) findViewById(R.id.tv_product_act_virtual_discount);
        mEtProductActNums = (EditText) findViewById(R.id.et_product_act_nums);
        mEtProductActTrafficPrice = (EditText) findViewById(R.id.et_product_act_traffic_price);
        mTvProductActVirtualTrafficPrice = (TextView) findViewById(R.id.tv_product_act_virtual_traffic_price);
        TextView tvRangliTip = (TextView) findViewById(R.id.tv_rangli_tip);

        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mLlDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        mLlTraffic = (LinearLayout) findViewById(R.id.ll_traffic);
        mLlActPrice = (LinearLayout) findViewById(R.id.ll_act_price);
        mLlActDiscount = (LinearLayout) findViewById(R.id.ll_act_discount);
        mLlActProductDiscount = (LinearLayout) findViewById(R.id.ll_product_act_discount);
        mLlActTraffic = (LinearLayout) findViewById(R.id.ll_act_traffic);
        mLlActTrafficContainer = (LinearLayout) findViewById(R.id.ll_product_act_traffic_price);

        mSivHasRebate = (SettingItemView) findViewById(R.id.siv_has_rebate);
        mSivRebateType = (SettingItemView) findViewById(R.id.siv_rebate_type);
        mViewBelowDiscount = (View) findViewById(R.id.view_below_ll_discount);
        mSivActHasRebate = (SettingItemView) findViewById(R.id.siv_act_has_rebate);
        mSivActRebateType = (SettingItemView) findViewById(R.id.siv_act_rebate_type);
        mViewBelowActDiscount = (View) findViewById(R.id.view_below_ll_act_discount);

        // The rebate switch row is hidden from the start. initData then calls
        // onRebateTypeChange(false), which also hides the rebate type row, the rebate input and
        // its divider.
        mSivHasRebate.setVisibility(View.GONE);

        //返利说明
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.newIntent(PostProductAct.this, "让利说明", Api.H5_RANGLI_AGGREMENT));
            }
        };

        mSivHasRebate.setLeftTextIconClickListener(onClickListener);
        mSivActHasRebate.setLeftTextIconClickListener(onClickListener);

        initTitle();

        initRollViewPager();

        mSivCategory.setOnSettingItemClick(this);
        mSivCategoryType.setOnSettingItemClick(this);
        mSivSendLocation.setOnSettingItemClick(this);
        mSivProductDesc.setOnSettingItemClick(this);
        mSivHasRebate.setOnSettingItemClick(this);
        mSivRebateType.setOnSettingItemClick(this);
        mSivActHasRebate.setOnSettingItemClick(this);
        mSivActRebateType.setOnSettingItemClick(this);
        mSivActStartTime.setOnSettingItemClick(this);
        mSivActEndTime.setOnSettingItemClick(this);


        // Starts focus tracking at the title so that the first onRequestFocus call clears the
        // title's focus.
        mPreFocusEdit = mEtProductTitle;

        // Every view here routes to onClick, which dispatches by view id. Both the converted-value
        // labels and their row containers forward focus to the matching EditText.
        setOnViewClickListener(this, mIvPagerEmpty, mIvPagerAdd, mTvSave, mTvPublish,tvRangliTip, mTvProductVirtualPrice, mTvProductDiscount, mTvProductVirtualTrafficPrice,
                mTvProductActVirtualPrice, mTvActProductVirtualDiscount, mTvProductActVirtualTrafficPrice,
                mLlPrice, mLlDiscount, mLlTraffic, mLlActPrice, mLlActDiscount, mLlActTraffic);

        initData();

        //获取最小让利金额
        mRebateAllMinRMB = CacheData.getRebateMinRMB();

        initTextWatch();

        //隐藏活动开关
        mSivProductHot.setVisibility(View.GONE);

        mSivProductHot.setOnSwitchChangeListener(new SettingItemView.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The status is set to 0 when the switch is turned on and 1 when it is turned off.
                // A missing discount activity is created first so those setters never hit null.
                mActIsEnabled = isChecked;
                if (mProductNew.getDiscountActivity() == null) {
                    mProductNew.setDiscountActivity(new ProductNew.DiscountActivityBean());
                }
                mLlActSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    mProductNew.getDiscountActivity().setStatus(0);
                    // Posted to the scroll view so the scroll runs after layout has measured the
                    // section that just became visible. An immediate fullScroll would use the old
                    // content height.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            //滚动到底部
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    mProductNew.getDiscountActivity().setStatus(1);
                }
            }
        });

        // Asks for a single fix. The listener stops location after its first callback.
        initLocation();

        // When the cache has no types, two fixed options are used: "TWO" and "ALL". Picking "ALL"
        // switches on the minimum-rebate hint and check.
        mRecommendRebateTypes = CacheData.getRecommendTypes();
        if (CommonOtherUtils.isEmpty(mRecommendRebateTypes)) {
            mRecommendRebateTypes = new ArrayList<>();
            mRecommendRebateTypes.add(new RecommendRebateType("二级返利", "TWO"));
            mRecommendRebateTypes.add(new RecommendRebateType("多级返利", "ALL"));
        }

        // Refreshes the cached category tree in the background. getCategories calls this again
        // when the category picker cannot initialize.
        getData();
    }

    private void getData() {
        Api.getProductCategoryList("cate", 3, "ProductCreateRoot", false, new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList categoryList) {
                // A null or empty response is only logged, and the cached categories stay as they
                // were.
                if (categoryList == null || CommonOtherUtils.isEmpty(categoryList.getCategoryList())) {
                    LogUtil.e("数据为空");
                } else {
                    CategorySpUtil.getInstance().saveProductCategory(categoryList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + msg);
            }
        });
    }

    private void initLocation() {
        LocationUtil.getInstance().startLocation(PostProductAct.this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a fix with error code 0 is kept. Any callback, good or failed, stops
                // location, so there is a single attempt per screen.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        mLocation = aMapLocation;
                    }
                }
                LocationUtil.getInstance().stopLocation();
            }
        });
    }

    private void initData() {
        // Fills every widget from mProductNew. It runs before any text watcher is attached, so
        // these setText calls do not write back into the product.
        mEtProductTitle.setText(mProductNew.getName());
        mEtProductTitle.setSelection(mEtProductTitle.length());

        // Ticket products lock the title and stock fields. onRequestFocus is never routed to those
        // two, so they stay locked.
        if (mProductNew.isTicket()) {
            //实物券不可修改
            mEtProductTitle.setFocusable(false);
            mEtProductTitle.setFocusableInTouchMode(false);
            mEtProductNums.setFocusable(false);
            mEtProductNums.setFocusableInTouchMode(false);
        }

        //设置图片
        if (mLoopAdapter != null && !CommonOtherUtils.isEmpty(mProductNew.getPicUrls())) {
            mIvPagerEmpty.setVisibility(View.GONE);
            if (mProductNew.isTicket()) {
                mIvPagerAdd.setVisibility(View.GONE);
            } else {
                mIvPagerAdd.setVisibility(View.VISIBLE);
            }
            mLoopAdapter.setNewData(mProductNew.getPicUrls());
        }

        if (!TextUtils.isEmpty(mProductNew.getCategoryName())) {
            mSivCategory.setRightText(mProductNew.getCategoryName());
        }

        mSivCategoryType.setRightText(mProductNew.getTypeStr());

        // onTypeChange normalizes the type. Anything other than "VIRTUAL", including the null type
        // of a new product, is stored as "NORMAL" and shows the freight and address rows.
        onTypeChange(mProductNew.getType());

        // The normal rebate always opens switched off. This sets rebateOn to false on the product
        // whatever value it was loaded with.
        onRebateTypeChange(false);

        //显示产品的虚拟币价格
        if (mProductNew.getVirtualCoinPrice() > 0) {
            //商品价格
            if (mProductNew.getExtra() != null) {
                mEtProductPrice.setText(mProductNew.getExtra().getOriginPrice());
                mEtProductPrice.setSelection(mEtProductPrice.length());
            }
            StringUtil.colorString(mTvProductVirtualPrice, "折合", String.valueOf(mProductNew.getVirtualCoinPrice()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
        }

        if (mProductNew.getRebates() > 0) {
            //返利金额
            if (mProductNew.getExtra() != null) {
                mEtProductDiscount.setText(mProductNew.getExtra().getCommissionPrice());
            }
            StringUtil.colorString(mTvProductDiscount, "折合", String.valueOf(mProductNew.getRebates()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
        }

        if (mProductNew.getFreightCost() > 0) {
            //运费
            if (mProductNew.getExtra() != null) {
                mEtProductTrafficPrice.setText(mProductNew.getExtra().getFreightPrice());
            }
            StringUtil.colorString(mTvProductVirtualTrafficPrice, "折合", String.valueOf(mProductNew.getFreightCost()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
        }


        // Besides showing the stored address, this makes the address picker open at the previously
        // chosen province, city and area.
        if (mProductNew.getAddressInfo() != null) {
            mSivSendLocation.setRightText(mProductNew.getAddressInfo().getAddress());
            mDefaultProvince = mProductNew.getAddressInfo().getProvince();
            mDefaultCity = mProductNew.getAddressInfo().getCity();
            mDefaultArea = mProductNew.getAddressInfo().getArea();
        }

        // The description row only reports whether any content exists; the content itself is
        // edited in RichEditorAct.
        mSivProductDesc.setRightText(CommonOtherUtils.isEmpty(mProductNew.getContent()) ? "" : "已编辑");
        // Stock is stored as a string. The field is filled only when it parses to a positive
        // number, so zero leaves it empty.
        if (StringUtil.str2int(mProductNew.getStocks()) > 0) {
            mEtProductNums.setText(String.valueOf(StringUtil.str2int(mProductNew.getStocks())));
        }

        //活动期
        if (mProductNew.getDiscountActivity() != null) {

            // Timestamps are shown only when positive. A zero start or end leaves the row blank
            // and fails the activity check on publish.
            if (mProductNew.getDiscountActivity().getStarted() > 0) {
                mSivActStartTime.setRightText(DateUtils.getChatFormmatString(mProductNew.getDiscountActivity().getStarted()));
            }
            if (mProductNew.getDiscountActivity().getEnded() > 0) {
                mSivActEndTime.setRightText(DateUtils.getChatFormmatString(mProductNew.getDiscountActivity().getEnded()));
            }

            if (mProductNew.getDiscountActivity().getVirtualCoinPrice() > 0) {
                //活动期商品价格
                if (mProductNew.getExtra() != null) {
                    mEtProductActPrice.setText(mProductNew.getExtra().getPromotionPrice());
                }

                StringUtil.colorString(mTvProductActVirtualPrice, "折合", String.valueOf(mProductNew.getDiscountActivity().getVirtualCoinPrice()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }

            if (mProductNew.getDiscountActivity().getRebates() > 0) {
                //活动期返利金额
                if (mProductNew.getExtra() != null) {
                    mEtProductActDiscount.setText(mProductNew.getExtra().getPromotionCommissionPrice());
                }

                StringUtil.colorString(mTvActProductVirtualDiscount, "折合", String.valueOf(mProductNew.getDiscountActivity().getRebates()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }


            if (mProductNew.getDiscountActivity().getCount() > 0) {
                mEtProductActNums.setText(String.valueOf(mProductNew.getDiscountActivity().getCount()));
            }

            if (mProductNew.getDiscountActivity().getFreightCost() > 0) {
                //活动期邮费
                if (mProductNew.getExtra() != null) {
                    mEtProductActTrafficPrice.setText(mProductNew.getExtra().getPromotionFreightPrice());
                }

                StringUtil.colorString(mTvProductActVirtualTrafficPrice, "折合", String.valueOf(mProductNew.getDiscountActivity().getFreightCost()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }

            // The switch, the section's visibility and mActIsEnabled all follow isActivityStarted.
            // mActIsEnabled is also assigned directly here.
            if (mProductNew.getDiscountActivity().isActivityStarted()) {
                mSivProductHot.setSwitchChecked(true);
                mLlActSetting.setVisibility(View.VISIBLE);
                mActIsEnabled = true;
            } else {
                mSivProductHot.setSwitchChecked(false);
                mLlActSetting.setVisibility(View.GONE);
                mActIsEnabled = false;
            }

            // Unlike the normal rebate, the activity rebate is restored from its stored isRebateOn
            // value.
            onActRebateTypeChange(mProductNew.getDiscountActivity().isRebateOn());

        } else {
            //设置为空对象
            mProductNew.setDiscountActivity(new ProductNew.DiscountActivityBean());
            //初始化活动期让利类型
            onActRebateTypeChange(false);
            mSivProductHot.setSwitchChecked(false);
            mLlActSetting.setVisibility(View.GONE);
            mActIsEnabled = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the confirmation dialog instead of closing directly.
        confirmExit();
    }

    private void initTitle() {
        mTitleBar.setTitle("发布产品");
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    private void confirmExit() {

        // onLeft finishes the activity without saving, and onRight does nothing, so the dialog
        // just closes and the form stays.
        ConfirmDialogHelper.showConfirmDelDialog(PostProductAct.this, "取消", "确定", "如果返回，新编辑的内容将不保存，确定离开吗？", new ConfirmDialogHelper.OnConfirmDialogListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });

    }

    private void initTextWatch() {
        // The current user id is stamped on the product once, when the watchers are installed, so
        // every post made from this screen carries it.
        mProductNew.setUserId(UserConfig.getUid());
        mEtProductTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mProductNew.setName(mEtProductTitle.getText().toString());
            }
        });

        mEtProductPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The typed string is kept raw in the extra. Its double value is converted once
                // with ProductDataHelper, and that coin value is written to both virtualCoinPrice
                // and memberPrice, while the yuan value goes to both priceRMB and memberPriceRMB.
                String priceStr = mEtProductPrice.getText().toString();
                double priceRmb = StringUtil.str2double(priceStr);
                long virtualPrice = ProductDataHelper.getVirtualCoinPrice(priceRmb);

                mProductExtra.setOriginPrice(priceStr);
                //人民币价格兼容
                mProductNew.setVirtualCoinPrice(virtualPrice);
                mProductNew.setPriceRMB(priceRmb);
                mProductNew.setMemberPrice(virtualPrice);
                mProductNew.setMemberPriceRMB(priceRmb);
                StringUtil.colorString(mTvProductVirtualPrice, "折合", String.valueOf(mProductNew.getVirtualCoinPrice()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String priceStr = mEtProductDiscount.getText().toString();
                // The rebate is kept twice: as the raw yuan string in the extra, and as a coin
                // value in rebates, which checkData compares against the coin price.
                mProductExtra.setCommissionPrice(priceStr);
                mProductNew.setRebates(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(priceStr)));

                StringUtil.colorString(mTvProductDiscount, "折合", String.valueOf(mProductNew.getRebates()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductNums.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Stock stays a string on the product. checkData parses it with str2int and
                // requires a result above zero.
                mProductNew.setStocks(mEtProductNums.getText().toString());
            }
        });

        mEtProductTrafficPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Freight input is trimmed before it is stored and converted.
                String priceStr = mEtProductTrafficPrice.getText().toString().trim();
                mProductNew.setFreightCost(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(priceStr)));
                mProductExtra.setFreightPrice(priceStr);
                StringUtil.colorString(mTvProductVirtualTrafficPrice, "折合", String.valueOf(mProductNew.getFreightCost()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductActPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String priceStr = mEtProductActPrice.getText().toString();
                mProductExtra.setPromotionPrice(priceStr);
                // Writes into the discount activity, which initData guarantees is non-null by the
                // time watchers exist.
                mProductNew.getDiscountActivity().setVirtualCoinPrice(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(priceStr)));
                StringUtil.colorString(mTvProductActVirtualPrice, "折合", String.valueOf(mProductNew.getDiscountActivity().getVirtualCoinPrice()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductActDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String priceStr = mEtProductActDiscount.getText().toString().trim();
                mProductExtra.setPromotionCommissionPrice(priceStr);
                mProductNew.getDiscountActivity().setRebates(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(priceStr)));
                StringUtil.colorString(mTvActProductVirtualDiscount, "折合", String.valueOf(mProductNew.getDiscountActivity().getRebates()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductActTrafficPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String priceStr = mEtProductActTrafficPrice.getText().toString().trim();
                mProductNew.getDiscountActivity().setFreightCost(ProductDataHelper.getVirtualCoinPrice(StringUtil.str2double(priceStr)));
                mProductExtra.setPromotionFreightPrice(priceStr);
                StringUtil.colorString(mTvProductActVirtualTrafficPrice, "折合", String.valueOf(mProductNew.getDiscountActivity().getFreightCost()), WordTextCons.getAccountName(), R.color.util_common_bottom_tab_text_color);
            }
        });

        mEtProductActNums.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The activity quantity is parsed to an int straight away. Unlike stock, the
                // product stores a number here, not the string.
                mProductNew.getDiscountActivity().setCount(StringUtil.str2int(mEtProductActNums.getText().toString()));
            }
        });

    }

    private void initRollViewPager() {
        // The pager auto-advances every 5000 ms.
        mRollPager.setPlayDelay(5 * 1000);
        mRollPager.setHintGravity(2);

        mRollPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.util_lib_white), getResources().getColor(R.color.util_lib_white_a50)));

        // Created here so it exists before initData fills it with the stored picture URLs.
        mLoopAdapter = new RollViewPagerAdapter(mRollPager);
        mRollPager.setAdapter(mLoopAdapter);
        mLoopAdapter.setLoopViewClickListener(new RollViewPagerAdapter.OnLoopViewClickListener<String>() {
            @Override
            public void onClick(ImageView view, String banner, int position) {
                //点击预览大图
                if (!mProductNew.isTicket()) {
                    ImagePreviewActivity.startPicturePreviewFromPicker(PostProductAct.this, (ArrayList<String>) mLoopAdapter.getData(), (ArrayList<String>) mLoopAdapter.getData(), position, false, 6, 3, null, R.string.general_send, R.string.general_send, ImagePreviewActivity.AnchorInfo.newInstance(view), REQUEST_CODE_FOR_DELETE);
                }

            }
        });
    }

    @Override
    public void onSettingItemClick(View view) {
        // Dispatches each setting row by view id to its picker or dialog.
        if (view.getId() == R.id.siv_category) {
            //产品分类
            getCategories();

        } else if (view.getId() == R.id.siv_category_type) {
            //品类分类
            //实物券禁止更改
            if (!mProductNew.isTicket()) {
                // Ticket products cannot change their type, so the tap is ignored.
                onCategoryTypePicker(view);
            }


        } else if (view.getId() == R.id.siv_send_location) {
            //发货地
            onAddressPicker(view);

        } else if (view.getId() == R.id.siv_product_desc) {
            //商品详细描述
            startActivityForResult(RichEditorAct.newIntent(PostProductAct.this, (ArrayList<RichObject>) mProductNew.getContent()), REQUEST_CODE_RICH_CONTENT);

        } else if (view.getId() == R.id.siv_act_start_time) {
            //活动期开始时间
            onYearMonthDayTimePicker(true);

        } else if (view.getId() == R.id.siv_act_end_time) {
            //活动期结束时间
            onYearMonthDayTimePicker(false);

        } else if (view.getId() == R.id.siv_has_rebate) {
            onSelectHasRebate();

        } else if (view.getId() == R.id.siv_rebate_type) {
            onSelectRebateType();

        } else if (view.getId() == R.id.siv_act_has_rebate) {
            onSelectActHasRebate();

        } else if (view.getId() == R.id.siv_act_rebate_type) {
            onSelectActRebateType();

        }
    }

    //选择是否参与让利
    private void onSelectHasRebate() {
        ConfirmDialogHelper.showConfirmDelDialog(PostProductAct.this,
                getString(R.string.base_lib_text_canyu),
                getString(R.string.base_lib_text_bucanyu),
                "是否参与让利", new ConfirmDialogHelper.OnConfirmDialogListener() {
                    @Override
                    public void onLeft() {
                        onRebateTypeChange(false);
                    }

                    @Override
                    public void onRight() {
                        onRebateTypeChange(true);
                    }
                });
    }

    /**
     * Turns the normal rebate on or off. It sets rebateOn on the product and shows or hides the
     * type row, the rebate input and its divider together. Turning it off leaves the rebate value
     * and type on the product; checkData looks at them only while rebateOn is true.
     */
    private void onRebateTypeChange(boolean openRebate) {

        if (openRebate) {
            mSivHasRebate.setRightText(getString(R.string.base_lib_text_canyu));
            mProductNew.setRebateOn(true);
            //设置上次选择的类型
            if (!TextUtils.isEmpty(mProductNew.getRebateType())) {
                mSivRebateType.setRightText(mProductNew.getRebateTypeStr());
            }
            mSivRebateType.setVisibility(View.VISIBLE);
            mLlProductDiscount.setVisibility(View.VISIBLE);
            mViewBelowDiscount.setVisibility(View.VISIBLE);
        } else {
            mSivHasRebate.setRightText(getString(R.string.base_lib_text_bucanyu));
            mProductNew.setRebateOn(false);
            mSivRebateType.setVisibility(View.GONE);
            mLlProductDiscount.setVisibility(View.GONE);
            mViewBelowDiscount.setVisibility(View.GONE);
        }
    }

    private void onSelectRebateType() {
        // Opens at the last picked index. A pick stores that index, shows the option name and
        // writes its value, such as "TWO" or "ALL", as the product's rebate type.
        SinglePicker<RecommendRebateType> picker = new SinglePicker<RecommendRebateType>(this, mRecommendRebateTypes);
        picker.setCanLoop(false);//禁用循环
        picker.setTopHeight(50);
        picker.setTitleText("请选择");
        picker.setItemWidth(200);
        picker.setSelectedIndex(mCurrentRebateTypeItemIndex);
        picker.setOnItemPickListener(new OnItemPickListener<RecommendRebateType>() {
            @Override
            public void onItemPicked(int index, RecommendRebateType item) {
                mCurrentRebateTypeItemIndex=index;
                mSivRebateType.setRightText(item.getName());
                mProductNew.setRebateType(item.getValue());

                // For "ALL" the hint shows the minimum by string concatenation of the double. For
                // example, a minimum of 10 reads "至少 ¥10.0".
                if (TextUtils.equals(item.getValue(), "ALL")) {
                    mEtProductDiscount.setHint("至少 ¥" + mRebateAllMinRMB);
                } else {
                    mEtProductDiscount.setHint("请输入推广让利");
                }
            }
        });
        picker.show();
    }

    //选择活动期是否参与让利
    private void onSelectActHasRebate() {
        ConfirmDialogHelper.showConfirmDelDialog(PostProductAct.this,
                getString(R.string.base_lib_text_canyu),
                getString(R.string.base_lib_text_bucanyu),
                "活动期是否参与让利", new ConfirmDialogHelper.OnConfirmDialogListener() {
                    @Override
                    public void onLeft() {
                        onActRebateTypeChange(false);
                    }

                    @Override
                    public void onRight() {
                        onActRebateTypeChange(true);
                    }
                });
    }

    private void onSelectActRebateType(){
        // Same picker as onSelectRebateType, but the chosen value goes to the discount activity
        // and it keeps its own index.
        SinglePicker<RecommendRebateType> picker = new SinglePicker<RecommendRebateType>(this, mRecommendRebateTypes);
        picker.setCanLoop(false);//禁用循环
        picker.setTopHeight(50);
        picker.setTitleText("请选择");
        picker.setItemWidth(200);
        picker.setSelectedIndex(mCurrentActRebateTypeItemIndex);
        picker.setOnItemPickListener(new OnItemPickListener<RecommendRebateType>() {
            @Override
            public void onItemPicked(int index, RecommendRebateType item) {
                mCurrentActRebateTypeItemIndex=index;
                mSivActRebateType.setRightText(item.getName());
                mProductNew.getDiscountActivity().setRebateType(item.getValue());
                if (TextUtils.equals(item.getValue(), "ALL")) {
                    mEtProductActDiscount.setHint("至少 ¥" + mRebateAllMinRMB);
                } else {
                    mEtProductActDiscount.setHint("请输入活动期推广让利");
                }
            }
        });
        picker.show();
    }

    /**
     * Activity counterpart of onRebateTypeChange. It sets rebateOn on the discount activity and
     * toggles the activity type row, the rebate input and its divider.
     */
    private void onActRebateTypeChange(boolean openRebate) {

        if (openRebate) {
            mSivActHasRebate.setRightText(getString(R.string.base_lib_text_canyu));
            mProductNew.getDiscountActivity().setRebateOn(true);
            //设置上次选择的类型
            if (!TextUtils.isEmpty(mProductNew.getDiscountActivity().getRebateType())) {
                mSivActRebateType.setRightText(mProductNew.getDiscountActivity().getRebateTypeStr());
            }
            mSivActRebateType.setVisibility(View.VISIBLE);
            mLlActProductDiscount.setVisibility(View.VISIBLE);
            mViewBelowActDiscount.setVisibility(View.VISIBLE);
        } else {
            mSivActHasRebate.setRightText(getString(R.string.base_lib_text_bucanyu));
            mProductNew.getDiscountActivity().setRebateOn(false);
            mSivActRebateType.setVisibility(View.GONE);
            mLlActProductDiscount.setVisibility(View.GONE);
            mViewBelowActDiscount.setVisibility(View.GONE);
        }
    }

    //光标定位
    private void onRequestFocus(EditText editText) {
        // Makes the field focusable and moves the cursor to the end. It then clears the previous
        // field's focus, requests focus, records the field and opens the keyboard.
        editText.setFocusable(true);
        editText.setSelection(editText.length());
        if (mPreFocusEdit != null) {
            mPreFocusEdit.clearFocus();
        }
        editText.requestFocus();
        mPreFocusEdit = editText;
        InputMethodUtils.showInputMethod(editText);
    }

    @Override
    public void onClick(View v) {
        // The empty placeholder opens the picker for up to 6 images, in a grid of 3 per row with
        // the camera shown.
        if (v.getId() == R.id.iv_pager_empty) {

            //点击添加图片
            SImagePicker
                    .from(PostProductAct.this)
                    .maxCount(6)
                    .rowCount(3)
                    .showCamera(true)
                    .pickMode(SImagePicker.MODE_IMAGE)
                    .forResult(REQUEST_CODE_FOR_IMAGE);


        } else if (v.getId() == R.id.iv_pager_add) {
            //实物券不可添加图片
            if (!mProductNew.isTicket()) {

                // The total is capped at 6. With 4 images already in the pager the picker allows 2
                // more; at 6 it only shows a message.
                if (mLoopAdapter.getRealCount() >= 6) {
                    showMsg("最多添加6张，请删除后重新添加");
                } else {
                    //添加图片，总数为6
                    SImagePicker
                            .from(PostProductAct.this)
                            .maxCount(6 - mLoopAdapter.getRealCount())
                            .rowCount(3)
                            .showCamera(true)
                            .pickMode(SImagePicker.MODE_IMAGE)
                            .forResult(REQUEST_CODE_FOR_IMAGE);

                }

            }


        } else if (v.getId() == R.id.tv_save) {
            //暂存
            checkData2Post(false);

        } else if (v.getId() == R.id.tv_publish) {
            //发布
            checkData2Post(true);

        } else if (v.getId() == R.id.tv_product_virtual_price || v.getId() == R.id.ll_price) {
            onRequestFocus(mEtProductPrice);

        }

        else if (v.getId() == R.id.tv_product_virtual_discount || v.getId() == R.id.ll_discount) {
            onRequestFocus(mEtProductDiscount);

        } else if (v.getId() == R.id.tv_product_virtual_traffic_price || v.getId() == R.id.ll_traffic) {
            onRequestFocus(mEtProductTrafficPrice);

        } else if (v.getId() == R.id.tv_product_act_virtual_traffic_price || v.getId() == R.id.ll_act_traffic) {
            onRequestFocus(mEtProductActTrafficPrice);

        } else if (v.getId() == R.id.tv_product_act_virtual_price || v.getId() == R.id.ll_act_price) {
            onRequestFocus(mEtProductActPrice);

        }  else if (v.getId() == R.id.tv_product_act_virtual_discount || v.getId() == R.id.ll_act_discount) {
            onRequestFocus(mEtProductActDiscount);

        } else if (v.getId()==R.id.tv_rangli_tip){
            startActivity(WebViewActivity.newIntent(PostProductAct.this, "让利说明", Api.H5_RANGLI_AGGREMENT));

        }

    }

    /**
     * Publishing is validated first, and postData runs only if checkData finds nothing. Saving
     * goes straight to postData.
     */
    private void checkData2Post(boolean isClickPublish) {

        if (isClickPublish) {
            //点击按钮发布，需要进行验证
            checkData();
        } else {
            //暂存，不用验证
            postData(false);
        }

    }

    /**
     * Runs the checks in a fixed order and shows only the first failure; a failed check leaves the
     * form open and sends nothing. Amount checks compare coin values. The activity-period checks
     * run only when mActIsEnabled is true, and after all of them pass the product is posted with
     * status 1.
     */
    private void checkData() {

        if (TextUtils.isEmpty(mProductNew.getName())) {
            showMsg("请输入产品名称");
        } else if (TextUtils.isEmpty(mProductNew.getCategory())) {
            showMsg("请选择产品分类");
        } else if (CommonOtherUtils.isEmpty(mProductNew.getPicUrls())) {
            showMsg("请上传至少一张产品图片");
        } else if (mProductNew.getVirtualCoinPrice() <= 0) {
            showMsg("请输入产品价格");
        } else if (mProductNew.getAddressInfo() == null && !TextUtils.equals(mProductNew.getType(), "VIRTUAL")) {
            LogUtil.e(mProductNew.getType());
            showMsg("请设置发货地");
        } else if (CommonOtherUtils.isEmpty(mProductNew.getContent())) {
            showMsg("请编辑产品详细描述");
        } else if (isContentEmpty(mProductNew.getContent())) {
            // Content that exists but where every item has an empty description is rejected too.
            showMsg("请完善产品描述");
        }  else if (StringUtil.str2int(mProductNew.getStocks()) <= 0) {
            showMsg("请输入产品库存");

        } else if (mProductNew.isRebateOn() && mProductNew.getRebates() <= 0) {
            showMsg("请输入让利金额");

        } else if (mProductNew.isRebateOn() && TextUtils.equals(mProductNew.getRebateType(), "ALL") && mProductNew.getRebates() < ProductDataHelper.getVirtualCoinPrice(mRebateAllMinRMB)) {
            ConfirmDialogHelper.showConfirmDialog(PostProductAct.this, "确定", "参与多级返利活动需满足返利金额大于¥" + mRebateAllMinRMB + "，建议修改为二级返利", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                }
            });

        } else if (mProductNew.isRebateOn() && mProductNew.getVirtualCoinPrice() <= mProductNew.getRebates()) {
            showMsg("让利需小于商品价格");

        }  else {


            if (mActIsEnabled) {
                if (mProductNew.getDiscountActivity().getStarted() <= 0) {
                    showMsg("请设置活动开始时间");
                    return;
                }

                if (mProductNew.getDiscountActivity().getEnded() <= 0) {
                    showMsg("请设置活动结束时间");
                    return;
                }

                // An end time equal to the start time is accepted; only an earlier end is
                // rejected.
                if (mProductNew.getDiscountActivity().getEnded() < mProductNew.getDiscountActivity().getStarted()) {
                    showMsg("活动结束时间不能早于开始时间");
                    return;
                }


                if (mProductNew.getDiscountActivity().getVirtualCoinPrice() <= 0) {
                    showMsg("请输入活动期价格");
                    return;
                }

                if (mProductNew.getDiscountActivity().getCount() <= 0) {
                    showMsg("请设置活动产品数量");
                    return;
                }

                // The activity price may equal the normal price but not exceed it.
                if (mProductNew.getVirtualCoinPrice() < mProductNew.getDiscountActivity().getVirtualCoinPrice()) {
                    showMsg("活动期价格不能大于商品价格");
                    return;
                }

                // Same three rebate rules as the normal price, applied to the activity rebate,
                // rebate type and activity price.
                if (mProductNew.getDiscountActivity().isRebateOn() && mProductNew.getDiscountActivity().getRebates() <= 0) {
                    showMsg("请输入活动期让利金额");
                    return;
                } else if (mProductNew.getDiscountActivity().isRebateOn() && TextUtils.equals(mProductNew.getDiscountActivity().getRebateType(), "ALL") && mProductNew.getDiscountActivity().getRebates() < ProductDataHelper.getVirtualCoinPrice(mRebateAllMinRMB)) {
                    ConfirmDialogHelper.showConfirmDialog(PostProductAct.this, "确定", "【活动期】参与多级返利活动需满足返利金额大于¥" + mRebateAllMinRMB + "，建议修改为二级返利", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });

                    return;
                } else if (mProductNew.getDiscountActivity().isRebateOn() && mProductNew.getDiscountActivity().getVirtualCoinPrice() <= mProductNew.getDiscountActivity().getRebates()) {
                    showMsg("活动期让利需小于活动期商品价格");
                    return;
                }
            }

            postData(true);
        }


    }

    /**
     * Returns true when no item has a non-empty description. An empty list also gives true, but
     * checkData rejects an empty list one check earlier.
     */
    private boolean isContentEmpty(List<RichObject> contentList) {
        boolean isEmpty = true;
        for (RichObject richObject : contentList) {
            if (!TextUtils.isEmpty(richObject.getDescription())) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    private void postData(final boolean isClickPublish) {
        // The progress dialog is closed in both callbacks.
        showDialog("提交中...");

        // The extra is serialized at send time, so it holds the latest typed strings, including
        // those of sections that are hidden or switched off.
        mProductNew.setExt(GsonUtil.bean2json(mProductExtra));


        // Location is optional. Without a fix these fields stay as they were, which for an edited
        // product is its stored location.
        if (mLocation != null) {
            mProductNew.setLatitude(mLocation.getLatitude());
            mProductNew.setLongitude(mLocation.getLongitude());
            // City, district and street are joined with no separator.
            String location = mLocation.getCity() + mLocation.getDistrict() + mLocation.getStreet();
            mProductNew.setLocation(location);
        }

        // Status 1 means published and 0 means draft. Channel, owner type and unit are overwritten
        // with fixed values on every send.
        mProductNew.setStatus(isClickPublish ? 1 : 0);
        mProductNew.setSalesChannel("ONLINE");
        mProductNew.setOwnerType("PARTNER");
        mProductNew.setUnit("个");
        Api.postProduct("post_product", mProductNew, new BaseCallback<ProductNew>() {
            @Override
            public void onSuccess(ProductNew productNew) {
                hideDialog();
                //数据更新
                if (isClickPublish) {
                    // Only publishing broadcasts the refresh event; a saved draft just returns
                    // RESULT_OK.
                    EventHelper.post(new RefreshListEvent("DataPageRefresh"));
                }
                showMsg(isClickPublish ? "发布成功" : "保存成功");
                // The caller gets RESULT_OK for both save and publish, and the screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the screen stays open with all edits kept, so the user can press the
                // button again.
                hideDialog();
                showMsg(isClickPublish ? "发布失败，请重试" : "保存失败，请重试");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_FOR_IMAGE) {

                // Local paths from the picker. They are uploaded first, and only the returned
                // image URLs enter the pager.
                ArrayList<String> imgList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");

                uploadImage2Add(imgList);

            } else if (requestCode == REQUEST_CODE_FOR_DELETE) {
                //删除图片
                ArrayList<String> remainingPictures = data.getStringArrayListExtra("picture_selected");

                //刷新adapter
                mLoopAdapter.setNewData(remainingPictures);
                mProductNew.setPicUrls(mLoopAdapter.getData());
                onPicUrlChange();


            } else if (requestCode == REQUEST_CODE_RICH_CONTENT) {
                // An empty or missing result resets content to an empty list and clears the "已编辑"
                // label, so publishing then fails the description check.
                ArrayList<RichObject> content = (ArrayList<RichObject>) data.getSerializableExtra("product_detail");

                if (!CommonOtherUtils.isEmpty(content)) {
                    mProductNew.setContent(content);
                    mSivProductDesc.setRightText("已编辑");
                } else {
                    mProductNew.setContent(new ArrayList<RichObject>());
                    mSivProductDesc.setRightText("");
                }


            }

        }

    }


    /**
     * 图片上传并添加至轮播图
     */
    private void uploadImage2Add(ArrayList<String> paths) {
        // Uploads the local files. On success the server's image URLs are appended to the pager
        // and the product.
        UploadImageHelper.uploadImage2Add(PostProductAct.this, paths, new UploadImageHelper.OnUploadListener() {
            @Override
            public void onStart() {
                // The upload dialog is shown as not cancelable, and both callbacks close it.
                showDialog("图片上传中...", false, null, null);
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                LogUtil.e(code + " --- " + msg);
                showMsg("图片上传失败，请重试");
                // After a failed upload the placeholders are refreshed from the URLs the product
                // already has.
                onPicUrlChange();
            }

            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                // The old count is the index of the first new image. With 2 images and 3 uploaded,
                // the pager jumps to item 2, the first uploaded picture.
                int preCount = mLoopAdapter.getRealCount();
                mLoopAdapter.addAll(imageList.getImages());
                mProductNew.setPicUrls(mLoopAdapter.getData());
                mRollPager.getViewPager().setCurrentItem(preCount);
                onPicUrlChange();
            }
        });
    }

    /**
     * Shows the add button when the product has pictures and the empty placeholder when it has
     * none; the two are never visible together.
     */
    private void onPicUrlChange() {
        if (!CommonOtherUtils.isEmpty(mProductNew.getPicUrls())) {
            mIvPagerAdd.setVisibility(View.VISIBLE);
            mIvPagerEmpty.setVisibility(View.GONE);
        } else {
            mIvPagerAdd.setVisibility(View.GONE);
            mIvPagerEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void onCategoryTypePicker(View view) {
        // The type list is built once and kept for later openings.
        if (categoryTypeList == null) {
            categoryTypeList = new CategoryList().createCateTypeList();
        }

        final CategoryAdapter categoryAdapter = new CategoryAdapter(this, categoryTypeList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CategoryList.CategoryInfo categoryInfo = categoryAdapter.getItem(i);
                mSivCategoryType.setRightText(categoryInfo.getName());
                // The chosen entry's category id is passed to onTypeChange, so only "VIRTUAL"
                // hides the freight and address rows.
                onTypeChange(categoryInfo.getCategoryId());
            }
        });

        builder.show();

    }

    /**
     * Besides showing or hiding the freight and address rows for both periods, this writes the
     * normalized type onto the product.
     */
    private void onTypeChange(String type) {
        //虚拟商品不设置邮费和发货地
        if (TextUtils.equals(type, "VIRTUAL")) {
            mLlProductTraffic.setVisibility(View.GONE);
            mSivSendLocation.setVisibility(View.GONE);
            mLlActTrafficContainer.setVisibility(View.GONE);
            mProductNew.setType("VIRTUAL");
        } else {
            mLlProductTraffic.setVisibility(View.VISIBLE);
            mSivSendLocation.setVisibility(View.VISIBLE);
            mLlActTrafficContainer.setVisibility(View.VISIBLE);
            mProductNew.setType("NORMAL");
        }
    }

    /**
     * Names of the last chosen category levels, passed to CategoryPickTask as the initial
     * selection. In the two-level branch selectLevel3 keeps its earlier value.
     */
    private String selectLevel1 = "";
    private String selectLevel2 = "";
    private String selectLevel3 = "";

    private void getCategories() {
        CategoryPickTask task = new CategoryPickTask(this);
        task.setCallback(new CategoryPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                // On failure the category list is requested again through getData so that the next
                // tap can succeed.
                showMsg("产品分类初始化失败，请重试");
                getData();
            }

            @Override
            public void onLevelSelect(ILevel province, ILevel city, ILevel county) {
                selectLevel1 = province.getSelfName();
                selectLevel2 = city.getSelfName();
                if (county != null) {
                    // The category is the deepest chosen level's uuid, and categoryIds is the
                    // comma-joined path of uuids, such as "a,b,c" for three levels or "a,b" for
                    // two.
                    mProductNew.setCategory(county.getSelfUuid());
                    mProductNew.setCategoryIds(province.getSelfUuid() + "," + city.getSelfUuid() + "," + county.getSelfUuid());
                    mSivCategory.setRightText(county.getSelfName());
                    selectLevel3 = county.getSelfName();
                } else {
                    mProductNew.setCategory(city.getSelfUuid());
                    mProductNew.setCategoryIds(province.getSelfUuid() + "," + city.getSelfUuid());
                    mSivCategory.setRightText(city.getSelfName());
                }
            }
        });
        task.execute(selectLevel1, selectLevel2, selectLevel3);
    }

    /**
     * Opens the address picker at the default province, city and area. A pick builds a new
     * AddressInfoBean, with the county only when one was chosen, and the space-joined names become
     * both the row text and the address.
     */
    public void onAddressPicker(View view) {
        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showMsg("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                ProductNew.AddressInfoBean addressInfoBean = new ProductNew.AddressInfoBean();
                if (county == null) {
                    String address = province.getAreaName() + " " + city.getAreaName();
                    mSivSendLocation.setRightText(address);
                    addressInfoBean.setProvinceId(province.getAreaId());
                    addressInfoBean.setProvince(province.getAreaName());
                    addressInfoBean.setCityId(city.getAreaId());
                    addressInfoBean.setCity(city.getAreaName());
                    addressInfoBean.setAddress(address);
                } else {
                    String address = province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName();
                    mSivSendLocation.setRightText(address);
                    addressInfoBean.setProvinceId(province.getAreaId());
                    addressInfoBean.setProvince(province.getAreaName());
                    addressInfoBean.setCityId(city.getAreaId());
                    addressInfoBean.setCity(city.getAreaName());
                    addressInfoBean.setAreaId(county.getAreaId());
                    addressInfoBean.setArea(county.getAreaName());
                    addressInfoBean.setAddress(address);
                }

                // A fresh bean replaces the old one completely, so area fields from an earlier
                // three-level pick do not carry over into a two-level pick.
                mProductNew.setAddressInfo(addressInfoBean);

            }
        });
        task.execute(mDefaultProvince, mDefaultCity, mDefaultArea);
    }

    public void onYearMonthDayTimePicker(final boolean start) {
        // Guard so the picker callback can always write into the discount activity.
        if (mProductNew.getDiscountActivity() == null) {
            mProductNew.setDiscountActivity(new ProductNew.DiscountActivityBean());
        }
        DateTimePicker picker = new DateTimePicker(this, DateTimePicker.HOUR_24);
        Calendar calendar = Calendar.getInstance();
        // Dates start from today; Calendar months are zero-based, hence the +1. Times run from
        // 00:00 to 23:59 on a 24-hour wheel.
        picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setDateRangeEnd(2225, 1, 1);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        picker.setWeightEnable(true);
        picker.setWheelModeEnable(true);
        picker.setCanLoop(false);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if (start) {
                    // The picked strings become a timestamp through DateUtils.dateToStamp, and the
                    // row shows the same strings joined as "year-month-day hour:minute". The order
                    // of start and end is checked only in checkData.
                    long started = DateUtils.dateToStamp(year, month, day, hour, minute);
                    mProductNew.getDiscountActivity().setStarted(started);
                    mSivActStartTime.setRightText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                } else {
                    long ended = DateUtils.dateToStamp(year, month, day, hour, minute);
                    mProductNew.getDiscountActivity().setEnded(ended);
                    mSivActEndTime.setRightText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                }
            }
        });
        picker.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and hides the soft keyboard when the screen goes away.
        LocationUtil.getInstance().destroyLocation();
        InputMethodUtils.hide(this);
    }
}
