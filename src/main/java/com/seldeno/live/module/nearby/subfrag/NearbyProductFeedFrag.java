/*
 * Shows a pull-to-refresh list of products near the device's current location, with a header row
 * that shows the resolved address. A full refresh (on becoming visible, after a permission grant,
 * after returning from app settings, or on a LocationPermissionEvent) runs getData(true), then
 * checkPermission, then a one-shot location fix in getLocation, and then refreshData(true), which
 * sends the stored coordinates and the page number to the search API. A next-page load skips
 * permission and location and reuses the last stored fix. Row clicks share, favor, follow, report
 * or open the author's profile, and the last opened row index is kept so a later PayStatusEvent
 * can mark that item as paid.
 */
package com.seldeno.live.module.nearby.subfrag;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.StreamProductAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.LocationPermissionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the hooks of BaseRecycleFragment: refresh mode, list setup, data loading and event-bus
 * binding.
 */
public class NearbyProductFeedFrag extends BaseRecycleFragment {

    /**
     * The last successful fix, written only when the error code is 0 and never cleared; while it
     * is null, searches send longitude and latitude 0.
     */
    private AMapLocation mMapLocation;

    private StreamProductAdapter mRecycleAdapter;

    /**
     * Index of the row last opened through onItemClick; -1 means none, which makes
     * onItemPayStatusChange ignore every event.
     */
    private int mClickedPosition = -1;

    public static NearbyProductFeedFrag newInstance() {

        Bundle args = new Bundle();

        NearbyProductFeedFrag fragment = new NearbyProductFeedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Enables both pull directions; getData treats a refresh differently from a next-page
        // load.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        setBottomDivider(false);
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mRecycleAdapter = new StreamProductAdapter();
        recycleView.setAdapter(mRecycleAdapter);
        // The header sits at adapter position 0, which is why the notify calls below add 1 to a
        // data index.
        mRecycleAdapter.addHeaderView(getLocationView());
        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);

