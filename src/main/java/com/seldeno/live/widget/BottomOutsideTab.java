/*
 * A bottom tab bar view that inflates one fixed layout holding four selectable tabs and a center
 * publish button, then fills it from a list of 3 or 5 ButtonAction items. setButtons copies the
 * list into mButtonActionList and calls setButtonData, which binds icons, titles and click
 * handlers and then highlights index 0 through selectButton. A click on a regular tab first calls
 * selectButton and then notifies the listener with isPublish false. A click on the publish icon
 * only notifies the listener, with isPublish true, and leaves the highlight where it was. The
 * style setters work on their own and null-check their views.
 */
package com.seldeno.live.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions map to views by list size. With 3 items, 0 is home, 1 is publish and 2 is user. With 5
 * items, 0 is home, 1 is second, 2 is publish, 3 is third and 4 is user.
 */
public class BottomOutsideTab extends FrameLayout {

    /**
     * Each regular tab is a container plus an icon and a text. selectButton sets the selected
     * state on both the container and the text, so selector backgrounds and ColorStateList text
     * colors can follow it.
     */
    private LinearLayout mLlHomeTab;
    private ImageView mIvHomeIcon;
    private TextView mTvHomeText;

    private LinearLayout mLlSecondTab;
    private ImageView mIvSecondIcon;
    private TextView mTvSecondText;

    private LinearLayout mLlThirdTab;
    private ImageView mIvThirdIcon;
    private TextView mTvThirdText;

    private LinearLayout mLlUserTab;
    private ImageView mIvUserIcon;
    private TextView mTvUserText;

    /**
     * The publish container holds the center icon and an optional title. Only the icon gets a
     * click handler in setButtonData.
     */
    private LinearLayout mFlPublishTab;
    private ImageView mIvPublishIcon;
    private TextView mTvPublishText;

    private View mIvCenter;

    /**
     * This is the background of the whole bar, changed only through setTabBackground.
     */
    private LinearLayout mLlTabBg;

    /**
     * Each click handler reads this field at click time, so the listener may be set before or
     * after setButtons. A null value only suppresses notifications.
     */
    private OnButtonClickListener mButtonClickListener;

    /**
     * Null until the first setButtons call that passes the size check. selectButton returns early
     * while it is null or empty, so calling it before setButtons does nothing.
     */
    private List<ButtonAction> mButtonActionList;

    public BottomOutsideTab(@NonNull Context context) {
        this(context, null);
    }

    public BottomOutsideTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whichever constructor the
     * platform uses.
     */
    public BottomOutsideTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        // The layout is inflated with this view as root, so its children attach directly to the
        // FrameLayout and the findViewById calls below can resolve them.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_center_outside_bottom_tab_5, this);

        mLlTabBg = findViewById(R.id.ll_tab_bg);

        mLlHomeTab = findViewById(R.id.ll_home_tab);
        mIvHomeIcon = findViewById(R.id.iv_home_icon);
        mTvHomeText = findViewById(R.id.tv_home_text);

        mLlSecondTab = findViewById(R.id.ll_second_tab);
        mIvSecondIcon = findViewById(R.id.iv_second_icon);
        mTvSecondText = findViewById(R.id.tv_second_text);

        mIvCenter = findViewById(R.id.iv_center);

        mLlThirdTab = findViewById(R.id.ll_third_tab);
        mIvThirdIcon = findViewById(R.id.iv_third_icon);
        mTvThirdText = findViewById(R.id.tv_third_text);

        mLlUserTab = findViewById(R.id.ll_user_tab);
        mIvUserIcon = findViewById(R.id.iv_user_icon);
        mTvUserText = findViewById(R.id.tv_user_text);

