/*
 * Multi-type adapter that draws each RichObject with the layout for its item type and keeps the
 * object in step with the screen. Edit fields write their text back into description as the user
 * types, images record their measured size, and each bind stamps the matching string type key.
 * mData is the one list shared by every operation: drags reorder it through onItemDragMoving,
 * additions and removals go through the base adapter, and getEditList takes a filtered snapshot of
 * it for the result.
 */
package com.seldeno.baseapplib.module.content.richeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.content.richeditor.RichObject;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RichTypeAdapter extends BaseMultiItemQuickAdapter<RichObject, BaseViewHolder> {
    public RichTypeAdapter() {
        // Starts with no data and registers one layout for each of the four numeric types.
        super(null);
        addItemType(RichObject.TITLE, R.layout.base_lib_item_rich_edit_title);
        addItemType(RichObject.TEXT, R.layout.base_lib_item_rich_edit_text);
        addItemType(RichObject.IMG, R.layout.base_lib_item_rich_edit_image);
        addItemType(RichObject.VIDEO, R.layout.base_lib_item_rich_edit_video);
    }


    public void addLocalImages(List<String> pathList) {
        // Adds one IMG block per path, in order, with the path as description; a null or empty
        // list adds nothing.
        if (!CommonOtherUtils.isEmpty(pathList)) {
            List<RichObject> richObjectList = new ArrayList<>();
            for (String path : pathList) {
                RichObject richObject = new RichObject(RichObject.IMG);
                richObject.setDescription(path);
                richObjectList.add(richObject);
            }
            addData(richObjectList);
        }
    }

    public ArrayList<RichObject> getEditList() {
        // Builds a new list holding the same object references in the current mData order, so
        // reordering by drag carries into the result.
        ArrayList<RichObject> selectList = new ArrayList<>();
        for (RichObject richObject : mData) {
            if (!TextUtils.isEmpty(richObject.getDescription())) {
                selectList.add(richObject);
            }
        }
        return selectList;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getView gives null for views that are absent from this row's layout, so each field is
        // checked first; the disable and re-enable leaves the field enabled.
        EditText etTitle = holder.getView(R.id.et_title);
        EditText etContent = holder.getView(R.id.et_description);
        if (etTitle != null) {
            etTitle.setEnabled(false);
            etTitle.setEnabled(true);
        }

        if (etContent != null) {
            etContent.setEnabled(false);
            etContent.setEnabled(true);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, RichObject richObject) {
        switch (holder.getItemViewType()) {
            case RichObject.TITLE:
                // Stamping the key on every bind means the serialized result carries the block
                // type as text as well as the number.
                richObject.setType(RichObject.TITLE_KEY);
                final EditText title = holder.getView(R.id.et_title);
                //必须先移除TextWatch，不然会多次setText()，引起循环调用onTextChanged，造成混乱
                title.removeTextChangedListener((TextWatcher) title.getTag());
                //赋值内容
                if (!TextUtils.isEmpty(richObject.getDescription())) {
                    title.setText(richObject.getDescription());
                } else {
                    title.setText("");
                }
                //重新绑定TextWatch
                TextWatcher titleWatcher = new com.seldeno.commonlib.util.TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // The watcher holds this bind's richObject, so a recycled row must drop
                        // its old watcher first, or typing would also overwrite the previous
                        // block.
                        richObject.setDescription(title.getText().toString());
                    }
                };
                title.addTextChangedListener(titleWatcher);
                //把TextWatch设置为TextView的Tag，方便更改
                title.setTag(titleWatcher);
                holder.addOnClickListener(R.id.iv_delete_title);
                break;
            case RichObject.TEXT:
                richObject.setType(RichObject.TEXT_KEY);
                final EditText content = holder.getView(R.id.et_description);
                //必须先移除TextWatch，不然会多次setText()，引起循环调用onTextChanged，造成混乱
                content.removeTextChangedListener((TextWatcher) content.getTag());
                //赋值内容
                if (!TextUtils.isEmpty(richObject.getDescription())) {
                    content.setText(richObject.getDescription());
                } else {
                    content.setText("");
                }
                //重新绑定TextWatch
                TextWatcher descriptionWatcher = new com.seldeno.commonlib.util.TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        richObject.setDescription(content.getText().toString());
                    }
                };
                content.addTextChangedListener(descriptionWatcher);
                //把TextWatch设置为TextView的Tag，方便更改
                content.setTag(descriptionWatcher);
                holder.addOnClickListener(R.id.iv_delete_description);
                break;
            case RichObject.IMG:
                richObject.setType(RichObject.IMG_KEY);
                ImageView image = holder.getView(R.id.img_edit);
                if (!TextUtils.isEmpty(richObject.getDescription())) {
                    // With a known size the image loads plainly; otherwise the listener stores the
                    // intrinsic size, so a fresh upload with 0x0 takes the listener path once and
                    // the plain path on later binds.
                    if (richObject.getWidth() > 0 && richObject.getHeight() > 0) {
                        //加载图片,有宽高进行图片的缓存
                        ImageLoadUtil.loadImage(mContext,
                                image, richObject.getDescription(),
                                R.color.util_lib_gray_f4f4f4,
                                false);
                    } else {
                        ImageLoadUtil.loadImageWithListener(mContext,
                                image, richObject.getDescription(),
                                new ImageLoadUtil.OnLoadResourceListener() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource) {
                                        if (resource != null) {
                                            richObject.setWidth(resource.getIntrinsicWidth());
                                            richObject.setHeight(resource.getIntrinsicHeight());
                                        }
                                    }
                                });
                    }
                }
                holder.addOnClickListener(R.id.iv_delete_image);
                break;
            case RichObject.VIDEO:
                richObject.setType(RichObject.VIDEO_KEY);
                NiceVideoPlayer videoPlayer = holder.getView(R.id.nice_video_player);
                // A new controller with screen switching and sharing turned off is attached on
                // every bind.
                TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
                controller.setCanChangeScreen(false);
                controller.setShowShare(false);
                videoPlayer.setController(controller);

                ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                // Width is the screen width minus 13dp on each side, and height keeps 16:9; for
                // example, a 1080px screen at 3x density gives 1080 - 78 = 1002 wide and 563 high.
                layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - (DensityUtil.dip2px(13) * 2);
                layoutParams.height = (int) (layoutParams.width * 9.0f / 16.0f);
                videoPlayer.setLayoutParams(layoutParams);

                // The description is used as the video source.
                videoPlayer.setUp(richObject.getDescription(), null);
                holder.addOnClickListener(R.id.iv_delete_video);
                break;
            default:
                break;
        }
    }

    /**
     * 处理拖动变换的时候,由于数据结构的改变(增加了header和footer),所带来的交换索引值的变化
     */
    public int getViewHolderPosition(RecyclerView.ViewHolder holder) {
        // Subtracts the header count so the result indexes mData rather than the adapter's rows.
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    /**
     * Returns true only when the data was actually moved, and false for equal or negative
     * positions.
     */
    public boolean onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = getViewHolderPosition(source);
        int toPosition = getViewHolderPosition(target);
        if (fromPosition >= 0 && toPosition >= 0) {
            if (fromPosition != toPosition) {
                //更换数据源中的数据Item的位置
                if (fromPosition < toPosition) {
                    // Adjacent swaps shift the block one step at a time: moving 1 to 3 swaps (1,2)
                    // and then (2,3), which equals removing it and inserting it at 3.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mData, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mData, i, i - 1);
                    }
                }
                //这里需要将 getHeaderViewsCount()=1考虑进行来,不然拖动时会出现 位置相差1的bug
                notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        }
        return false;
    }

}
