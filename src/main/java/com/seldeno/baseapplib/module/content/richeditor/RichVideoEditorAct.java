/*
 * Edits an Article as a header (cover, title, description, category, price) followed by a
 * scrolling list of RichObject rows, and sends it to the server either to publish (status 1) or as
 * a draft (status 0). mArticle is the shared state: the header's text watchers, the cover upload,
 * the category picker and the publish path all write into it, and postArticle copies the adapter's
 * rows into its content just before sending. Images, the cover and videos are uploaded first, and
 * only the returned URLs enter the article or the list. The list's video player is suspended on
 * pause and released on stop, and also when the row holding the current player is recycled.
 */
package com.seldeno.baseapplib.module.content.richeditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.entity.ILevel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Article;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.FileList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.MultiContentRefreshEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.baseapplib.module.content.helper.UploadImageHelper;
import com.seldeno.baseapplib.module.content.richeditor.adapter.RichTypeAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.utils.CategoryPickTask;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.file.FileUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SettingItemView;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.NiceVideoPlayerManager;
import com.norrotia.imagepicker.SImagePicker;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频编辑页面
 */
public class RichVideoEditorAct extends BaseActivity implements View.OnClickListener {

    //选择多张图片
    public static final int REQUEST_CODE_IMAGE = 101;
    //裁剪图片
    private static final int REQUEST_CODE_IMAGE_CROP_COVER = 2;
    /**
     * The three request codes must stay distinct, because onActivityResult tells the image, video
     * and cover results apart only by this value.
     */
    private static final int REQUEST_FOR_VIDEO = 3;
    private ImageView mBtnVideo;
    private ImageView mBtnText;
    private ImageView mBtnImg;
    /**
     * Assigned in getHeadView and later reloaded by uploadImage once a new cover URL is returned.
     */
    private ImageView mArticleCover;
    /**
     * Created in initRecycleView; postArticle and confirmBack read its list, so they rely on
     * initViewsAndEvents having run first.
     */
    private RichTypeAdapter mAdapter;

    /**
     * 右下角添加元素
     */
    private RelativeLayout mLlActions;
    private RecyclerView mRecycleRichText;
    /**
     * Starts empty for a new article and is replaced in handleArgs when an article is passed in;
     * every edit on the page is written into this one object.
     */
    private Article mArticle = new Article();
    /**
     * Stays null until getData succeeds with a non-empty category list; getCategories checks this
     * before opening the picker.
     */
    private ProductCategoryList mCategoryInfos;
    /**
     * Names of the last picked levels, handed back to CategoryPickTask so a later pick starts from
     * the previous choice; empty until the first pick.
     */
    private String selectLevel1 = "";
    private String selectLevel2 = "";
    private String selectLevel3 = "";

