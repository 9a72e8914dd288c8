/*
 * Custom IM message holding either a typing signal or a shared product card, decoded from JSON in
 * the message's custom element. One constructor wraps a received TIMMessage and parses it; the
 * other builds an outgoing signal from a Type. Only PRODUCT is drawn, as a clickable card;
 * getSummary, favor and canSave answer the list and menus.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * IM聊天的自定义消息：对方正在输入的信令（不显示），或分享的商品卡片（data 是商品的 JSON）。
 * 解析不了的为 INVALID。
 */
public class CustomMessage extends Message {

    /**
     * Value of userAction that marks the typing signal; both building and parsing compare against
     * it.
     */
    private static final int TYPE_TYPING = 14;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Type type;
    private ProductNew product;

    /**
     * 用于展示已有的自定义消息，解析消息里第一个自定义元素
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        type = Type.INVALID;
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMCustomElem) {
                parse(((TIMCustomElem) message.getElement(i)).getData());
                // break stops after the first match, so later custom elements cannot overwrite
                // type or product.
                break;
            }
        }
    }

    /**
     * 用于构造一条信令消息，目前只有“正在输入”
     */
    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        // For any type other than TYPING, data stays empty and a zero-byte element is still
        // attached, which parse reads back as INVALID.
        String data = "";
        JSONObject dataJson = new JSONObject();
        try {
            switch (type) {
                case TYPING:
                    dataJson.put("userAction", TYPE_TYPING);
                    // parse rejects only the End value, so this in-progress value reads back as
                    // TYPING.
                    dataJson.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = dataJson.toString();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // data is assigned only after both puts succeed, so a failure leaves it empty and the
            // element is still attached.
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(UTF8));
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    /**
     * 带 userAction 的是信令（14 为正在输入，输入结束算 INVALID），带 uuid 的是商品
     */
    private void parse(byte[] data) {
        // Reset first, so an early return or a JSON failure leaves INVALID.
        type = Type.INVALID;
        if (data == null || data.length == 0) return;
        try {
            String str = new String(data, UTF8);
            JSONObject jsonObj = new JSONObject(str);
            if (jsonObj.has("userAction")) {
                // For example, userAction 14 with actionParam "EIMAMSG_InputStatus_End" stays
                // INVALID, while 14 with any other or a missing actionParam becomes TYPING; a
                // non-integer userAction throws and is caught.
                if (jsonObj.getInt("userAction") == TYPE_TYPING
                        && !"EIMAMSG_InputStatus_End".equals(jsonObj.optString("actionParam"))) {
                    type = Type.TYPING;
                }
            } else if (jsonObj.has("uuid")) {
                // The whole string is mapped onto ProductNew; a null result keeps INVALID, so
                // product is non-null whenever type is PRODUCT, which addProductView and
                // getSummary rely on.
                product = GsonUtil.json2bean(str, ProductNew.class);
                if (product != null) {
                    type = Type.PRODUCT;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // If checkRevoke returns true, drawing stops before the card and the send status.
        if (checkRevoke(viewHolder)) return;
        if (type == Type.PRODUCT) {
            addProductView(getBubbleView(viewHolder), context);
        }
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {
        clearView(messageContainer);
        if (type == Type.PRODUCT) {
            addProductView(messageContainer, context);
        }
    }

    /**
     * 商品卡片：封面、名称、价格，点开商品详情
     */
    private void addProductView(RelativeLayout container, final Context context) {
        // Views are built with the application context, while the image load and the click's
        // startActivity use the passed context.
        LinearLayout layout = new LinearLayout(UtilApp.sAppContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(UtilApp.sAppContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(cover, new LinearLayout.LayoutParams(DensityUtil.dip2px(150), DensityUtil.dip2px(150)));
        // Only the first picture is loaded, and only when the list is not empty.
        if (!CommonOtherUtils.isEmpty(product.getPicUrls())) {
            ImageLoadUtil.loadImage(context, cover, product.getPicUrls().get(0));
        }
        TextView name = new TextView(UtilApp.sAppContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333));
        name.setMaxLines(2);
        name.setText(product.getName());
        layout.addView(name, new LinearLayout.LayoutParams(DensityUtil.dip2px(150), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView price = new TextView(UtilApp.sAppContext);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        price.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.chat_product_price));
        // The price is shown with two decimals; for example 12.5 becomes ¥12.50.
        price.setText(String.format("¥%.2f", product.getPriceRMB()));
        layout.addView(price);
        container.addView(layout);
        // The listener sits on the whole container, so a tap anywhere in the bubble opens the
        // product page in the web view.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(WebViewActivity.newIntent(context, product.getName(), Api.getProductDetailH5Url(product.getUuid())));
            }
        });
    }

    @Override
    public String getSummary() {
        // A revoke summary, when present, wins over the content; types other than PRODUCT give an
        // empty summary.
        String summary = getRevokeSummary();
        if (summary != null) return summary;
        if (type == Type.PRODUCT) {
            return UtilApp.sAppContext.getString(R.string.summary_product) + product.getName();
        }
        return "";
    }

    @Override
    public void save() {

    }

    /**
     * 自定义消息不能收藏，只提示
     */
    @Override
    public void favor(String nickname) {
        ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.chat_favor_not_support));
    }

    @Override
    public boolean canSave() {
        return false;
    }

    public enum Type {
        TYPING,
        PRODUCT,
        INVALID,
    }
}
