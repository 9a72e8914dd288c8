/*
 * Chat input bar that switches among typing, voice recording, an emoticon grid and a grid of extra
 * actions, showing one panel at a time. Every mode change goes through updateView, which first
 * lets leavingCurrentState undo the panels of the current inputMode and only then records and
 * shows the next mode. User actions go to the ChatView given through setChatView. That must be set
 * before the user types or taps, since text edits, sends, voice gestures and action items call it
 * directly. Actions that need a runtime permission check it first; if it is missing, they request
 * it and do nothing on that tap.
 */
package com.seldeno.baseapplib.module.message.im.ui.customview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.ToastUtil;
import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.tencent.qcloud.presention.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VideoInputDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatInputView extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private LinearLayout textPanel;
    private ImageButton btnAdd;
    private ImageButton btnSend, btnVoice, btnKeyboard;
    private ImageButton btnEmotion;
    private LinearLayout morePanel;
    private RecyclerView recyclerView;
    private TextView voicePanel;
    private EditText editText;
    private ScrollView emoticonPanel;
    private LinearLayout emoticonPanelValues;
    /**
     * Both flags are set by the voice panel's touch handler and read by updateVoiceView. isCancel
     * takes priority over isHoldVoiceBtn and is reset to false once acted on.
     */
    private boolean isHoldVoiceBtn;
    private boolean isCancel;
    /**
     * Becomes true once prepareEmoticon has built the grid, so the icons are added to
     * emoticonPanelValues only once.
     */
    private boolean isEmoticonReady;
    /**
     * True when the input holds text; setSendBtn uses it to choose between the send button and the
     * add button.
     */
    private boolean isSendVisible;
    private ChatView chatView;
    /**
     * Mode currently shown; it starts at NONE, so the first updateView call has nothing to hide.
     */
    private ChatInput.InputMode inputMode = ChatInput.InputMode.NONE;
    private IMActionAdapter mActionAdapter;
    /**
     * Keys matched against ButtonAction.getViewUrl in the action grid's click handler; an item
     * carrying any other key does nothing when tapped.
     */
    public static final String IM_PICTURE = "im_picture";
    public static final String IM_CAM_PIC = "im_camera_picture";
    public static final String IM_FILE = "im_file";
    public static final String IM_VIDEO = "im_video";
    public static final String IM_FAVOR = "im_favor";
    public static final String IM_TAO_LU = "im_tao_lu";
    public static final String IM_MORE = "im_more";
    /**
     * The same request code is passed by every permission helper below.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE,PRODUCT
    }

    /**
     * Inflates the layout into this view itself before initView runs, so each findViewById there
     * searches the inflated children.
     */
    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_lib_dada_layou_chat_input, this);
        initView(context);
    }

    private void initView(Context context) {
        textPanel = (LinearLayout) findViewById(R.id.text_panel);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        btnSend = (ImageButton) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnVoice = (ImageButton) findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);
        btnEmotion = (ImageButton) findViewById(R.id.btnEmoticon);
        btnEmotion.setOnClickListener(this);
        morePanel = (LinearLayout) findViewById(R.id.morePanel);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_action);
        // Four action items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mActionAdapter = new IMActionAdapter();
        recyclerView.setAdapter(mActionAdapter);
        // Each item is dispatched by its key. The permission helpers return false after raising a
        // request, so the chosen action runs only on a tap made once the permission is already
        // granted. The video item also needs the context to be a FragmentActivity to show its
        // dialog.
        mActionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ButtonAction buttonAction = mActionAdapter.getItem(position);
                if (buttonAction != null) {
                    Activity activity = (Activity) getContext();
                    switch (buttonAction.getViewUrl()) {
                        case IM_PICTURE:
                            //发送图片
                            if (activity != null&&requestStorage(activity)) {
                                chatView.sendImage();
                            }
                            break;
                        case IM_CAM_PIC:
                            //开启相机
                            if (activity != null&&requestCamera(activity)) {
                                chatView.sendPhoto();
                            }
                            break;
                        case IM_FILE:
                            //发送文件
                            if (activity != null&&requestStorage(activity)) {
                                chatView.sendFile();
                            }
                            break;
                        case IM_VIDEO:
                            //发送视频
                            if (getContext() instanceof FragmentActivity) {
                                FragmentActivity fra = (FragmentActivity) getContext();
                                if(requestVideo(fra)){
                                    VideoInputDialog.show(fra.getSupportFragmentManager());
                                }
                            }
                            break;
                        case IM_FAVOR:
                            if (activity != null&&requestStorage(activity)) {
                                chatView.onClickShouCang();
                            }
                            break;
                        case IM_TAO_LU:
                            if (activity != null&&requestStorage(activity)) {
                                chatView.onClickTaolu();
                            }
                            break;
                        case IM_MORE:
                            // The placeholder item only shows a centred toast.
                            ToastUtil.showShort(Gravity.CENTER, "更多功能，敬请期待");
                            break;
                    }
                }
            }
        });
        // Runs before isSendVisible is computed below, so it sees the default false and shows the
        // add button.
        setSendBtn();
        btnKeyboard = (ImageButton) findViewById(R.id.btn_keyboard);
        btnKeyboard.setOnClickListener(this);
        voicePanel = (TextView) findViewById(R.id.voice_panel);
        voicePanel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // y stays 0, so the move check compares against the panel's top edge. A touch at
                // getY -20 gives 0 - (-20) = 20 > 15 and marks cancel; one at getY 10 gives -10
                // and clears it.
                float y = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing starts recording through updateVoiceView.
                        isHoldVoiceBtn = true;
                        updateVoiceView();
                        break;
                    // Moves only update isCancel; the release decides whether the recording is
                    // cancelled or sent.
                    case MotionEvent.ACTION_MOVE:
                        // sliding up past the threshold marks the voice message as cancelled
                        if (y - event.getY() > 15) {
                            isCancel = true;
                        } else {
                            isCancel = false;
                        }
                        break;
                    // On release, isCancel set leads to cancelSendVoice, otherwise endSendVoice.
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        updateVoiceView();
                        break;
                    // A system cancel always discards the recording.
                    case MotionEvent.ACTION_CANCEL:
                        isHoldVoiceBtn = false;
                        isCancel = true;
                        updateVoiceView();
                        break;
                }
                // Consuming every event, including the down, keeps the later move and up events
                // coming to this listener.
                return true;
            }
        });

        editText = (EditText) findViewById(R.id.input);
        editText.addTextChangedListener(this);
        // Focusing the field switches to TEXT mode; updateView ignores this when TEXT is already
        // the mode.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(ChatInput.InputMode.TEXT);
                }
            }
        });
        // Matches the send button to any text already present when the view is built.
        isSendVisible = editText.getText().length() != 0;

        emoticonPanel = (ScrollView) findViewById(R.id.emoticonPanel);
        emoticonPanelValues = (LinearLayout) findViewById(R.id.emoticonPanelValues);
    }

    /**
     * Replaces the whole action grid with the given list.
     */
    public void setActionData(List<ButtonAction> list) {
        mActionAdapter.setNewData(list);
    }


    /**
     * Builds the default grid: the 套路 item first only when isMale is false, then favourite,
     * picture, camera and the placeholder. That gives five items, or four when isMale is true.
     */
    public void setDefaultData(boolean isMale) {
        List<ButtonAction> buttonActions = new ArrayList<>();
        if (!isMale) {
            ButtonAction btAddLu = new ButtonAction("套路", R.drawable.base_lib_dada_icon_im_taolu, IM_TAO_LU);
            buttonActions.add(btAddLu);
        }
        ButtonAction btFavor = new ButtonAction("收藏", R.drawable.base_lib_dada_icon_im_shoucang, IM_FAVOR);
        ButtonAction btPic = new ButtonAction("图片", R.drawable.base_lib_dada_icon_im_pic, IM_PICTURE);
        ButtonAction btCam = new ButtonAction("拍照", R.drawable.base_lib_dada_icon_im_cam, IM_CAM_PIC);

        ButtonAction btMore = new ButtonAction("敬请期待", R.drawable.base_lib_dada_icon_im_action_more, IM_MORE);

        buttonActions.add(btFavor);
        buttonActions.add(btPic);
        buttonActions.add(btCam);
        buttonActions.add(btMore);
        mActionAdapter.setNewData(buttonActions);
    }

    /**
     * Returns early when nextMode equals the current mode, so repeated requests do not hide and
     * re-show the same panel. leavingCurrentState must run while inputMode still holds the old
     * mode, which is why inputMode is assigned only after it.
     */
    private void updateView(ChatInput.InputMode nextMode) {
        if (nextMode == inputMode) {
            return;
        }
        leavingCurrentState();
        inputMode = nextMode;
        switch (nextMode) {
            case EMOTICON: {
                // The emoticon grid is built lazily on the first switch to EMOTICON.
                if (!isEmoticonReady) {
                    prepareEmoticon();
                }
                emoticonPanel.setVisibility(View.VISIBLE);
                break;
            }
            case TEXT: {
                // The soft keyboard is requested only when the field actually took focus.
                if (editText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            }
            case VOICE: {
                voicePanel.setVisibility(View.VISIBLE);
                textPanel.setVisibility(View.GONE);
                btnVoice.setVisibility(View.GONE);
                btnKeyboard.setVisibility(View.VISIBLE);
                break;
            }
            // The more panel appears after 300 ms, and only if MORE is still the mode then;
            // choosing another mode during the wait leaves it hidden.
            case MORE:
                morePanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inputMode == ChatInput.InputMode.MORE) {
                            morePanel.setVisibility(View.VISIBLE);
                        }
                    }
                },300);
        }
    }

    /**
     * Undoes what updateView showed for the current mode. A mode without a case here, such as
     * NONE, leaves the views as they are.
     */
    private void leavingCurrentState() {
        switch (inputMode) {
            case MORE:
                morePanel.setVisibility(View.GONE);
                break;
            case TEXT:
                // The cast requires the context to be an Activity. The keyboard is hidden through
                // the focused view's window token, and the field then gives up focus.
                View view = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                editText.clearFocus();
                break;
            case VOICE:
                voicePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                btnVoice.setVisibility(View.VISIBLE);
                btnKeyboard.setVisibility(View.GONE);
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps the two touch flags to one of three ChatView calls: cancel when isCancel is set
     * (clearing it), start while the button is held, otherwise end. Example: the down sets hold,
     * giving start; a move above the threshold and then a release leave hold false and cancel
     * true, so cancel runs instead of end.
     */
    private void updateVoiceView() {
        if (isCancel) {
            isCancel = false;
            voicePanel.setText(getResources().getString(R.string.chat_press_talk));
            voicePanel.setBackgroundResource(R.drawable.btn_voice_normal);
            chatView.cancelSendVoice();
        } else if (isHoldVoiceBtn) {
            voicePanel.setText(getResources().getString(R.string.chat_release_send));
            voicePanel.setBackgroundResource(R.drawable.btn_voice_pressed);
            chatView.startSendVoice();
        } else {
            voicePanel.setText(getResources().getString(R.string.chat_press_talk));
            voicePanel.setBackgroundResource(R.drawable.btn_voice_normal);
            chatView.endSendVoice();
        }
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including one made through setText, updates the add/send button from whether
        // the text is empty and notifies chatView.
        isSendVisible = s != null && s.length() > 0;
        setSendBtn();
        chatView.sending();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Exactly one of the add and send buttons is visible at any time.
     */
    private void setSendBtn() {
        if (isSendVisible) {
            btnAdd.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the emoticons out in horizontal rows of up to eight icons, using index i * 8 + j, so
     * row 1 holds icons 8 to 15. The inner loop stops at the end of the array.
     */
    private void prepareEmoticon() {
        if (emoticonPanel == null) {
            return;
        }

        final EmojiBean[] emojiBeenArray = DefEmoticons.getDefEmojiArray();
        // The outer loop makes count + 1 rows. For example, 20 emoji give count 2 and three rows
        // holding 8, 8 and 4 icons.
        final int count = emojiBeenArray.length / 7;

        for (int i = 0; i <= count; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 8; j++) {
                final int index = i * 8 + j;
                if (index >= emojiBeenArray.length) {
                    break;
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(emojiBeenArray[index].icon);
                int iconSize = dip2px(51.42857f);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                linearLayout.addView(imageView);
                // A tap appends the emoji's code text to the input with an ImageSpan covering the
                // whole code. The field then shows the icon, sized 18 dp square and aligned to the
                // baseline, while its text holds the code.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = emojiBeenArray[index].emoji;
                        SpannableString spannable = new SpannableString(emojiBeenArray[index].emoji);
                        Drawable drawable = getResources().getDrawable(emojiBeenArray[index].icon);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, dip2px(18), dip2px(18));
                        }
                        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        spannable.setSpan(span, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        editText.append(spannable);
                    }
                });

            }
            emoticonPanelValues.addView(linearLayout);
        }
        isEmoticonReady = true;
    }

    /**
     * Converts dp to pixels by screen density, rounding to the nearest pixel: at density 1.5, 17
     * dp gives 25.5 + 0.5 = 26.
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Buttons are matched by id in separate checks, and a tap matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        Activity activity = (Activity) getContext();
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        }
        if (id == R.id.btn_add) {
            // The add button toggles between MORE and TEXT.
            updateView(inputMode == ChatInput.InputMode.MORE ? ChatInput.InputMode.TEXT : ChatInput.InputMode.MORE);
        }
        if (id == R.id.btn_voice) {
            // Voice mode opens only when recording permission is already granted.
            if (activity != null && requestAudio(activity)) {
                updateView(ChatInput.InputMode.VOICE);
            }
        }
        if (id == R.id.btn_keyboard) {
            updateView(ChatInput.InputMode.TEXT);
        }
        if (id == R.id.btn_video) {
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity fra = (FragmentActivity) getContext();
                if(requestVideo(fra)){
                    VideoInputDialog.show(fra.getSupportFragmentManager());
                }
            }
        }
        if (id == R.id.btnEmoticon) {
            // The emoticon button toggles between EMOTICON and TEXT.
            updateView(inputMode != ChatInput.InputMode.EMOTICON ? ChatInput.InputMode.EMOTICON : ChatInput.InputMode.TEXT);
        }
    }

    /**
     * Returns the field's own Editable, so changing it edits the input directly.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Goes through updateView, so asking for the current mode does nothing.
     */
    public void setInputMode(ChatInput.InputMode state) {
        updateView(state);
    }

    /**
     * Returns true below Android M, or when both camera and microphone are granted. Otherwise it
     * requests the missing ones in one call and returns false.
     */
    private boolean requestVideo(Activity activity){
        boolean succ = true;
        if (afterM()) {
            int cameraPermission;
            int recAudioPermission;
            cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            recAudioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            List<String> permissionsList = new ArrayList<String>();
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (recAudioPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionsList.size() != 0) {
                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                succ = false;
            }else {
                cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{ Manifest.permission.CAMERA },
                            REQUEST_CODE_ASK_PERMISSIONS);
                    succ = false;
                }
            }
        }
        return succ;
    }

    /**
     * Below Android M, permissions are granted at install time, so this helper and the two after
     * it return true without checking.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM()) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{ Manifest.permission.CAMERA },
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
    private boolean requestAudio(Activity activity) {
        if (afterM()) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO },
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
    /**
     * Guards the picture, file, favourite and 套路 items.
     */
    private boolean requestStorage(Activity activity) {
        if (afterM()) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Binds each ButtonAction to a grid cell showing its select icon and its name. The new-item
     * tip appears only for the item named 套路.
     */
    private class IMActionAdapter extends BaseRecyclerAdapter<ButtonAction> {

        public IMActionAdapter() {
            // Items arrive later through setActionData or setDefaultData.
            super(R.layout.base_lib_item_im_action, null);
        }

        @Override protected void convert(BaseViewHolder baseViewHolder, ButtonAction buttonAction) {
            ImageView imageView = baseViewHolder.getView(R.id.iv_action_icon);
            TextView textView = baseViewHolder.getView(R.id.tv_action_text);
            View viewTip = baseViewHolder.getView(R.id.iv_new_tip);
            if (TextUtils.equals("套路", buttonAction.getTabName())) {
                viewTip.setVisibility(View.VISIBLE);
            } else {
                viewTip.setVisibility(View.GONE);
            }
            imageView.setImageResource(buttonAction.getTabSelectIcon());
            textView.setText(buttonAction.getTabName());
        }
    }
}