    /**
     * The extra key "article" must match the one read in handleArgs.
     */
    public static Intent newIntent(Context context, Article article) {
        Intent intent = new Intent(context, RichVideoEditorAct.class);
        intent.putExtra("article", article);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // With no article extra, the default empty Article is kept and the page starts a new
        // article.
        Article article = (Article) intent.getSerializableExtra("article");
        if (article != null) {
            mArticle = article;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_rich_video_editor;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        TitleBar titleBar = findViewById(R.id.title_bar);
        initTitle(titleBar);
        mRecycleRichText = findViewById(R.id.recycle_rich_text);
        mLlActions = findViewById(R.id.ll_actions);
        mBtnVideo = findViewById(R.id.btn_video);
        mBtnText = findViewById(R.id.btn_text);
        mBtnImg = findViewById(R.id.btn_img);

        // Must run before initRecycleView, because the header built there reads the category name
        // that this default fills in.
        initDefaultCate();
        initRecycleView();

        // Loads the category tree in the background so it is usually ready before the user taps
        // the category row.
        getData();

        setOnViewClickListener(this, mBtnVideo, mBtnText, mBtnImg);
    }

    private void initDefaultCate() {
        CategoryList.CategoryInfo defaultCategory = UserConfig.getDefaultCategory();
        // The default applies only when the article has no category, so an article opened for
        // editing keeps its own.
        if (defaultCategory != null && TextUtils.isEmpty(mArticle.getCategory())) {
            mArticle.setCategory(defaultCategory.getCategoryId());
            if (!TextUtils.isEmpty(defaultCategory.getName())) {
                mArticle.setCategoryName(defaultCategory.getName());
            }
        }
    }

    private void initTitle(TitleBar titleBar) {
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBack();
            }
        });
        titleBar.setTitle("发布图文");
        titleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // The title-bar action always publishes; drafts are only saved through the back
                // confirmation.
                postArticle(1);
            }
        });
    }

    private void getData() {
        // Stores the result only when it has a non-empty category list; an empty or failed
        // response leaves mCategoryInfos null, so the next tap on the category row fetches again.
        Api.getProductCategoryList("cate", 3, "ContentRoot", true, new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList productCategoryList) {
                if (productCategoryList != null && !CommonOtherUtils.isEmpty(productCategoryList.getCategoryList())) {
                    mCategoryInfos = productCategoryList;
                } else {
                    LogUtil.e("数据为空");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + msg);
            }
        });
    }

    /**
     * 选择分类
     */
    private void getCategories(final SettingItemView sivCategory) {
        // The picker does not open on this tap: a new fetch is started and the user is asked to
        // try again.
        if (null == mCategoryInfos) {
            getData();
            showMsg("分类初始化失败，请重试");
        } else {
            CategoryPickTask task = new CategoryPickTask(this, mCategoryInfos);
            task.setCallback(new CategoryPickTask.Callback() {
                @Override
                public void onAddressInitFailed() {
                    showMsg("分类初始化失败，请重试");
                    getData();
                }

                @Override
                public void onLevelSelect(ILevel province, ILevel city, ILevel county) {
                    // Level names are stored so the next pick can start from them.
                    selectLevel1 = province.getSelfName();
                    selectLevel2 = city.getSelfName();
                    // The picker may return two or three levels. With county uuid c3 under city c2
                    // and province c1, category becomes c3 and categoryIds becomes "c1,c2,c3";
                    // without a county they are c2 and "c1,c2".
                    if (null != county) {
                        mArticle.setCategory(county.getSelfUuid());
                        mArticle.setCategoryIds(province.getSelfUuid() + "," + city.getSelfUuid() + "," + county.getSelfUuid());
                        sivCategory.setRightText(county.getSelfName());
                        selectLevel3 = county.getSelfName();
                    } else {
                        mArticle.setCategory(city.getSelfUuid());
                        mArticle.setCategoryIds(province.getSelfUuid() + "," + city.getSelfUuid());
                        sivCategory.setRightText(city.getSelfName());
                    }
                }
            });
            task.execute(selectLevel1, selectLevel2, selectLevel3);
        }
    }


    /**
     * 发布或者草稿
     * 1:发布 0:草稿
     */
    private void postArticle(final int status) {
        // Runs for drafts too, so a draft saves whatever rows are in the list at this moment.
        mArticle.setContent(mAdapter.getEditList());
        // Drafts skip all validation; only publishing checks the required fields.
        if (status == 1) {
            if (!checkArticle()) {
                return;
            }

            // A paid article (price above zero) must also have a description before it can be
            // published.
            if (mArticle.getPrice() > 0 && TextUtils.isEmpty(mArticle.getDescription())) {
                showMsg("收费图文，请填写内容简介");
                return;
            }
        }
        if (status == 1) {
            showDialog("发布中...");
        } else {
            showDialog("保存中...");
        }
        mArticle.setStatus(status);
        Api.postArticle("article", mArticle, new BaseCallback<Article>() {
            @Override
            public void onSuccess(Article article) {
                hideDialog();
                if (status == 1) {
                    showMsg("发布成功");
                } else {
                    showMsg("保存成功");
                }
                // The refresh event and closing the page happen only on success; on error the page
                // stays open with all edits kept.
                EventHelper.post(new MultiContentRefreshEvent());
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }

    /**
     * Checks run in a fixed order (cover, category, title, content), and only the first missing
     * field is reported.
     */
    private boolean checkArticle() {
        boolean post = false;
        if (TextUtils.isEmpty(mArticle.getCover())) {
            showMsg("请设置封面");
        } else if (TextUtils.isEmpty(mArticle.getCategory())) {
            showMsg("请选择分类");
        } else if (TextUtils.isEmpty(mArticle.getTitle())) {
            showMsg("请输入标题");
        } else if (CommonOtherUtils.isEmpty(mArticle.getContent())) {
            showMsg("请完善内容详情");
        } else {
            post = true;
        }
        return post;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing suspends playback, and stopping fully releases the player so it does not keep
        // running when the page is hidden.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        confirmBack();
    }

    /**
     * 返回时候选择是否保存草稿
     */
    private void confirmBack() {
        // The page closes without asking only when both the list and the title are empty; a cover,
        // description or price entered alone still closes it silently.
        if (CommonOtherUtils.isEmpty(mAdapter.getEditList()) && TextUtils.isEmpty(mArticle.getTitle())) {
            finish();
        } else {
            ConfirmDialogHelper.showConfirmDelDialog(this, "不保存",
                    "保存草稿", "是否保存草稿？",
                    new ConfirmDialogHelper.OnConfirmDialogListener() {
                        @Override
                        public void onLeft() {
                            // The draft is posted and the page closes only if that request
                            // succeeds.
                            postArticle(0);
                        }

                        @Override
                        public void onRight() {
                            finish();
                        }
                    });
        }
    }

    private void initRecycleView() {
        mRecycleRichText.setLayoutManager(new LinearLayoutManager(this));
        mRecycleRichText.setHasFixedSize(true);
        mAdapter = new RichTypeAdapter();
        mRecycleRichText.setAdapter(mAdapter);
        //头布局
        mAdapter.addHeaderView(getHeadView());

        // All four delete icons do the same thing: they remove the row at the clicked position.
        mRecycleRichText.addOnItemTouchListener(new OnSimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                if (view.getId() == R.id.iv_delete_title) {
                    deleteObject(position);
                } else if (view.getId() == R.id.iv_delete_description) {
                    deleteObject(position);
                } else if (view.getId() == R.id.iv_delete_image) {
                    deleteObject(position);
                } else if (view.getId() == R.id.iv_delete_video) {
                    deleteObject(position);
                }
            }
        });

        mRecycleRichText.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // getView returns null for rows without a player view, which is why the null check
                // follows.
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                NiceVideoPlayer videoPlayer = baseViewHolder.getView(R.id.nice_video_player);
                if (videoPlayer != null) {
                    //在回收的时候，如果此视频正在播放，则释放播放
                    if (videoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });

        // When an existing article has content, its rows are shown in the list instead of starting
        // empty.
        if (!CommonOtherUtils.isEmpty(mArticle.getContent())) {
            mAdapter.setNewData(mArticle.getContent());
        }
    }

    private View getHeadView() {
        View view = View.inflate(this, R.layout.base_lib_layout_article_head, null);
        final FrameLayout flApplyStatus = view.findViewById(R.id.fl_apply_tip);
        TextView tvApplyTip = view.findViewById(R.id.tv_apply_status);
        ImageView ivCloseTip = view.findViewById(R.id.iv_close_tip);
        ImageView ivEmptyImg = view.findViewById(R.id.iv_pager_empty);
        mArticleCover = view.findViewById(R.id.iv_pager_cover);
        final EditText etArticleTitle = view.findViewById(R.id.et_article_title);
        final EditText etArticleTip = view.findViewById(R.id.et_article_tip);
        final SettingItemView sivCategory = view.findViewById(R.id.siv_category);
        final LinearLayout llPrice = view.findViewById(R.id.ll_price);
        final EditText etArticlePrice = view.findViewById(R.id.et_article_price);
        final TextView tvArticleVirtualPrice = view.findViewById(R.id.tv_article_virtual_price);
        if (mArticle != null) {
            // A rejected article shows a banner with the rejection remark, and the close icon
            // hides that banner.
            if (mArticle.isRefused()) {
                flApplyStatus.setVisibility(View.VISIBLE);
                tvApplyTip.setText(String.format("图文被驳回，原因： %s", mArticle.getRemark()));
                ivCloseTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flApplyStatus.setVisibility(View.GONE);
                    }
                });
            }
            if (!TextUtils.isEmpty(mArticle.getCover())) {
                ImageLoadUtil.loadImage(this, mArticleCover, mArticle.getCover());
            }
            if (!TextUtils.isEmpty(mArticle.getDescription())) {
                etArticleTip.setText(mArticle.getDescription());
            }
            if (!TextUtils.isEmpty(mArticle.getTitle())) {
                etArticleTitle.setText(mArticle.getTitle());
                // Moves the cursor to the end of the loaded title.
                etArticleTitle.setSelection(etArticleTitle.length());
            }
            if (!TextUtils.isEmpty(mArticle.getCategoryName())) {
                sivCategory.setRightText(mArticle.getCategoryName());
            }
            // The price is stored in virtual coins; the field shows it converted back through
            // getRmbPrice, and the line below shows the stored coin value with the account name.
            if (mArticle.getPrice() > 0) {
                etArticlePrice.setText(ProductDataHelper.getRmbPrice(mArticle.getPrice()));
                StringUtil.colorString(tvArticleVirtualPrice, "折合",
                        String.valueOf(mArticle.getPrice()),
                        WordTextCons.getAccountName(),
                        R.color.util_common_bottom_tab_text_color);
            }
        }

        // The empty placeholder and the cover image open the same picker: one image, camera
        // allowed, cropped to 9:5 into the cache file article_cover.jpg, returned under
        // REQUEST_CODE_IMAGE_CROP_COVER.
        ivEmptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SImagePicker.from(RichVideoEditorAct.this)
                        .rowCount(3)
                        .showCamera(true)
                        .cropFilePath(DirHelper.getCacheFilePath(RichVideoEditorAct.this, "article_cover.jpg"))
                        .cropWHRatio("9:5")
                        .pickMode(SImagePicker.MODE_AVATAR)
                        .forResult(REQUEST_CODE_IMAGE_CROP_COVER);
            }
        });

        mArticleCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SImagePicker.from(RichVideoEditorAct.this)
                        .rowCount(3)
                        .showCamera(true)
                        .cropFilePath(DirHelper.getCacheFilePath(RichVideoEditorAct.this, "article_cover.jpg"))
                        .cropWHRatio("9:5")
                        .pickMode(SImagePicker.MODE_AVATAR)
                        .forResult(REQUEST_CODE_IMAGE_CROP_COVER);
            }
        });

        sivCategory.setOnSettingItemClick(new SettingItemView.OnItemClickListener() {
            @Override
            public void onSettingItemClick(View view) {
                getCategories(sivCategory);
            }
        });

        // Tapping anywhere on the price row moves focus to the price field.
        llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etArticlePrice.requestFocus();
            }
        });

        etArticleTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The trimmed title is written to the article on every change, so mArticle always
                // matches the field when postArticle runs.
                mArticle.setTitle(etArticleTitle.getText().toString().trim());
            }
        });

        etArticleTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mArticle.setDescription(etArticleTip.getText().toString().trim());
            }
        });

        etArticlePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The typed amount is converted to virtual coins before it is stored, and the
                // converted line is redrawn. needToPay is true exactly when the stored coin price
                // is above zero.
                String originPrice = etArticlePrice.getText().toString();
                double rmbPrice = StringUtil.str2double(originPrice);
                mArticle.setPrice(ProductDataHelper.getVirtualCoinPrice(rmbPrice));
                StringUtil.colorString(tvArticleVirtualPrice, "折合",
                        String.valueOf(mArticle.getPrice()),
                        WordTextCons.getAccountName(),
                        R.color.util_common_bottom_tab_text_color);
                if (mArticle.getPrice() > 0) {
                    mArticle.setNeedToPay(true);
                } else {
                    mArticle.setNeedToPay(false);
                }
            }
        });

        return view;
    }

    /**
     * 祛除多余的数据
     */
    private void deleteObject(int position) {
        // Positions outside the adapter's data list are ignored, so a stale or header position
        // removes nothing.
        if (position >= 0 && position < mAdapter.getData().size()) {
            mAdapter.remove(position);
        }
    }

    /**
     * 添加视频、文字或图片
     */
    @Override
    public void onClick(View v) {
        // The video check is a separate if, so the text and image branches below are still
        // evaluated for every click.
        if (v.getId() == R.id.btn_video) {
            IntentsUtil.toVideoPickerActivity(this, REQUEST_FOR_VIDEO);
        }
        if (v.getId() == R.id.btn_text) {
            // A text row is added empty right away, while images go through the picker (up to 6)
            // and are uploaded before they become rows.
            addItem(RichObject.TEXT);
        } else if (v.getId() == R.id.btn_img) {
            SImagePicker.from(this)
                    .maxCount(6)
                    .rowCount(3)
                    .showCamera(true)
                    .pickMode(SImagePicker.MODE_IMAGE)
                    .forResult(REQUEST_CODE_IMAGE);
        }
    }

    /**
     * Types TITLE, TEXT, IMG and VIDEO each add one item of that type. Any other value adds nothing, but the list
     * still scrolls to the end.
     */
    private void addItem(int type) {
        if (mAdapter != null) {
            if (type == RichObject.TITLE) {
                mAdapter.addData(new RichObject(RichObject.TITLE));
            } else if (type == RichObject.TEXT) {
                mAdapter.addData(new RichObject(RichObject.TEXT));
            } else if (type == RichObject.IMG) {
                mAdapter.addData(new RichObject(RichObject.IMG));
            } else if (type == RichObject.VIDEO) {
                mAdapter.addData(new RichObject(RichObject.VIDEO));
            }
            // The header counts as an adapter position, so the last row sits at data size minus
            // one plus the header count; with 3 rows and 1 header this scrolls to position 3.
            mRecycleRichText.smoothScrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getHeaderLayoutCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return nothing here and are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE) {
                // Selected local paths come back under the key "EXTRA_RESULT_SELECTION" and are
                // uploaded before they are added to the list.
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                uploadImage2Add(pathList);
            } else if (requestCode == REQUEST_FOR_VIDEO) {
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg(getString(R.string.base_video_uri_error));
                } else {
                    // If the path resolved from the URI is empty or does not exist on disk, the
                    // URI's own path is used instead.
                    String filePath = CommonOtherUtils.getVideoPath(this, uri);
                    if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                        filePath = uri.getPath();
                    }
                    // Videos whose size, as returned by FileUtil.calculateFileSize, is over
                    // 200000000 are rejected before any upload begins.
                    if (FileUtil.calculateFileSize(new File(filePath)) > 200000000L) {
                        showMsg(getString(R.string.base_video_size_error));
                    } else {
                        uploadVideo(filePath);
                    }
                }
            } else if (requestCode == REQUEST_CODE_IMAGE_CROP_COVER) {
                // 选择图片返回
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                if (CommonOtherUtils.isEmpty(pathList)) {
                    showMsg("封面设置出错，请重试");
                } else {
                    // Only the first returned path is used as the cover.
                    uploadImage(pathList.get(0));
                }
            }
        }
    }

    private void uploadImage(String path) {
        // The cover is set on the article only after the server returns its URL, so the cover
        // check in checkArticle passes only after a successful upload.
        showDialog("图片保存中...");
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                if (null != imageList && !CommonOtherUtils.isEmpty(imageList.getImages())) {
                    String imgUrl = imageList.getImages().get(0);
                    ImageLoadUtil.loadImage(RichVideoEditorAct.this, mArticleCover, imgUrl);
                    mArticle.setCover(imgUrl);
                } else {
                    showMsg("上传失败，请重试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("上传失败，请重试");
            }
        });
    }

    private void uploadVideo(String videoPath) {
        // The dialog's cancel button calls Api.cancelAll with the tags "upload" and "create"; the
        // cancelled upload then arrives in onError.
        showDialog("视频上传中...", false, "取消上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Api.cancelAll("upload", "create");
            }
        });
        LogUtil.e("上传文件的路径 --- " + videoPath);
        Api.uploadVideo("upload", videoPath, new BaseCallback<FileList>() {
            @Override
            protected void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Progress is a fraction turned into a whole percent: 0.374 is shown as 37%. The
                // dialog text is refreshed on every progress callback.
                showDialog("视频上传中..." + (int) (progress * 100) + "%");
            }

            @Override
            public void onSuccess(FileList fileList) {
                hideDialog();
                if (null != fileList && !CommonOtherUtils.isEmpty(fileList.getFiles())) {
                    String videoUrl = fileList.getFiles().get(0);
                    // Video rows are added only here, after an upload succeeds, and not through
                    // addItem.
                    RichObject video = new RichObject(RichObject.VIDEO);
                    // A video item is a RichObject of type VIDEO and carries the uploaded URL in its
                    // description field.
                    video.setDescription(videoUrl);
                    mAdapter.addData(video);
                    mRecycleRichText.smoothScrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getHeaderLayoutCount());
                } else {
                    showMsg("视频上传失败，请重试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                LogUtil.e(code + " --- " + msg);
                // A message of "Canceled" or a code of 0 is treated as a user cancel and gets its
                // own message, separate from a real upload failure.
                if (TextUtils.equals("Canceled", msg) || code == 0) {
                    showMsg(getString(R.string.base_cancel_video_upload));
                } else {
                    showMsg(getString(R.string.base_upload_video_error));
                }
            }
        });
    }

    private void uploadImage2Add(ArrayList<String> pathList) {
        // The loading dialog is shown when the helper calls onStart, and every outcome below hides
        // it again.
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
                if (null != imageList && !CommonOtherUtils.isEmpty(imageList.getImages())) {
                    // The uploaded image URLs are added to the list as rows, and the list then
                    // scrolls to the last one.
                    mAdapter.addLocalImages(imageList.getImages());
                    mRecycleRichText.smoothScrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getHeaderLayoutCount());
                } else {
                    showMsg("图片上传失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that any of the editor's text fields may have opened.
        InputMethodUtils.hide(this);
    }
}
