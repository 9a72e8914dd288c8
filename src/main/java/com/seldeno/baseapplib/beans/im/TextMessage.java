/*
 * Wraps a TIMMessage made of text and face elements. It builds such messages from a string or from
 * the input box, and turns them back into one string for bubbles, summaries and favorites. The
 * building constructors append elements in display order, and getString later concatenates them in
 * that same order, reading a face's UTF-8 data bytes as its text. Both showMessage variants and
 * getSummary go through getString, so they show identical text.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.base.IMFavorExtFactory;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.GsonUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * IM聊天的文本消息实体类：由文本和表情元素组成，表情显示为它带的文字（如 "[微笑]"）。
 */
public class TextMessage extends Message {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 用于展示已有的文本消息
     */
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造一条纯文本消息
     */
    public TextMessage(String s) {
        // Creates one text element holding the whole string; an empty string still yields one
        // element.
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * 用于构造输入框里的消息：ImageSpan 标出的表情（span 下的文字是表情序号）成为表情元素，
     * 其余文字按段成为文本元素。
     */
    public TextMessage(Editable s) {
        message = new TIMMessage();
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        // getSpans does not promise position order, so the spans are sorted by start before the
        // walk; otherwise the text slices between them would come out wrong.
        List<ImageSpan> listSpans = sortByIndex(s, spans);
        // Tracks the end of the last span consumed. For example, given "ab", a span over "5", then
        // "c", the loop adds text "ab" and then face index 5 with data "5"; the tail step adds
        // text "c".
        int currentIndex = 0;
        for (ImageSpan span : listSpans) {
            int startIndex = s.getSpanStart(span);
            int endIndex = s.getSpanEnd(span);
            // Adjacent spans leave no gap, so no empty text element is added between them.
            if (currentIndex < startIndex) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(s.subSequence(currentIndex, startIndex).toString());
                message.addElement(textElem);
            }
            String faceText = s.subSequence(startIndex, endIndex).toString();
            TIMFaceElem faceElem = new TIMFaceElem();
            try {
                // Span text that is not a number falls back to index 0, and the text is still kept
                // as the element's data.
                faceElem.setIndex(Integer.parseInt(faceText));
            } catch (NumberFormatException e) {
                faceElem.setIndex(0);
            }
            faceElem.setData(faceText.getBytes(UTF8));
            message.addElement(faceElem);
            currentIndex = endIndex;
        }
        // Adds any text after the last span, or the whole input when there are no spans; an empty
        // input adds no element.
        if (currentIndex < s.length()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(s.subSequence(currentIndex, s.length()).toString());
            message.addElement(textElem);
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // A revoked message stops here, before the text view and send status are added.
        if (checkRevoke(viewHolder)) return;
        getBubbleView(viewHolder).addView(createTextView());
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {
        clearView(messageContainer);
        messageContainer.addView(createTextView());
    }

    private TextView createTextView() {
        TextView tv = new TextView(UtilApp.sAppContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(UtilApp.sAppContext.getResources().getColor(R.color.util_lib_black_333333));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
        }
        tv.setText(getString(elems));
        return tv;
    }

    /**
     * 按元素顺序拼出文本和表情文字
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            // Only text and face elements contribute; other element types are skipped, and a face
            // with null data adds nothing.
            if (elem.getType() == TIMElemType.Text) {
                stringBuilder.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                byte[] data = ((TIMFaceElem) elem).getData();
                if (data != null) {
                    stringBuilder.append(new String(data, UTF8));
                }
            }
        }
        return stringBuilder;
    }

    @Override
    public String getSummary() {
        // A revoke summary takes priority. Otherwise the summary is the same flattened text the
        // bubble shows, e.g. "hi" followed by a face whose data is "5" gives "hi5".
        String summary = getRevokeSummary();
        if (summary != null) return summary;
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
        }
        return getString(elems).toString();
    }

    @Override
    public void save() {

    }

    /**
     * 以文字收藏，收藏的内容是消息的摘要
     */
    @Override
    public void favor(String nickname) {
        // The favorite stores the nickname with getSummary's text, so a revoked message is favored
        // as its revoke summary. The request is keyed by the IM message id, and only a toast
        // reports the outcome.
        String ext = GsonUtil.bean2json(IMFavorExtFactory.createText(nickname, getSummary()));
        DadaApi.favorIM("text", message.getMsgId(), ext, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showShort(Gravity.CENTER, "收藏成功");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(Gravity.CENTER, "收藏失败, 请重试");
            }
        });
    }

    @Override
    public boolean canSave() {
        return false;
    }

    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] array) {
        List<ImageSpan> sortList = new ArrayList<>(Arrays.asList(array));
        java.util.Collections.sort(sortList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan lhs, ImageSpan rhs) {
                return editInput.getSpanStart(lhs) - editInput.getSpanStart(rhs);
            }
        });
        return sortList;
    }
}
