/*
 * Binds each cart product to a row showing its tags, picture, name, specification, original price,
 * and member or VIP price. It also keeps a buy count on the product, which the count field, the
 * plus/minus buttons and a text watcher write back. While a listener is set, each bind and each
 * count change runs onTotalPriceChange. That method recomputes the product's original, member and
 * VIP line totals, sums every product into list totals and a shell total for the listener, and,
 * when a secondary-screen kernel exists, pushes the list and totals there through SendShopList.
 * getCartList then reads the totals stored on each product, so it reflects the last recalculation.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.postEntityParams.CashierOrderParam;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.util.math.MathUtils;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.common.screen14helper.AidlScreenUtil;
import com.seldeno.live.module.cashier.common.screen14helper.SendShopList;

import java.util.ArrayList;
import java.util.List;

public class CartItemAdapter extends BaseRecyclerAdapter<ProductNew> {

    /**
     * 1 普通用户，
     * 2 会员用户
     * 3 Vip 用户
     */
    private static final int NORMAL_USER = 1;
    private static final int MEMBER_USER = 2;
    private static final int VIP_USER = 3;

    //true 表示显示Vip价
    private boolean showVipPrice = false;
    /**
     * Receives the list totals. While it is null, convert and the count watcher skip
     * recalculation, but onTotalPriceChange calls it without checking, so it must be set before
     * that method is called directly.
     */
    private OnProductCountChangeListener mCountChangeListener;

    public CartItemAdapter() {
        super(R.layout.layout_item_shop_cart, null);
    }

    /**
     * Runs on every bind, including recycled rows, so each path sets the tag visibility, button
     * visibility and listeners again rather than relying on earlier state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ProductNew productDetail) {
        ImageView ivProductPic = helper.getView(R.id.iv_product_pic);
        TextView tvProductName = helper.getView(R.id.tv_product_name);
        TextView tvProductTag = helper.getView(R.id.tv_product_tag);
        TextView tvDiscountTag = helper.getView(R.id.tv_product_discount_tag);
        TextView tvSpecification = helper.getView(R.id.tv_specification);
        TextView tvProductPrice = helper.getView(R.id.tv_product_price);

        TextView tvDiscountPrice = helper.getView(R.id.tv_discount_price);
        TextView tvDelete = helper.getView(R.id.tv_delete);
        Button btnCartMinus = helper.getView(R.id.btn_cart_minus);
        final TextView etCartCount = helper.getView(R.id.et_cart_count);
        Button btnCartPlus = helper.getView(R.id.btn_cart_plus);

        // Exchangeable takes the single tag icon, and the second discount tag is shown only when
        // both flags hold. For example, exchangeable only gives the exchange icon with the
        // discount tag hidden; discount only gives the discount icon on the same first tag view.
        if (productDetail.isCanExchange() && productDetail.showDiscountIcon()) {
            tvProductTag.setVisibility(View.VISIBLE);
            tvDiscountTag.setVisibility(View.VISIBLE);
            Drawable mTag = mContext.getResources().getDrawable(R.drawable.icon_product_tag_exchange);
            tvProductTag.setCompoundDrawablesWithIntrinsicBounds(mTag, null, null, null);
        } else if (productDetail.isCanExchange()) {
            tvProductTag.setVisibility(View.VISIBLE);
            tvDiscountTag.setVisibility(View.GONE);
            Drawable mTag = mContext.getResources().getDrawable(R.drawable.icon_product_tag_exchange);
            tvProductTag.setCompoundDrawablesWithIntrinsicBounds(mTag, null, null, null);
        } else if (productDetail.showDiscountIcon()) {
            tvProductTag.setVisibility(View.VISIBLE);
            tvDiscountTag.setVisibility(View.GONE);
            Drawable mTag = mContext.getResources().getDrawable(R.drawable.icon_product_tag_discount);
            tvProductTag.setCompoundDrawablesWithIntrinsicBounds(mTag, null, null, null);
        } else {
            tvProductTag.setVisibility(View.GONE);
            tvDiscountTag.setVisibility(View.GONE);
        }

        //图片
        if (!CommonOtherUtils.isEmpty(productDetail.getPicUrls())) {
            ImageLoadUtil.loadImage(mContext, ivProductPic, productDetail.getPicUrls().get(0));
        } else {
            ImageLoadUtil.loadImage(mContext, ivProductPic, "");
        }
        //名字
        tvProductName.setText(productDetail.getName());
        //规格
        tvSpecification.setText(String.format("规格： %s", productDetail.getFormatDesc()));
        //移除复用视图上的旧监听
        etCartCount.removeTextChangedListener((TextWatcher) etCartCount.getTag());

        //重量大于0的时候就是秤重的
        if (!TextUtils.isEmpty(productDetail.getWeight()) && StringUtil.str2double(productDetail.getWeight()) > 0) {
            // For a weighed product the weight string becomes the buy count and prices are shown
            // per unit. No watcher is added in this branch, so the product's count follows the
            // weight, not edits to the field.
            productDetail.setBuyCount(productDetail.getWeight());
            etCartCount.setText(productDetail.getWeight());
            tvProductPrice.setText(String.format("原价：¥ %s /%s", ProductDataHelper.getRmbDoublePrice(productDetail.getVirtualCoinPrice()), productDetail.getUnit()));
            // showVipPrice decides whether the second price is the VIP or the member price, in
            // both branches.
            if (showVipPrice) {
                tvDiscountPrice.setText(String.format("¥ %s /%s", ProductDataHelper.getRmbDoublePrice(productDetail.getVipPrice()), productDetail.getUnit()));
            } else
                tvDiscountPrice.setText(String.format("¥ %s /%s", ProductDataHelper.getRmbDoublePrice(productDetail.getMemberPrice()), productDetail.getUnit()));

            // INVISIBLE keeps the buttons' layout space, so weighed and counted rows line up.
            btnCartPlus.setVisibility(View.INVISIBLE);
            btnCartMinus.setVisibility(View.INVISIBLE);
            if (mCountChangeListener != null) {
                onTotalPriceChange(productDetail);
            }
        } else {
            // Counted product: the prices are shown without a unit, and the count comes from the
            // stored buy count.
            tvProductPrice.setText(String.format("原价：¥ %s", ProductDataHelper.getRmbDoublePrice(productDetail.getVirtualCoinPrice())));
            if (showVipPrice) {
                tvDiscountPrice.setText(String.format("¥ %s", ProductDataHelper.getRmbDoublePrice(productDetail.getVipPrice())));
            } else
                tvDiscountPrice.setText(String.format("¥ %s", ProductDataHelper.getRmbDoublePrice(productDetail.getMemberPrice())));

            // The watcher is added only after this text is set, so the count shown here is not
            // written back by the watcher; the default "1" is stored on the product directly.
            if (!TextUtils.isEmpty(productDetail.getBuyCount()))
                etCartCount.setText(productDetail.getBuyCount());
            else {
                productDetail.setBuyCount("1");
                etCartCount.setText("1");
            }

            btnCartPlus.setVisibility(View.VISIBLE);
            btnCartMinus.setVisibility(View.VISIBLE);
            // Writes the field text back as the buy count on every change. Typing, the plus/minus
            // buttons and later setText calls therefore all reach the product and, with a listener
            // set, trigger recalculation.
            com.seldeno.commonlib.util.TextWatcher countWatcher = new com.seldeno.commonlib.util.TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    productDetail.setBuyCount(etCartCount.getText().toString());
                    if (mCountChangeListener != null)
                        onTotalPriceChange(productDetail);
                }
            };

            etCartCount.addTextChangedListener(countWatcher);
            // Kept in the view tag so the next bind of this recycled view can remove it first.
            // Otherwise watchers from earlier products would stay attached and write counts onto
            // the wrong products.
            etCartCount.setTag(countWatcher);

            btnCartMinus.setOnClickListener(null);
            btnCartPlus.setOnClickListener(null);

            helper.addOnClickListener(R.id.btn_cart_plus);
            helper.addOnClickListener(R.id.btn_cart_minus);

            // These listeners replace whatever is on the buttons. Each click only rewrites the
            // field text, and the watcher above then updates the product and totals.
            btnCartPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String originCount = etCartCount.getText().toString();
                    // plusOne and minusOne work on the field's current text, not on the stored buy
                    // count.
                    etCartCount.setText(StringUtil.plusOne(originCount));
                }
            });
            btnCartMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String originCount = etCartCount.getText().toString();
                    etCartCount.setText(StringUtil.minusOne(originCount));
                }
            });
            // Recalculates on bind as well, since the count shown here was set before the watcher
            // was attached.
            if (mCountChangeListener != null) {
                onTotalPriceChange(productDetail);
            }
        }

        // Deletion is reported through the holder's child-click mechanism; this adapter does not
        // remove the item itself.
        helper.addOnClickListener(R.id.tv_delete);
    }

    /**
     * Only affects rows bound afterwards and the next secondary-screen push; it does not redraw
     * the list by itself.
     */
    public void setShowVipPrice(boolean isVip) {
        LogUtil.e(isVip + " --- " + isVip);
        this.showVipPrice = isVip;
    }

    public boolean isShowVipPrice() {
        return this.showVipPrice;
    }

    /**
     * Recomputes currentProduct's three line totals, skipped when it is null, then sums all of
     * mData either way. Passing null therefore just refreshes the list totals, the listener and
     * the secondary screen.
     */
    public void onTotalPriceChange(ProductNew currentProduct) {
        if (currentProduct != null) {
            String mCurrentBuyCount = currentProduct.getBuyCount();
            LogUtil.e("当前购买数量： ---" + mCurrentBuyCount);
            //秤重或没有买赠
            if (currentProduct.isWeighed() || currentProduct.getBuyNum() <= 0 || currentProduct.getGiveNum() <= 0) {
                //原价*数量
                double priceTotal = MathUtils.mul(getRealPrice(NORMAL_USER, currentProduct), StringUtil.str2double(mCurrentBuyCount));
                // Prices are in the virtual unit. The product keeps the truncated long value plus
                // an RMB value converted by ProductDataHelper; for example, price 250 × count 1.5
                // = 375.0 gives a virtual total of 375.
                currentProduct.setVirtualTotal(Double.valueOf(priceTotal).longValue());
                double rmbPriceTotal = ProductDataHelper.getRmbDoublePrice(priceTotal);
                currentProduct.setRmbTotal(rmbPriceTotal);

                //会员价*数量
                double discountPriceTotal = MathUtils.mul(getRealPrice(MEMBER_USER, currentProduct), StringUtil.str2double(mCurrentBuyCount));
                // Same calculation with the member price from getRealPrice, stored in the member
                // totals.
                currentProduct.setMemVirtualTotal(Double.valueOf(discountPriceTotal).longValue());
                double discountRMBPriceTotal = ProductDataHelper.getRmbDoublePrice(discountPriceTotal);
                currentProduct.setMemRMBTotal(discountRMBPriceTotal);

                //Vip价*数量
                double vipPriceTotal = MathUtils.mul(getRealPrice(VIP_USER, currentProduct), StringUtil.str2double(mCurrentBuyCount));
                // Same calculation with the VIP price, stored in the VIP totals.
                currentProduct.setVipVirtualTotal(Double.valueOf(vipPriceTotal).longValue());
                currentProduct.setVipRMBTotal(ProductDataHelper.getRmbDoublePrice(vipPriceTotal));
            } else {
                //满赠逻辑
                double priceTotal = getGiveBuyPrice(NORMAL_USER, currentProduct);
                // Only the RMB totals are set here, because getGiveBuyPrice stores the matching
                // virtual total on the product as a side effect.
                currentProduct.setRmbTotal(priceTotal);

                double discountPriceTotal = getGiveBuyPrice(MEMBER_USER, currentProduct);
                currentProduct.setMemRMBTotal(discountPriceTotal);

                double vipPriceTotal = getGiveBuyPrice(VIP_USER, currentProduct);
                currentProduct.setVipRMBTotal(vipPriceTotal);
            }
        }

        //计算列表总值
        double productTotal = 0.0;
        double discountTotal = 0.0;
        double vipTotal = 0.0;
        // The virtual totals are summed as longs, separately from the RMB doubles.
        long productTotalVirtual = 0;
        long discountVirtualTotal = 0;
        long vipVirtualTotal = 0;
        long xianbeiTotal = 0;
        // Stays true only if every product is exchangeable; an empty list leaves it true.
        boolean allProductExchangeable = true;
        // Sums the stored totals of all products, including ones not recalculated in this call, so
        // the result is only correct if each product's totals are current.
        for (ProductNew productDetail : mData) {
            productTotal = MathUtils.add(productTotal, productDetail.getRmbTotal());
            discountTotal = MathUtils.add(discountTotal, productDetail.getMemRMBTotal());
            vipTotal = MathUtils.add(vipTotal, productDetail.getVipRMBTotal());
            productTotalVirtual = MathUtils.add(productTotalVirtual, productDetail.getVirtualTotal());
            discountVirtualTotal = MathUtils.add(discountVirtualTotal, productDetail.getMemVirtualTotal());
            vipVirtualTotal = MathUtils.add(vipVirtualTotal, productDetail.getVipVirtualTotal());

            if (!productDetail.isCanExchange()) {
                allProductExchangeable = false;
            }
            // Adds shells × buy count for each product to the running sum and rounds at each step.
            // For example, 3 shells × count 2 on top of 0 gives 6.
            xianbeiTotal = Math.round(MathUtils.mul(productDetail.getShells(), StringUtil.str2double(productDetail.getBuyCount())) + xianbeiTotal);
        }
        mCountChangeListener.onTotalPrice(productTotal, productTotalVirtual, discountTotal, discountVirtualTotal, vipTotal, vipVirtualTotal, xianbeiTotal, allProductExchangeable);

        // The cart is mirrored only when a secondary-screen kernel is available.
        if (AidlScreenUtil.getInstance().getDSKernel() != null) {
            String shopName ;
            // Uses the user's own profile nickname when there is no shop, and the shop profile's
            // nickname otherwise.
            if (UserConfig.getUserInfo().getShop() == null) {
                shopName = UserConfig.getUserInfo().getProfile().getNickname();
            } else {
                shopName = UserConfig.getUserInfo().getShop().getProfile().getNickname();
            }
            // With BaseAppCons.IS_LVSHANG set, each total is sent as RMB followed by the virtual
            // total and a unit label in parentheses; otherwise only RMB values are sent. The
            // discounted figure is the VIP or member total, depending on showVipPrice.
            if (BaseAppCons.IS_LVSHANG) {
                SendShopList.getInstance(mContext, AidlScreenUtil.getInstance().getDSKernel())
                        .sendCartList(shopName + "欢迎您！", mData,
                                (productTotal + "（" + productTotalVirtual + "绿币" + "）"),
                                (showVipPrice ? (vipTotal + "（" + vipVirtualTotal + "绿币" + "）") : (discountTotal + "（" + discountVirtualTotal + "绿币" + "）")),
                                "0",
                                null);
            } else {
                SendShopList.getInstance(mContext, AidlScreenUtil.getInstance().getDSKernel())
                        .sendCartList(shopName + "欢迎您！", mData, String.valueOf(productTotal), String.valueOf(showVipPrice ? vipTotal : discountTotal), "0",
                                null);
            }
        }
    }

    /**
     * desp:满赠满送逻辑
     *
     * @param currentProduct product
     * @return 人民币总价
     */
    private double getGiveBuyPrice(int type, ProductNew currentProduct) {
        // Groups the count into units of buyNum+giveNum. Each full group charges buyNum items, and
        // the remainder is charged item by item. For example, buy 2 get 1 with count 7 gives
        // totalNum 3, 2 groups and remainder 1, charging price × (2×2 + 1) = 5 items. The only
        // caller reaches here with both numbers above 0, so totalNum is at least 2.
        double price = 0;
        int totalNum = currentProduct.getBuyNum() + currentProduct.getGiveNum();
        int buyCount = StringUtil.str2int(currentProduct.getBuyCount());
        int buyTotalCount = buyCount / totalNum;
        int mod = buyCount % totalNum;
        LogUtil.e("total : " + totalNum + "\n buy : " + buyCount + "\n buyRound : " + buyTotalCount + "\n leftCount : " + mod);
        // The tip is set only once at least one full group is reached, and cleared below that.
        if (buyTotalCount > 0) {
            currentProduct.setGiveBuyTip("（备注： 买" + currentProduct.getBuyNum() + "赠" + currentProduct.getGiveNum() + " )");
        } else {
            currentProduct.setGiveBuyTip("");
        }
        // All three branches apply the same formula with the price for type; they differ only in
        // which virtual total they store.
        if (type == VIP_USER) {
            double priceTotal = MathUtils.add(MathUtils.mul(MathUtils.mul(buyTotalCount, getRealPrice(type, currentProduct)), currentProduct.getBuyNum()), MathUtils.mul(mod, getRealPrice(type, currentProduct)));
            currentProduct.setVipVirtualTotal(Double.valueOf(priceTotal).longValue());
            price = ProductDataHelper.getRmbDoublePrice(priceTotal);
        } else if (type == MEMBER_USER) {
            double priceTotal = MathUtils.add(MathUtils.mul(MathUtils.mul(buyTotalCount, getRealPrice(type, currentProduct)), currentProduct.getBuyNum()), MathUtils.mul(mod, getRealPrice(type, currentProduct)));
            currentProduct.setMemVirtualTotal(Double.valueOf(priceTotal).longValue());
            price = ProductDataHelper.getRmbDoublePrice(priceTotal);
        } else {
            double priceTotal = MathUtils.add(MathUtils.mul(MathUtils.mul(buyTotalCount, getRealPrice(type, currentProduct)), currentProduct.getBuyNum()), MathUtils.mul(mod, getRealPrice(type, currentProduct)));
            currentProduct.setVirtualTotal(Double.valueOf(priceTotal).longValue());
            price = ProductDataHelper.getRmbDoublePrice(priceTotal);
        }
        return price;
    }

    /**
     * Picks the activity price when a discount activity is active and that price is no higher than
     * the tier price; otherwise it uses the tier price. It also sets the discount tip, but only
     * when the activity price wins, so the tip from an earlier call stays otherwise. For example,
     * with activity 80, member 90 and VIP 70, the member call sets "促:" and the VIP call keeps the
     * VIP price, leaving that tip.
     */
    private long getRealPrice(int userType, ProductNew currentProduct) {
        long price = 0;
        if (userType == VIP_USER) {
            if (currentProduct.isDiscountActivited() && currentProduct.getActivityPrice() <= currentProduct.getVipPrice()) {
                price = currentProduct.getActivityPrice();
                currentProduct.setDiscountActTip("特价活动 ( 活动价:  ¥ " + currentProduct.getActivityPriceRMB() + " )");
            } else {
                price = currentProduct.getVipPrice();
            }
        } else if (userType == MEMBER_USER) {
            if (currentProduct.isDiscountActivited() && currentProduct.getActivityPrice() <= currentProduct.getMemberPrice()) {
                price = currentProduct.getActivityPrice();
                currentProduct.setDiscountActTip("促:");
            } else {
                price = currentProduct.getMemberPrice();
            }
        } else {
            if (currentProduct.isDiscountActivited() && currentProduct.getActivityPrice() <= currentProduct.getVirtualCoinPrice()) {
                price = currentProduct.getActivityPrice();
                currentProduct.setDiscountActTip("促:");
            } else {
                price = currentProduct.getVirtualCoinPrice();
            }
        }
        return price;
    }

    /**
     * Builds one order entry per product, in list order, from fields stored on the product; the
     * totals come from the last recalculation. The two tips are copied only when non-empty.
     */
    public List<CashierOrderParam.ProductNum> getCartList() {
        List<CashierOrderParam.ProductNum> prodectNumList = new ArrayList<>();
        for (ProductNew listItemInfo : mData) {
            //获取商品的购买数量
            CashierOrderParam.ProductNum productNum =
                    new CashierOrderParam.ProductNum(listItemInfo.getUuid(), listItemInfo.getBuyCount());
            productNum.setVirtualPrice(listItemInfo.getVirtualCoinPrice());
            productNum.setMemVirtualPrice(listItemInfo.getMemberPrice());
            productNum.setProductRMBTotal(String.valueOf(listItemInfo.getRmbTotal()));
            productNum.setProductMemRMBTotal(String.valueOf(listItemInfo.getMemRMBTotal()));
            productNum.setProdutcName(listItemInfo.getName());
            productNum.setDiscountVirtualPrice(listItemInfo.getActivityPrice());
            if (!TextUtils.isEmpty(listItemInfo.getGiveBuyTip())) {
                productNum.setGiveBuyTip(listItemInfo.getGiveBuyTip());
            }
            if (!TextUtils.isEmpty(listItemInfo.getDiscountActTip())) {
                productNum.setDiscountActTip(listItemInfo.getDiscountActTip());
            }
            prodectNumList.add(productNum);
        }
        return prodectNumList;
    }

    /**
     * Set this before any count change or direct call to onTotalPriceChange.
     */
    public void setCountChangeListener(OnProductCountChangeListener countChangeListener) {
        mCountChangeListener = countChangeListener;
    }

    /**
     * Carries one recalculation's RMB and virtual totals for the original, member and VIP prices,
     * plus the summed shells and whether every product is exchangeable.
     */
    public interface OnProductCountChangeListener {
        void onTotalPrice(double rmbTotal, long virtualTotal, double discountRmbTotal, long discountVirtualTotal, double vipRmbTotal, long vipVirtualTotal, long Xianbei, boolean allProductExchangeable);
    }

}