        mFlPublishTab = findViewById(R.id.fl_publish_tab);
        mIvPublishIcon = findViewById(R.id.iv_publish_icon);
        mTvPublishText = findViewById(R.id.tv_publish_title);
    }

    /**
     * This changes the background of the whole publish container, not just its icon.
     */
    public void setCenterButtonBackground(@DrawableRes int bgResId) {
        if (mFlPublishTab != null) {
            mFlPublishTab.setBackgroundResource(bgResId);
        }
    }

    public void setTabBackground(@DrawableRes int bgResId) {
        if (mLlTabBg != null) {
            mLlTabBg.setBackgroundResource(bgResId);
        }
    }

    /**
     * The same drawable resource goes to all four regular tabs. With a selector drawable, each
     * tab's look then follows the setSelected calls made in selectButton. The publish container is
     * left unchanged.
     */
    public void setItemSelector(@DrawableRes int bgResId) {
        if (mLlHomeTab != null) {
            mLlHomeTab.setBackgroundResource(bgResId);
        }

        if (mLlSecondTab != null) {
            mLlSecondTab.setBackgroundResource(bgResId);
        }

        if (mLlThirdTab != null) {
            mLlThirdTab.setBackgroundResource(bgResId);
        }

        if (mLlUserTab != null) {
            mLlUserTab.setBackgroundResource(bgResId);
        }
    }

    /**
     * A plain int color paints all four tab titles the same in every state, so the selected title
     * no longer stands out. The publish title is not touched.
     */
    public void setItemTextColor(@ColorInt int textColor) {
        if (mTvHomeText != null) {
            mTvHomeText.setTextColor(textColor);
        }

        if (mTvSecondText != null) {
            mTvSecondText.setTextColor(textColor);
        }

        if (mTvThirdText != null) {
            mTvThirdText.setTextColor(textColor);
        }

        if (mTvUserText != null) {
            mTvUserText.setTextColor(textColor);
        }
    }

    /**
     * Unlike the int overload, a ColorStateList lets each title's color follow the selected state
     * that selectButton sets.
     */
    public void setItemTextColor(ColorStateList colorStateList) {
        if (mTvHomeText != null) {
            mTvHomeText.setTextColor(colorStateList);
        }

        if (mTvSecondText != null) {
            mTvSecondText.setTextColor(colorStateList);
        }

        if (mTvThirdText != null) {
            mTvThirdText.setTextColor(colorStateList);
        }

        if (mTvUserText != null) {
            mTvUserText.setTextColor(colorStateList);
        }
    }

    public void setButtons(final List<ButtonAction> buttons) {
        // An empty list returns here and leaves the current buttons, handlers and highlight
        // unchanged.
        if (CommonOtherUtils.isEmpty(buttons)) {
            return;
        }

        // Only 3- or 5-button layouts are supported; the middle button is the publish button
        int size = buttons.size();
        // For example, a 4-item list returns here and keeps whatever was bound before.
        if (size != 3 && size != 5) {
            return;
        }

        // The list is created once and then cleared and refilled. Adding or removing items in the
        // caller's list later does not change what selectButton and the click handlers read.
        if (mButtonActionList == null) {
            mButtonActionList = new ArrayList<>();
        }
        mButtonActionList.clear();
        mButtonActionList.addAll(buttons);

        // Passing the stored list means the click handlers created inside setButtonData and
        // selectButton read the same list.
        setButtonData(mButtonActionList);
    }

    /**
     * Only the size is branched on: exactly 3 takes the first branch, and anything else is treated
     * as 5. Regular icons are first loaded with their unselected URL, and the final
     * selectButton(0) reloads home with its selected URL.
     */
    private void setButtonData(final List<ButtonAction> buttons) {
        if (buttons.size() == 3) {
            // Switching to 3 hides the second and third tabs. The 5-item branch sets them visible
            // again, so calls can alternate between sizes.
            mLlSecondTab.setVisibility(View.GONE);
            mLlThirdTab.setVisibility(View.GONE);

            ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, buttons.get(0).getTabUnSelectUrl());
            mTvHomeText.setText(buttons.get(0).getTabName());
            // The listener reads from the list passed in here, which is the copy kept in
            // mButtonActionList that selectButton also reads from.
            mLlHomeTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(0);
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(0, buttons.get(0), false);
                    }
                }
            });

            // The publish icon always shows its selected URL because it never takes part in
            // selection.
            ImageLoadUtil.loadImage(getContext(), mIvPublishIcon, buttons.get(1).getTabSelectUrl());
            // The handler sits on the icon, not the container, and does not call selectButton.
            // Tapping publish therefore keeps the current tab highlighted.
            mIvPublishIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(1, buttons.get(1), true);
                    }
                }
            });
            // The title is hidden for an empty name. The else branch must set it VISIBLE again
            // because an earlier call may have hidden it.
            if (TextUtils.isEmpty(buttons.get(1).getTabName())) {
                mTvPublishText.setVisibility(View.GONE);
            } else {
                mTvPublishText.setVisibility(View.VISIBLE);
                mTvPublishText.setText(buttons.get(1).getTabName());
            }

            ImageLoadUtil.loadImage(getContext(), mIvUserIcon, buttons.get(2).getTabUnSelectUrl());
            mTvUserText.setText(buttons.get(2).getTabName());
            mLlUserTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(2);
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(2, buttons.get(2), false);
                    }
                }
            });
        } else {
            // These tabs are made visible again in case an earlier 3-item call hid them.
            mLlSecondTab.setVisibility(View.VISIBLE);
            mLlThirdTab.setVisibility(View.VISIBLE);

            ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, buttons.get(0).getTabUnSelectUrl());
            mTvHomeText.setText(buttons.get(0).getTabName());
            mLlHomeTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(0);
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(0, buttons.get(0), false);
                    }
                }
            });

            ImageLoadUtil.loadImage(getContext(), mIvSecondIcon, buttons.get(1).getTabUnSelectUrl());
            mTvSecondText.setText(buttons.get(1).getTabName());
            mLlSecondTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(1);

                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(1, buttons.get(1), false);
                    }
                }
            });

            // In 5-item mode the publish button is at index 2, which is why the third and user
            // tabs use indexes 3 and 4.
            ImageLoadUtil.loadImage(getContext(), mIvPublishIcon, buttons.get(2).getTabSelectUrl());
            mIvPublishIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(2, buttons.get(2), true);
                    }
                }
            });
            if (TextUtils.isEmpty(buttons.get(2).getTabName())) {
                mTvPublishText.setVisibility(View.GONE);
            } else {
                mTvPublishText.setVisibility(View.VISIBLE);
                mTvPublishText.setText(buttons.get(2).getTabName());
            }

            ImageLoadUtil.loadImage(getContext(), mIvThirdIcon, buttons.get(3).getTabUnSelectUrl());
            mTvThirdText.setText(buttons.get(3).getTabName());
            mLlThirdTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(3);

                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(3, buttons.get(3), false);
                    }
                }
            });

            ImageLoadUtil.loadImage(getContext(), mIvUserIcon, buttons.get(4).getTabUnSelectUrl());
            mTvUserText.setText(buttons.get(4).getTabName());
            mLlUserTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(4);
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onButtonClicked(4, buttons.get(4), false);
                    }
                }
            });
        }

        // This sets the starting highlight. With 5 items, home loads list item 0's selected URL,
        // while items 1, 3 and 4 keep their unselected URLs.
        selectButton(0);
    }

    /**
     * This reloads every regular tab icon and sets the selected flags, so each call triggers
     * several image loads. It is public, so callers can sync the highlight without a click.
     * Indexes are read from mButtonActionList, which holds whatever setButtons last stored.
     */
    public void selectButton(int selectIndex) {
        if (CommonOtherUtils.isEmpty(mButtonActionList)) {
            return;
        }

        // In 3-item mode any index other than 0, including 1 (publish) or an out-of-range value,
        // highlights the user tab.
        if (mButtonActionList.size() == 3) {
            if (selectIndex == 0) {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(2).getTabUnSelectUrl());

                mLlHomeTab.setSelected(true);
                mLlUserTab.setSelected(false);
                mTvHomeText.setSelected(true);
                mTvUserText.setSelected(false);

            } else {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(2).getTabSelectUrl());

                mLlHomeTab.setSelected(false);
                mLlUserTab.setSelected(true);
                mTvHomeText.setSelected(false);
                mTvUserText.setSelected(true);
            }
        } else {
            // In 5-item mode indexes 0, 1 and 3 pick their own tab, and every other value falls to
            // the last branch.
            if (selectIndex == 0) {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvSecondIcon, mButtonActionList.get(1).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvThirdIcon, mButtonActionList.get(3).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(4).getTabUnSelectUrl());

                mLlHomeTab.setSelected(true);
                mLlSecondTab.setSelected(false);
                mLlThirdTab.setSelected(false);
                mLlUserTab.setSelected(false);
                mTvHomeText.setSelected(true);
                mTvSecondText.setSelected(false);
                mTvThirdText.setSelected(false);
                mTvUserText.setSelected(false);
            } else if (selectIndex == 1) {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvSecondIcon, mButtonActionList.get(1).getTabSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvThirdIcon, mButtonActionList.get(3).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(4).getTabUnSelectUrl());

                mLlHomeTab.setSelected(false);
                mLlSecondTab.setSelected(true);
                mLlThirdTab.setSelected(false);
                mLlUserTab.setSelected(false);
                mTvHomeText.setSelected(false);
                mTvSecondText.setSelected(true);
                mTvThirdText.setSelected(false);
                mTvUserText.setSelected(false);
            } else if (selectIndex == 3) {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvSecondIcon, mButtonActionList.get(1).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvThirdIcon, mButtonActionList.get(3).getTabSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(4).getTabUnSelectUrl());

                mLlHomeTab.setSelected(false);
                mLlSecondTab.setSelected(false);
                mLlThirdTab.setSelected(true);
                mLlUserTab.setSelected(false);
                mTvHomeText.setSelected(false);
                mTvSecondText.setSelected(false);
                mTvThirdText.setSelected(true);
                mTvUserText.setSelected(false);
            } else {
                ImageLoadUtil.loadImage(getContext(), mIvHomeIcon, mButtonActionList.get(0).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvSecondIcon, mButtonActionList.get(1).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvThirdIcon, mButtonActionList.get(3).getTabUnSelectUrl());
                ImageLoadUtil.loadImage(getContext(), mIvUserIcon, mButtonActionList.get(4).getTabSelectUrl());

                mLlHomeTab.setSelected(false);
                mLlSecondTab.setSelected(false);
                mLlThirdTab.setSelected(false);
                mLlUserTab.setSelected(true);
                mTvHomeText.setSelected(false);
                mTvSecondText.setSelected(false);
                mTvThirdText.setSelected(false);
                mTvUserText.setSelected(true);
            }
        }

    }

    /**
     * Replaces any earlier listener; handlers already bound pick up the new one at their next
     * click.
     */
    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }

    /**
     * position is the index into the list given to setButtons, and buttonAction is the item at
     * that index in the stored copy. isPublish is true only for the center icon.
     */
    public interface OnButtonClickListener {
        void onButtonClicked(int position, final ButtonAction buttonAction, boolean isPublish);
    }
}
