/*
 * A filter bar built as a vertical layout: a row of tabs, a one-dp underline, then a frame that
 * stacks the caller's content, a tinted mask and a frame of popup views. setDropDownMenu fills the
 * tabs and popups. Tapping a tab runs switchMenu, which shows that tab's popup and hides the
 * others. closeMenu or a tap on the mask hides everything, and the mask tap and a second tap on
 * the open tab also call the listener's relestData. A tab whose text differs from its entry in
 * mTabTexts keeps the selected colour after closing, so changed filters stay marked.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {
    private int dividerColor = 0xFFCCCCCC;
    private int textSelectedColor = 0xFF890C85;
    private int textUnselectedColor = 0xFF111111;
    private int menuUnSelIcon;
    private int menuSelectedIcon, menuUnselectedIcon;
    private int maskColor = 0x88888888;
    private int menuTextSize = 14;
    /**
     * Read from attributes. In non-CH mode, 0 makes tab 0 show headerTexts.get(1), or
     * nodatolistText in releseText; any other value uses headerTexts.get(2) or newText.get(0).
     */
    private int isOne;
    /**
     * Fraction of screen height given to the popup frame, e.g. 0.5 on a 1920 px tall screen gives
     * 960 px.
     */
    private float menuHeighPercent = 0.5f;

    private LinearLayout tabMenuView;
    private FrameLayout containerView, popupMenuViews;
    private View maskView;

    /**
     * Child index in tabMenuView of the open tab, or -1 when none is open; it is only ever set
     * from loops stepping by 2, so it is even and divided by 2 gives the tab's list index.
     */
    private int current_tab_position = -1;
    /**
     * Default text per tab; comparing a tab's shown text with its entry decides whether it is
     * drawn as an active filter.
     */
    List<String> mTabTexts;

    DropDownListener listener;
    boolean isCH;
    boolean noMr;

    public interface DropDownListener {
        public void relestData();
    }

    public void setCH(boolean isCH) {
        this.isCH = isCH;
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public void setNoMr(boolean b) {
        noMr = b;
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //为DropDownMenu添加自定义属性
        setOrientation(VERTICAL);
        mTabTexts = new ArrayList<String>();
        // Attributes are read before any child is built because the colours and sizes feed the tab
        // bar and underline created next.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        int underlineColor = a.getColor(11, 0xFFCCCCCC);
        dividerColor = a.getColor(0, dividerColor);
        textSelectedColor = a.getColor(9, textSelectedColor);
        textUnselectedColor = a.getColor(10, textUnselectedColor);
        int menuBackgroundColor = a.getColor(2, 0xffffffff);
        maskColor = a.getColor(1, maskColor);
        menuTextSize = a.getDimensionPixelSize(6, menuTextSize);
        menuSelectedIcon = a.getResourceId(5, menuSelectedIcon);
        isOne = a.getInteger(4, isOne);
        menuUnselectedIcon = a.getResourceId(8, menuUnselectedIcon);
        menuUnSelIcon = a.getResourceId(7, menuUnSelIcon);
        menuHeighPercent = a.getFloat(3, menuHeighPercent);
        a.recycle();

        //初始化tabMenuView并添加到DropDownMenu
        tabMenuView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        tabMenuView.setLayoutParams(params);
        // Fixed child order: tab bar at 0, underline at 1, container at 2; setDropDownMenu later
        // fills only the container.
        addView(tabMenuView, 0);

        //为tabMenuView添加下划线
        View underlineView = new View(getContext());
        underlineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(1)));
        underlineView.setBackgroundColor(underlineColor);
        addView(underlineView, 1);

        //初始化containerView并将其添加到DropDownMenu
        containerView = new FrameLayout(context);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(containerView, 2);
    }

    // 供外部调用的地方，初始化UI
    public void setDropDownMenu(List<String> headerTexts, List<String> tabTexts, List<View> popupViews, View contentView) {
        this.mTabTexts = tabTexts;
        //如果传进来的参数长度不一致就必须抛出异常
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        tabMenuView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(headerTexts, tabTexts, i);
        }
        containerView.removeAllViews();
        // FrameLayout draws later children on top, so content at 0 sits under the mask at 1, which
        // sits under the popup frame at 2.
        containerView.addView(contentView, 0);
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
                // A mask tap closes the menu and then reports through the listener, so setListener
                // must have been called first.
                listener.relestData();
            }
        });
        containerView.addView(maskView, 1);
        maskView.setVisibility(GONE);
        // The container was cleared above, so index 2 is normally already free for the new
        // one.
        if (containerView.getChildAt(2) != null) {
            containerView.removeViewAt(2);
        }
        popupMenuViews = new FrameLayout(getContext());
        // Height is screen height times menuHeighPercent, e.g. 1920 × 0.5 = 960 px, cut to an int.
        popupMenuViews.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (DeviceUtils.getScreenSize(getContext()).y * menuHeighPercent)));
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2);

        //将各个弹出窗口添加进来
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Popup i goes in at index i, matching the tab at child index 2i, which switchMenu
            // reaches as i / 2.
            popupMenuViews.addView(popupViews.get(i), i);
        }
    }

    public void setListener(DropDownListener lisetener) {
        this.listener = lisetener;
    }

    private void addTab(List<String> headerTexts, List<String> tabTexts, final int i) {
        final RightDrawableCenterTextView tab = new RightDrawableCenterTextView(getContext());
        tab.setMaxLines(1);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.RIGHT);
        tab.setMaxEms(4);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        // Zero width with weight 1 splits the bar equally, e.g. four tabs each get a quarter.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        tab.setTextColor(i == 0 ? textSelectedColor : textUnselectedColor);

        // In CH mode tab 3, at child index 6, starts highlighted unless noMr is set. Otherwise tab
        // 0 starts highlighted and shows a header text in place of its tab text.
        if (isCH) {
            tab.setTextColor(i == 3 && !noMr ? textSelectedColor : textUnselectedColor);
            tab.setText(tabTexts.get(i));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(i == 3 && !noMr ? menuUnSelIcon : menuUnselectedIcon), null);
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(i == 0 ? menuUnSelIcon : menuUnselectedIcon), null);
            tab.setTextColor(i == 0 ? textSelectedColor : textUnselectedColor);
            // Tab 0 shows headerTexts.get(1) when isOne is 0, otherwise headerTexts.get(2); every
            // other tab shows tabTexts.get(i).
            tab.setText(i == 0 ? isOne == 0 ? headerTexts.get(1) : headerTexts.get(2) : tabTexts.get(i));
        }
        tab.setCompoundDrawablePadding(10);
        tab.setPadding(0, dpTpPx(12), 0, dpTpPx(12));
        //为tab添加点击监听
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab);

        //如果不是最后一个tab的话，后面就加一个带有竖线的View
        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(dpTpPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabMenuView.addView(view);
        }
    }

    //设置当前tab项的title
    public void setTabText(String text) {
        // Changes only the open tab's text; its colour and icon are recomputed when closeMenu
        // runs.
        int position = current_tab_position;
        if (position != -1) {
            ((TextView) tabMenuView.getChildAt(position)).setText(text);
        }
    }

    //设置任意tab项的title
    public void setCurrentTabPositionUI(int position, String newText) {
        ((TextView) tabMenuView.getChildAt(position)).setText(newText);
        // position is a child index, not a tab index: 4 means the third tab and is compared with
        // mTabTexts.get(2).
        TextView tab = (TextView) tabMenuView.getChildAt(position);
        if (isCH) {
            // Selected colour and menuUnSelIcon when the text differs from its default, or always
            // for child 6 in CH mode without noMr.
            tab.setTextColor(!noMr && position == 6 || !tab.getText().toString().equals(mTabTexts.get(position / 2)) ? textSelectedColor : textUnselectedColor);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((!noMr && position == 6) || !tab.getText().toString().equals(mTabTexts.get(position / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

        } else {
            tab.setTextColor(!tab.getText().toString().equals(mTabTexts.get(position / 2)) ? textSelectedColor : textUnselectedColor);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(!tab.getText().toString().equals(mTabTexts.get(position / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

        }

    }

    public void setTabTexts(List<String> mTabArray) {
        this.mTabTexts = mTabArray;
    }

    public List<String> getmTabTexts() {
        return mTabTexts;
    }

    /**
     * newText needs one entry per tab, read at i / 2. Tab 0 shows nodatolistText when isOne is 0,
     * and it is the only tab drawn as selected. The open position is then reset to -1.
     */
    public void releseText(List<String> newText, String nodatolistText) {
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            tab.setText(i == 0 ? isOne == 0 ? nodatolistText : newText.get(i / 2) : newText.get(i / 2));
            tab.setTextColor(i == 0 ? textSelectedColor : textUnselectedColor);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(i == 0 ? menuUnSelIcon : menuUnselectedIcon), null);
        }
        this.mTabTexts = newText;
        current_tab_position = -1;
    }

    public void setTabClickable(boolean clickable) {
        // Stepping by 2 reaches only tabs, so dividers are left as they are.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            View tab = tabMenuView.getChildAt(i);
            tab.setClickable(clickable);
        }
    }

    public void closeMenu() {
        // Does nothing when no tab is open, so it can be called at any time.
        if (current_tab_position != -1) {
            TextView tab = (TextView) tabMenuView.getChildAt(current_tab_position);
            if (isCH) {
                tab.setTextColor(current_tab_position == 6 && !noMr || !tab.getText().toString().equals(mTabTexts.get(current_tab_position / 2)) ? textSelectedColor : textUnselectedColor);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((current_tab_position == 6 && !noMr) || !tab.getText().toString().equals(mTabTexts.get(current_tab_position / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

            } else {
                tab.setTextColor(!tab.getText().toString().equals(mTabTexts.get(current_tab_position / 2)) ? textSelectedColor : textUnselectedColor);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(!tab.getText().toString().equals(mTabTexts.get(current_tab_position / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

            }
            popupMenuViews.setVisibility(View.GONE);
            // The out animations are set after the views become GONE, so their visibility changes
            // at once while the animations are attached.
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    }

    public void setTextUnselectedColor(int color) {
        this.textUnselectedColor = color;
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }


    // 切换点击的tab对应的弹出菜单
    private void switchMenu(View target) {
        System.out.println(current_tab_position);
        // One pass over the tabs: the clicked one toggles, and every other one has its popup
        // hidden and its style recomputed, so at most one popup child stays visible.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            if (target == tabMenuView.getChildAt(i)) {
                if (current_tab_position == i) {
                    closeMenu();
                    listener.relestData();
                } else {
                    // The frame and mask animate in only when opening from the closed state;
                    // moving from one tab to another just shows the new popup child while the loop
                    // hides the old one.
                    if (current_tab_position == -1) {
                        popupMenuViews.setVisibility(View.VISIBLE);
                        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));

                        popupMenuViews.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    } else {
                        popupMenuViews.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    }
                    current_tab_position = i;
                    ((TextView) tabMenuView.getChildAt(i)).setTextColor(textSelectedColor);
                    ((TextView) tabMenuView.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuSelectedIcon), null);
                }
            } else {
                TextView tab = (TextView) tabMenuView.getChildAt(i);
                if (isCH) {
                    tab.setTextColor(!noMr && i == 6 || !tab.getText().toString().equals(mTabTexts.get(i / 2)) ? textSelectedColor : textUnselectedColor);
                    tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable((!noMr && i == 6) || !tab.getText().toString().equals(mTabTexts.get(i / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

                } else {
                    tab.setTextColor(!tab.getText().toString().equals(mTabTexts.get(i / 2)) ? textSelectedColor : textUnselectedColor);
                    tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(!tab.getText().toString().equals(mTabTexts.get(i / 2)) ? menuUnSelIcon : menuUnselectedIcon), null);

                }

                popupMenuViews.getChildAt(i / 2).setVisibility(View.GONE);

            }
        }
    }

    //dp转px
    public int dpTpPx(float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 0.5 dp at density 3 gives
        // 1.5 + 0.5, which is 2 px; at density 2 it gives 1.0 + 0.5, which is cut to 1 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics()) + 0.5);
    }
}
