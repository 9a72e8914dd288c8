/*
 * Shows a seller's member list and lets the operator search it, page through it, add members and
 * flip each member's VIP flag and speaking status. Refresh, retry and load-more all go through
 * getData, which uses getPageNum to set the page counter and the saved keyword to build one list
 * request, then either replaces or extends the adapter's rows. Row actions call the server first
 * and only change the cached item and redraw its row after success. Adding a member runs a chain:
 * the add dialog asks for an avatar, the image picker returns a cropped file to onActivityResult,
 * and uploadImage writes the uploaded image into the dialog's ImageView and parameter object held
 * in two fields.
 */
package com.seldeno.live.module.cashier.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.user.CashierVipList;
import com.seldeno.baseapplib.beans.user.CashierVipUser;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.CashierAddVipParam;
import com.seldeno.baseapplib.widget.stickyheadersrecyclerview.DividerDecoration;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.helper.CashierTipDialogHelper;
import com.seldeno.live.module.cashier.user.adapter.VipUserListAdapter;
import com.norrotia.imagepicker.SImagePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

/**
 * Must be created through newInstance or a no-argument constructor, since the picker and the
 * fragment lifecycle rebuild it without arguments.
 */
public class VipManageFragment extends BaseFragment {

    private SearchClearEditText mEditSearchProduct;
    private TextView mTvSearch;

    private LoadFrameLayout mLoadFrameLayout;
    private RecyclerView mRecycleVipUser;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvAddNewVip;

    private VipUserListAdapter mUserListAdapter;


    /**
     * Last page requested. getPageNum moves it before each request, and getData steps it back when
     * a load-more fails or any page comes back empty.
     */
    private int mLoadPageNum = 1;
    /**
     * Set only when search is tapped, so text typed but not searched has no effect on later loads.
     */
    private String mKeyword = "";

    //当前选择图片的ImageView，上传成功之后，设置头像  用户点击修改头像
    private ImageView userAvatar;
    /**
     * Set together with userAvatar in onSelectAvatar and read in uploadImage. An upload that
     * finishes after a later dialog was opened writes into the latest pair.
     */
    private CashierAddVipParam mAvatarVipParam;
    /**
     * Ties the picker launch to its result in onActivityResult. Other request codes pass through
     * untouched.
     */
    private static final int REQUEST_CODE_IMAGE_CROP_FACE_FRONT = 9;

