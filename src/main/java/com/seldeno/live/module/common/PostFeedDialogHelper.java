/*
 * Builds and shows a bottom dialog of post actions for the current user. showPostButtons inflates
 * the layout, decides from a stored flag whether to lay a guide image over the header, then builds
 * a list of PostButton entries from the user's role flags and hands it to a grid RecyclerView.
 * Taps are dispatched by each button's label string: the four content actions go to the caller's
 * OnPostClickListener and close the dialog, while the three dream entries open web pages and leave
 * it open. The label constants therefore also serve as the dispatch keys.
 */
package com.seldeno.live.module.common;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.widget.GuidePopup;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.bean.PostButton;

import java.util.ArrayList;
import java.util.List;

public class PostFeedDialogHelper {

    /**
     * These labels are shown on the buttons and are also the case keys in the click switch, so
     * they must stay compile-time constants and distinct from each other, or two buttons would
     * land in the same branch.
     */
    private static final String StreamText = "直播";
    private static final String ProductText = "产品";
    private static final String VideoText = "视频";
    private static final String MultiContentText = "图文";

    /**
     * Labels for the three dream entries, which are added for every user and open in-app web pages
     * instead of calling the listener.
     */
    private static final String MENG1_Text = "填梦";
    private static final String MENG2_Text = "解梦";
    private static final String MENG3_Text = "圆梦喜包包";