                StreamProduct item = mRecycleAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.tv_share) {
                    ShareConfigHelper.shareNetMixInfo(mActivity, getRecycleView(), item);
                } else if (view.getId() == R.id.tv_favor) {
                    doFavor(position, item);
                } else if (view.getId() == R.id.ivAvatar) {
                    // Opening a profile needs the nested item for its user id, nickname and
                    // customer-service id.
                    if (item.getItem() == null)
                        return;
                    startActivity(OtherSpaceInfoAct.newIntent(mActivity, item.getItem().getUserId(),
                            item.getItem().getUser().getProfile().getNickname(),
                            item.getItem().getUser().getCustomerServiceId()));
                } else if (view.getId() == R.id.tv_report && item.getItem() != null) {
                    showMoreChoice(item.getObjectType(), item.getItem());
                } else if (view.getId() == R.id.tv_follow_user && item.getItem() != null) {
                    followUser(position, item.getItem().getUser());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                // The assignment inside the call stores the position before the jump, and
                // onItemPayStatusChange later compares it with PayStatusEvent.getIndex.
                ListPageJumpHelper.jump(mActivity, mRecycleAdapter.getItem(position), mClickedPosition = position);
            }

        });
    }

    /**
     * Asks for the opposite of the current follow state: a user with hasFollow() true gets an
     * unfollow request. The listener sets isFollow to 1 or 0 only on the matching success, but
     * redraws the row even when both flags are false. A null user sends nothing.
     */
    private void followUser(int position, User user) {
        if (user != null) {
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String msg) {
                    if (followSuccess) {
                        user.setIsFollow(1);
                    } else if (unFollowSuccess) {
                        user.setIsFollow(0);
                    }
                    mRecycleAdapter.notifyItemChanged(position + 1/*header view*/);
                }
            });
        }
    }

    /**
     * Builds a one-item action sheet; choosing it opens a web page whose report URL is built from
     * the author's user id, the object type and the item uuid.
     */
    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        startActivity(WebViewActivity.newIntent(mActivity, "举报",
                                Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                })
                .show();
    }

    /**
     * Flips the favorite flag on the server, and changes the local model only after success.
     * Example: isFavorited() true gives isDoFavor false, so an unfavor request goes out and
     * success sets favorited to false. On error the row keeps its old state and a message is
     * shown.
     */
    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() == null) {
            return;
        }
        final boolean isDoFavor = !item.getItem().isFavorited();

        Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object jsonObject) {
                item.getItem().setFavorited(isDoFavor);
                mRecycleAdapter.notifyItemChanged(position + 1/*header view*/);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                showMsg("操作失败");
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Null until getLocationView inflates the header, so the location callback checks it before
     * writing.
     */
    private TextView mTvLocation;

    private View getLocationView() {
        View locationView = View.inflate(mActivity, R.layout.base_lib_location_view_text, null);
        mTvLocation = (TextView) locationView.findViewById(R.id.tv_location);

        return locationView;
    }

    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 0x2;

    /**
     * Both coarse and fine location must be granted before a fix is started. Otherwise both are
     * requested, and the denied-permission tip is shown as the error view right away, before the
     * user answers the dialog.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // 开启定位
            getLocation();
        } else {
            // 请求权限
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            setErrorView(getLocationTipView());
            loadComplete(ERROR);
        }
    }

    /**
     * Starts a location request whose callback handles one result and then destroys the locator,
     * so each full refresh starts a new fix.
     */
    private void getLocation() {
        LocationUtil.getInstance().startLocation(mActivity, new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtil.e(aMapLocation);
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        mMapLocation = aMapLocation;
                        if (mTvLocation != null) {
                            // When city, district and street together give an empty string, the
                            // fixed placeholder text is shown instead.
                            String address = mMapLocation.getCity() + mMapLocation.getDistrict() + mMapLocation.getStreet();
                            mTvLocation.setText(TextUtils.isEmpty(address) ? "火星" : address);
                        }
                        // The first page is fetched only after a good fix, so it carries real
                        // coordinates; a failed fix never sends a request.
                        refreshData(true);
                    } else {
                        if (mTvLocation != null) {
                            mTvLocation.setText("火星");
                        }
                        // Location failures end loading with EMPTY, the same code used for an
                        // empty result; request errors and denied permission use ERROR, and loaded
                        // data uses SUCCESS.
                        loadComplete(EMPTY);
                    }

                } else {
                    loadComplete(EMPTY);
                    if (mTvLocation != null) {
                        mTvLocation.setText("火星");
                    }
                }
                // Runs after every outcome (success, error code or null location), which makes the
                // request one-shot.
                LocationUtil.getInstance().destroyLocation();
            }
        });
    }

    @Override
    protected void getData(boolean refresh) {
        if (refresh) {
            checkPermission();
        } else {
            refreshData(false);
        }
    }

    private void refreshData(final boolean refresh) {
        // Example: if no fix has succeeded yet, both coordinates are 0 and the search is sent for
        // the point 0,0.
        double longitude = (mMapLocation == null ? 0 : mMapLocation.getLongitude());
        double latitude = (mMapLocation == null ? 0 : mMapLocation.getLatitude());
        // The page number comes from the base class's paging counter; refresh decides below
        // whether the rows are replaced or appended.
        Api.searchStreamProduct("near_by", "", "",
                String.valueOf(getLoadPageNum()), 0, longitude, latitude,
                new BaseCallback<StreamProductList>() {

                    @Override
                    public void onSuccess(StreamProductList streamList) {
                        // A null or empty page ends loading with EMPTY and leaves the current rows
                        // unchanged, even on refresh.
                        if (streamList != null && !CommonOtherUtils.isEmpty(streamList.getList())) {
                            if (refresh) {
                                mRecycleAdapter.setNewData(streamList.getList());
                            } else {
                                mRecycleAdapter.addData(streamList.getList());
                            }
                            loadComplete(SUCCESS);
                        } else {
                            loadComplete(EMPTY);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        loadComplete(ERROR);
                    }
                });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mActivity != null) {
            showLoading();
            getData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a location request that is still running if the fragment is destroyed before the
        // callback arrives.
        LocationUtil.getInstance().destroyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Only the first result is checked; because fine location is requested first, this
            // tests fine location alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //通过权限
                showLoading();
                getData(true);
            } else {// 未通过权限
                setErrorView(getLocationTipView());
                loadComplete(ERROR);
            }
        }

    }

    /**
     * Request code for the app settings screen opened from the denied-permission tip.
     */
    private static final int LOCATION_SETTING_REQUEST = 0x6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen, whatever resultCode is, restarts the full refresh,
        // which checks the permissions again.
        if (requestCode == LOCATION_SETTING_REQUEST) {
            showLoading();
            getData(true);
        }
    }

    /**
     * Builds a fresh denied-permission view on each call. Its button opens this app's details page
     * in system settings with a package URI, and uses startActivityForResult so that
     * onActivityResult reloads the list.
     */
    private View getLocationTipView() {
        View locationTipView = View.inflate(mActivity, R.layout.layout_location_perm_denied, null);
        TextView tvGoToSet = (TextView) locationTipView.findViewById(R.id.tv_go_to_set);
        tvGoToSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, LOCATION_SETTING_REQUEST);
            }
        });
        return locationTipView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermChange(LocationPermissionEvent event) {
        if (event != null) {
            //授予权限
            showLoading();
            getData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        // Marks the item as paid only for a paid event whose index equals the last opened row. The
        // flag is set on the model without a notifyItemChanged call, and mClickedPosition is not
        // reset afterwards.
        if (event != null && event.isPaid() && mClickedPosition >= 0 && mRecycleAdapter != null) {
            if (mClickedPosition == event.getIndex()) {
                StreamProduct item = mRecycleAdapter.getItem(mClickedPosition);
                if (item != null && item.getItem() != null) {
                    item.getItem().setPaid(true);
                }
            }
        }
    }

}
