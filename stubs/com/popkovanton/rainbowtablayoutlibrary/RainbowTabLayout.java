// Replacement for the rainbow tab layout library's RainbowTabLayout: one tab per page title of the
// ViewPager given to setViewPager, each on its own background colour (setBackgroundTabColors, used
// in turn), the current tab marked by a bar in the indicator colour (setIndicatorColors). A tap on
// a tab selects its page; a swipe of the pager moves the mark.
package com.popkovanton.rainbowtablayoutlibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RainbowTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int[] tabColors = {Color.LTGRAY};
    private int indicatorColor = Color.WHITE;

    private final DataSetObserver titlesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public RainbowTabLayout(Context context) {
        this(context, null);
    }

    public RainbowTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(titlesObserver);
        }
        this.viewPager = viewPager;
        adapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(titlesObserver);
        }
        populateTabs();
    }

    public void setBackgroundTabColors(int... colors) {
        if (colors != null && colors.length > 0) {
            tabColors = colors.clone();
        }
        populateTabs();
    }

    public void setIndicatorColors(int color) {
        indicatorColor = color;
        populateTabs();
    }

    private void populateTabs() {
        strip.removeAllViews();
        if (adapter == null) {
            return;
        }
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            int color = tabColors[i % tabColors.length];
            tab.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setBackground(tabBackground(color));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0 && position < strip.getChildCount()) {
            TextView tab = (TextView) strip.getChildAt(position);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /** The tab's colour; when selected, with a bar in the indicator colour along its bottom. */
    private Drawable tabBackground(int color) {
        LayerDrawable marked = new LayerDrawable(new Drawable[]{new ColorDrawable(indicatorColor), new ColorDrawable(color)});
        marked.setLayerInset(1, 0, 0, 0, dp(4));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, marked);
        background.addState(new int[0], new ColorDrawable(color));
        return background;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