    public static VipManageFragment newInstance() {
        return new VipManageFragment();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_vip_manage;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();

        mEditSearchProduct = (SearchClearEditText) findById(R.id.edit_search_product);
        mTvSearch = (TextView) findById(R.id.tv_search);

        mRefreshLayout = (SmartRefreshLayout) findById(R.id.refresh_layout);
        mTvAddNewVip = (TextView) findById(R.id.tv_add_new_vip);

        mLoadFrameLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mRecycleVipUser = (RecyclerView) findById(R.id.recycle_vip_user);

        initVipUserList();

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索时按关键字刷新会员列表
                mKeyword = mEditSearchProduct.getText().toString().trim();
                // The refresh runs the listener's onRefresh, so the search reloads from page 1
                // with the new keyword instead of calling getData directly.
                mRefreshLayout.autoRefresh();
                InputMethodUtils.hide(mActivity);
            }
        });

        // Always reloads from page 1, whether the placeholder shown was the error or the empty
        // view.
        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                getData(true);
            }
        });

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        // A pull down restarts at page 1. A pull up asks for the next page through getPageNum's
        // increment.
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true);
            }
        });


        mTvAddNewVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and posts the new member itself. This fragment only supplies
                // the avatar picking and the progress and refresh reactions.
                CashierTipDialogHelper.showVipUserEditDialog(mActivity, new CashierTipDialogHelper.OnEditClickListener() {
                    @Override
                    public void onSelectAvatar(ImageView avatar, CashierAddVipParam vipParam) {
                        userAvatar = avatar;
                        mAvatarVipParam = vipParam;
                        // Launched from the fragment rather than the activity, so the result comes
                        // back to this fragment's onActivityResult under request code 9.
                        SImagePicker.from(VipManageFragment.this).rowCount(5)
                                .showCamera(false)
                                .cropFilePath(DirHelper.getCacheFilePath(mActivity, "crop_face_front.jpg"))
                                .pickMode(SImagePicker.MODE_AVATAR)//设置图片选择器的模式
                                .forResult(REQUEST_CODE_IMAGE_CROP_FACE_FRONT);
                    }
                }, new CashierTipDialogHelper.OnAddVipListener() {
                    @Override
                    public void onPost() {
                        showDialog("会员添加中...");
                    }

                    @Override
                    public void onSuccess() {
                        // A full refresh is needed because the new member's place in the paged
                        // list is not known locally.
                        hideDialog();
                        //可以刷新一下列表的数据，当成功了之后
                        getData(true);
                    }

                    @Override
                    public void onFailed() {
                        // Keyboard is hidden here so a failed submit does not leave it covering
                        // the list.
                        hideDialog();
                        InputMethodUtils.hide(mActivity);
                    }
                });
            }
        });

    }

    private void initVipUserList(){
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecycleVipUser.setLayoutManager(manager);
        // 创建分割线
        DividerDecoration divider = new DividerDecoration(mActivity);
        mRecycleVipUser.addItemDecoration(divider);

        mUserListAdapter = new VipUserListAdapter();
        mRecycleVipUser.setAdapter(mUserListAdapter);

        // Only the two child views below trigger actions. Taps elsewhere in a row fall through to
        // the base listener.
        mRecycleVipUser.addOnItemTouchListener(new OnSimpleClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                // position is the adapter index at tap time and is reused unchanged when the
                // server callback redraws the row.
                if(view.getId() == R.id.tv_action){
                    //点击 解除禁言
                    toggleUserLock(mUserListAdapter.getItem(position), position);

                }else if(view.getId() == R.id.tv_action_vip){
                    //点击 设置VIP会员/取消VIP会员
                    toggleUserVip(mUserListAdapter.getItem(position), position);
                }
            }
        });
    }


    /**
     * 设置VIP会员/取消VIP会员
     *
     * @param item
     * @param position
     */
    private void toggleUserVip(CashierVipUser item, int position) {
        // A null item, for example from a stale position, does nothing and shows no dialog.
        if(item != null){
            showDialog("操作中...");
            // The current flag picks the request. True sends "vip_not" with false and clears the
            // flag on success, while false sends "vip_set" with true and sets it.
            if(item.isVipMember()){
                Api.updateUserVIP("vip_not", UserConfig.getUserInfo().getSellerId(), item.getUuid(), false, new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideDialog();
                        // Local state changes only after success, so on error the row keeps
                        // showing the old flag and only a toast appears.
                        item.setVipMember(false);
                        mUserListAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideDialog();
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
            }else{
                Api.updateUserVIP("vip_set", UserConfig.getUserInfo().getSellerId(), item.getUuid(), true, new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideDialog();
                        item.setVipMember(true);
                        mUserListAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideDialog();
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
            }

        }
    }

    /**
     * 用户解除禁言/禁止发言
     *
     * @param item
     * @param position
     */
    private void toggleUserLock( CashierVipUser item, int position) {
        if(item != null){
            showDialog("操作中...");
            // Flips between 0 and 1. Status 1 sends "0" and becomes 0, while any other status,
            // including 0, sends "1" and becomes 1.
            if(item.getStatus() == 1){ //解除禁言
                Api.updateUserStatus("unlock", "0", item.getUuid(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideDialog();
                        item.setStatus(0);
                        mUserListAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideDialog();
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });
            }else{
                Api.updateUserStatus("unlock", "1", item.getUuid(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        hideDialog();
                        item.setStatus(1);
                        mUserListAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideDialog();
                        ToastUtil.showShort(Gravity.CENTER, msg);
                    }
                });

            }
        }

    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true);
    }

    private void getData(final boolean  isRefresh) {
        // The full loading view appears only for a refresh of an empty list. Otherwise the pull
        // header or footer is the only progress shown.
        if (CommonOtherUtils.isEmpty(mUserListAdapter.getData()) && isRefresh) {
            mLoadFrameLayout.showLoadingView();
        }

        // Pages hold PAGE_SIZE users. The keyword saved at the last search tap applies to refresh,
        // load-more and retry alike.
        Api.getVipList("vip_list", mKeyword,UserConfig.getUserInfo().getSellerId(), BaseAppCons.PAGE_SIZE, getPageNum(isRefresh), new BaseCallback<CashierVipList>() {
            @Override
            public void onSuccess(CashierVipList userList) {
                // A null response and an empty list are treated alike. Load-more keeps the rows
                // and shows a toast, while refresh switches to the empty view.
                if(userList == null || CommonOtherUtils.isEmpty(userList.getList())){
                    //空数据加载
                    if (!isRefresh) {
                        ToastUtil.showShort(Gravity.CENTER, "没有更多数据了");
                        mLoadFrameLayout.showContentView();
                    } else {
                        mLoadFrameLayout.showEmptyView();
                    }
                    // Runs for refresh too. After an empty page 1 the counter is 0, so the next
                    // load-more asks for page 1 again. After an empty page 4 it returns to 3.
                    mLoadPageNum--;
                }else{
                    //有数据加载
                    if (isRefresh) { //刷新重置
                        // Refresh replaces all rows, which also drops results from an earlier
                        // keyword. Load-more appends page after page.
                        mUserListAdapter.setNewData(userList.getList());
                        mLoadFrameLayout.showContentView();
                    } else {
                        mUserListAdapter.addData(userList.getList());
                        mLoadFrameLayout.showContentView();
                    }
                }

                // The header or footer must be finished in both branches, or its spinner stays
                // visible.
                if (isRefresh) {
                    mRefreshLayout.finishRefresh(true);
                } else {
                    mRefreshLayout.finishLoadmore(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The error view replaces the list only when a refresh fails with nothing shown.
                // With rows on screen the rows stay and a toast shows the message.
                if (CommonOtherUtils.isEmpty(mUserListAdapter.getData()) && isRefresh) {
                    mLoadFrameLayout.showErrorView();
                } else {
                    ToastUtil.showShort(Gravity.CENTER, msg);
                    mLoadFrameLayout.showContentView();
                }

                if (isRefresh) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    // Same rollback as for an empty result. If loading page 3 fails, the counter
                    // returns to 2 and the next load-more retries page 3. A failed refresh keeps
                    // page 1, which the rows shown start with.
                    mLoadPageNum--;
                    mRefreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    /**
     * Called once per request and has side effects. Refresh resets to 1, and load-more moves from,
     * for example, 2 to 3 and returns 3.
     */
    private int getPageNum(boolean isRefresh) {
        if (isRefresh) {
            mLoadPageNum = 1;
        } else {
            mLoadPageNum++;
        }
        return mLoadPageNum;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed. A cancelled pick or another request code leaves the
        // dialog's avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE_CROP_FACE_FRONT && data != null) {
            // Only the first path is used, since the picker runs in avatar mode.
            ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            if(CommonOtherUtils.isEmpty(pathList)){
                showMsg("出错啦， 请重试");
            }else{
                //头像上传
                uploadImage(pathList.get(0));
            }
        }
    }

    /**
     * The progress dialog is closed in both callbacks, including the case where success carries no
     * images.
     */
    private void uploadImage(String path){
        showDialog("图片保存中...");
        LogUtil.e("上传文件的路径 --- " + path);
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    showMsg("上传失败，请重试");
                } else {
                    // Both fields must be set. The first returned image URL is drawn as a circle
                    // into the dialog's ImageView and saved as the new member's avatar for the
                    // later add request.
                    if(userAvatar != null && mAvatarVipParam != null){
                        ImageLoadUtil.loadImageCircle(mActivity, userAvatar, imageList.getImages().get(0));
                        mAvatarVipParam.setAvatar(imageList.getImages().get(0));
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg("上传失败，请重试");
            }
        });
    }

}