    /**
     * showProduct lets the caller hide the product button even when the user's role permits it. If
     * listener is null, taps on the grid do nothing and the dialog stays open.
     */
    public static void showPostButtons(final Activity context, boolean showProduct, final OnPostClickListener listener) {

        View content = View.inflate(context, R.layout.act_feed_post, null);
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(content)
                .create();

        // Role flags are read once when the dialog opens, so role changes while it is up do not
        // change its buttons.
        final boolean canPostProduct = UserConfig.getUserInfo().hasPostProduct();
        RecyclerView postActions = (RecyclerView) content.findViewById(R.id.postActions);
        final ImageView fg_guide = (ImageView) content.findViewById(R.id.fg_guide);
        final ImageView iv_top_bg = (ImageView) content.findViewById(R.id.iv_top_bg);
        boolean yunNv = UserConfig.getUserInfo().isYunNv();
        boolean editor = UserConfig.getUserInfo().isEditor();
        boolean merchant = UserConfig.getUserInfo().isMerchant();
        // This branch runs only the first time: the guide image replaces the header background,
        // and the flag is written straight away, so later openings skip it even if the guide was
        // never tapped.
        if (!AppConfig.hasShowPostProductGuide()) {
            fg_guide.setVisibility(View.VISIBLE);
            iv_top_bg.setVisibility(View.GONE);
            // The broadest role is checked first. An editor who is also a merchant gets the
            // combined guide even without product permission. A merchant alone needs
            // canPostProduct, and one without it falls through to the editor, yunNv, then the
            // default image.
            if (editor&&merchant) {//编辑和商家
                fg_guide.setImageResource(R.drawable.guide_post_tip_with_all);
            } else if (merchant && canPostProduct) {//商家
                fg_guide.setImageResource(R.drawable.guide_post_tip_with_product);
            } else if(editor){
                fg_guide.setImageResource(R.drawable.guide_post_tip_with_editor);
            }else if(yunNv){
                fg_guide.setImageResource(R.drawable.guide_post_tip_host_noly);
            }else{
                fg_guide.setImageResource(R.drawable.guide_post_tip_no_product);
            }
            AppConfig.setHasShowPostProductPage();
            // Tapping the guide hides it and reveals the header background.
            fg_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fg_guide.setVisibility(View.GONE);
                    iv_top_bg.setVisibility(View.VISIBLE);
                }
            });
        } else {
            fg_guide.setVisibility(View.GONE);
            // On later openings the header background appears only when BaseAppCons.IS_LVSHANG is
            // set.
            if (BaseAppCons.IS_LVSHANG) {
                iv_top_bg.setVisibility(View.VISIBLE);
            } else {
                iv_top_bg.setVisibility(View.GONE);
            }
        }

        // The order of adds is the grid order: stream first, then the role-dependent items, then
        // the three dream entries.
        final List<PostButton> bottomTabs = new ArrayList<>();
        //直播
        bottomTabs.add(new PostButton(StreamText, 0, R.drawable.ic_post_stream_selector));
        //视频
        if (yunNv || editor||merchant) {
            bottomTabs.add(new PostButton(VideoText, 0, R.drawable.ic_post_video_selector));
        }
        //图文:编辑有图文的权限
        if (editor) {
            bottomTabs.add(new PostButton(MultiContentText, 0, R.drawable.ic_post_multicontent_select));
        }
        //产品:商家有产品的权限
        if (merchant && canPostProduct && showProduct) {
            bottomTabs.add(new PostButton(ProductText, 0, R.drawable.ic_post_product_select));
        }
        bottomTabs.add(new PostButton(MENG1_Text, 0, R.drawable.icon_tian_meng)); //填梦
        bottomTabs.add(new PostButton(MENG2_Text, 0, R.drawable.icon_huan_meng));//解梦
        bottomTabs.add(new PostButton(MENG3_Text, 0, R.drawable.icon_xiehou_meng));//圆梦喜包包

        // The span is the item count capped at 4. The list always holds at least four entries
        // (stream plus the three dream ones), so this yields 4 columns; for example, 7 items fill
        // one row of 4 and one of 3.
        postActions.setLayoutManager(new GridLayoutManager(context, bottomTabs.size() > 4 ? 4 : bottomTabs.size()));
        postActions.setHasFixedSize(true);
        PostAdapter adapter = new PostAdapter();
        postActions.setAdapter(adapter);
        adapter.addData(bottomTabs);
        postActions.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                PostButton item = adapter.getItem(position);
                if (listener != null && item != null) {
                    // Content actions close the dialog after notifying the listener. The dream
                    // cases clear this so the dialog is still there when the user returns from the
                    // web page.
                    boolean dismissDialog = true;
                    switch (item.getTabName()) {
                        case StreamText:
                            listener.onPostStream();
                            break;
                        case VideoText:
                            listener.onPostVideo();
                            break;
                        case MultiContentText:
                            listener.onPostArticle();
                            break;
                        case ProductText:
                            listener.onPostProduct();
                            break;
                        case MENG1_Text:
                            dismissDialog = false;
                            // Opens a WebViewActivity titled with the label and loading the URL
                            // from Api. Each dream entry follows the same pattern with its own
                            // URL.
                            context.startActivity(WebViewActivity.newIntent(context, MENG1_Text, Api.getDreamReleaseH5Url()));
                            break;
                        case MENG2_Text:
                            dismissDialog = false;
                            context.startActivity(WebViewActivity.newIntent(context, MENG2_Text, Api.getDreamExchangeH5Url()));
                            break;
                        case MENG3_Text:
                            dismissDialog = false;
                            context.startActivity(WebViewActivity.newIntent(context, MENG3_Text, Api.getDreamListH5Url()));
                            break;
                    }
                    if (dismissDialog) {
                        bottomDialog.dismiss();
                    }
                }
            }
        });
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }


    private void showGuide(Activity activity, boolean isMerchant) {
        if (!AppConfig.hasShowPostProductGuide()) {
            new GuidePopup(activity, isMerchant ? R.drawable.guide_post_tip_with_product : R.drawable.guide_post_tip_no_product,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).showPopupWindow();
            AppConfig.setHasShowPostProductPage();
        }
    }


    /**
     * Callbacks for the four content actions only; the dream entries are handled inside the dialog
     * and never reach it.
     */
    public interface OnPostClickListener {
        void onPostStream();

        void onPostVideo();

        void onPostProduct();

        void onPostArticle();

    }

    /**
     * Gives every callback an empty body, so a subclass can override just the ones it uses.
     */
    public class OnPostAdapter implements OnPostClickListener {
        @Override
        public void onPostStream() {

        }

        @Override
        public void onPostVideo() {

        }

        @Override
        public void onPostProduct() {

        }

        @Override
        public void onPostArticle() {

        }
    }
}
