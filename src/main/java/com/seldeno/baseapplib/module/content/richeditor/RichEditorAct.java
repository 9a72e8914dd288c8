/*
 * Runs an editor screen where the user builds an ordered list of RichObject blocks (titles, text
 * and images) and hands the list back to the caller. The starting list travels as a Serializable
 * extra written by newIntent and read in handleArgs; initRecycleView copies mRichObjects into the
 * adapter, so that field must already hold the list when it runs. Toolbar buttons either append
 * empty blocks or open an image picker, and the picked paths go through UploadImageHelper and come
 * back as image blocks. The title bar's text action returns the blocks with RESULT_OK, while the
 * back arrow and the system back key both ask for confirmation before leaving.
 */
package com.seldeno.baseapplib.module.content.richeditor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.content.helper.UploadImageHelper;
import com.seldeno.baseapplib.module.content.richeditor.adapter.RichTypeAdapter;
import com.seldeno.baseapplib.module.content.richeditor.callback.ItemDragCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.norrotia.imagepicker.SImagePicker;

import java.util.ArrayList;

public class RichEditorAct extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handed to the image picker, whose selection is then read in onActivityResult.
     */
    public static final int REQUEST_CODE_IMAGE = 0x65;

    /**
     * Starts as an empty list and is replaced only by a non-empty passed list, so it is never null
     * when initRecycleView reads it.
     */
    private ArrayList<RichObject> mRichObjects = new ArrayList<>();

    /**
     * The list is stored under "richObjectList", the same key handleArgs reads back, and it must
     * stay Serializable to fit in the intent.
     */
    public static Intent newIntent(Context context, ArrayList<RichObject> richObjectList) {
        Intent intent = new Intent(context, RichEditorAct.class);
        intent.putExtra("richObjectList", richObjectList);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // Unchecked cast of the extra; a missing or empty extra leaves mRichObjects as the empty
        // default.
        ArrayList<RichObject> richObjectList = (ArrayList<RichObject>) intent.getSerializableExtra("richObjectList");
        if (!CommonOtherUtils.isEmpty(richObjectList)) {
            mRichObjects = richObjectList;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_rich_editor;
    }

    private RecyclerView mRecycleRichText;
    private RelativeLayout mLlActions;
    private TextView mBtnTitle;
    private TextView mBtnText;
    private TextView mBtnImg;

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        TitleBar titleBar = findViewById(R.id.title_bar);
        initTitle(titleBar);
        mRecycleRichText = findViewById(R.id.recycle_rich_text);
        mLlActions = findViewById(R.id.ll_actions);
        mBtnTitle = findViewById(R.id.btn_title);
        mBtnText = findViewById(R.id.btn_text);
        mBtnImg = findViewById(R.id.btn_img);
        initRecycleView();
        // One listener serves all three buttons, and onClick tells them apart by view id.
        setOnViewClickListener(this, mBtnTitle, mBtnText, mBtnImg);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle(TitleBar titleBar) {
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBack();
            }
        });
        titleBar.setTitle("产品描述");
        titleBar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                Intent data = new Intent();
                // getEditList drops every block whose description is null or empty, so blank title
                // or text rows are left out of the "product_detail" result.
                data.putExtra("product_detail", mAdapter.getEditList());
                RichEditorAct.this.setResult(RESULT_OK, data);
                RichEditorAct.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmBack();
    }

    /**
     * onLeft finishes without setting a result, so the caller gets no edited list; onRight does
     * nothing and leaves the editor open.
     */
    private void confirmBack() {
        ConfirmDialogHelper.showConfirmDelDialog(this, "取消", "确定", "如果返回，新编辑的内容将会丢失，确定返回吗？", new ConfirmDialogHelper.OnConfirmDialogListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
    }

    private RichTypeAdapter mAdapter;

    private void initRecycleView() {
        mRecycleRichText.setLayoutManager(new LinearLayoutManager(this));
        mRecycleRichText.setHasFixedSize(true);
        mAdapter = new RichTypeAdapter();
        mRecycleRichText.setAdapter(mAdapter);

        //启动拖动功能，并设置监听
        ItemDragCallback callback = new ItemDragCallback(mAdapter);
        //开启拖动开关
        callback.setLongPressDragEnabled(true);
        // Long-press dragging reorders rows through ItemTouchHelper, using a callback built around
        // the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecycleRichText);
        mRecycleRichText.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);

                // The delete icons of title, text and image rows all remove the tapped row; they
                // become clickable because convert registers them with addOnClickListener.
                if (view.getId() == R.id.iv_delete_title) {
                    deleteObject(position);
                } else if (view.getId() == R.id.iv_delete_description) {
                    deleteObject(position);
                } else if (view.getId() == R.id.iv_delete_image) {
                    deleteObject(position);
                }
            }
        });

        // Preloaded blocks are appended only after the adapter and touch handlers are attached.
        if (!CommonOtherUtils.isEmpty(mRichObjects)) {
            mAdapter.addData(mRichObjects);
        }
    }


    private void deleteObject(int position) {
        // Positions outside 0..size-1, such as -1, are ignored rather than passed to remove.
        if (position >= 0 && position < mAdapter.getData().size()) {
            mAdapter.remove(position);
        }
    }


    @Override
    public void onClick(View v) {
        // The title check stands on its own, and the text, image and video checks form a separate
        // chain.
        if (v.getId() == R.id.btn_title) {
            addItem(RichObject.TITLE);
        }

        if (v.getId() == R.id.btn_text) {
            addItem(RichObject.TEXT);
        } else if (v.getId() == R.id.btn_img) {
            // Opens the picker for up to 6 images shown 3 per row, with the camera allowed; the
            // chosen paths arrive in onActivityResult.
            SImagePicker.from(RichEditorAct.this).maxCount(6).rowCount(3).showCamera(true)
                    .pickMode(SImagePicker.MODE_IMAGE).forResult(REQUEST_CODE_IMAGE);
        } else if (v.getId() == R.id.btn_video) {
            addItem(RichObject.IMG);
        }
    }

    /**
     * 插入某个类型的数据
     */
    private void addItem(int type) {
        // The adapter exists only after initRecycleView; a type outside the four known values adds
        // nothing but still scrolls.
        if (mAdapter != null) {
            if (type == RichObject.TITLE) {
                mAdapter.addData(new RichObject(type));
            } else if (type == RichObject.TEXT) {
                mAdapter.addData(new RichObject(type));
            } else if (type == RichObject.IMG) {
                mAdapter.addData(new RichObject(type));
            } else if (type == RichObject.VIDEO) {
                mAdapter.addData(new RichObject(type));
            }
            // Scrolls to the last index, for example index 2 when the list holds 3 blocks.
            mRecycleRichText.smoothScrollToPosition(mAdapter.getData().size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker returns the selected file paths as a string list under
            // "EXTRA_RESULT_SELECTION".
            ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            uploadImage2Add(pathList);
        }
    }

    /**
     * 上传图片，并显示选择的图片
     */
    private void uploadImage2Add(ArrayList<String> pathList) {
        // onStart shows a progress dialog and each outcome hides it; a success with no images
        // shows the same message as an error.
        UploadImageHelper.uploadImage2Add(this, pathList, new UploadImageHelper.OnUploadListener() {
            @Override
            public void onStart() {
                showDialog("图片上传中...");
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("图片上传失败，请重试");
            }

            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                if (imageList != null && !CommonOtherUtils.isEmpty(imageList.getImages())) {
                    // Each returned entry becomes an IMG block with width and height 0, so the
                    // adapter measures it on its first load.
                    mAdapter.addLocalImages(imageList.getImages());
                    mRecycleRichText.smoothScrollToPosition(mAdapter.getData().size() - 1);
                } else {
                    showMsg("图片上传失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard when the screen is destroyed.
        InputMethodUtils.hide(this);
    }

}
