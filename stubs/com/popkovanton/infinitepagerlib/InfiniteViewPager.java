// Replacement for the infinite pager library's InfiniteViewPager: a ViewPager whose pages loop
// (past the last comes the first again, before the first the last) with an indicator of one dot
// per real page at its bottom. The adapter's page changes show at once; updateIndicator()
// refreshes the dots. getAdapter() gives the adapter set; getCurrentItem() is the looping position
// (the real page is getCurrentItem() % getAdapter().getCount()).
package com.popkovanton.infinitepagerlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InfiniteViewPager extends ViewPager {

    /** The pager holds this many rounds of the real pages and starts in the middle one. */
    private static final int ROUNDS = 100;

    /** Child 0: one dot per real page, the current one selected. */
    private final LinearLayout indicator;
    private LoopAdapter loopAdapter;

    public InfiniteViewPager(Context context) {
        this(context, null);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.isDecor = true;
        addView(indicator, params);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Near either end of the rounds, jump back to the same page in the middle one.
                int count = getRealCount();
                int item = getCurrentItem();
                if (state == SCROLL_STATE_IDLE && count > 0
                        && (item < count || item >= count * (ROUNDS - 1))) {
                    setCurrentItem(middle(count) + item % count, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            loopAdapter.release();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            setCurrentItem(middle(getRealCount()), false);
        }
        updateIndicator();
    }

    /** The adapter given to setAdapter (the pager itself shows it through a looping one). */
    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.adapter;
    }

    /** Rebuilds the dots for the adapter's current real page count. */
    public void updateIndicator() {
        int count = getRealCount();
        indicator.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackground(dotDrawable(size));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size);
            indicator.addView(dot, params);
        }
        selectDot();
    }

    private void selectDot() {
        int count = indicator.getChildCount();
        for (int i = 0; i < count; i++) {
            indicator.getChildAt(i).setSelected(i == getCurrentItem() % count);
        }
    }

    private int getRealCount() {
        return loopAdapter == null ? 0 : loopAdapter.adapter.getCount();
    }

    private static int middle(int count) {
        return count * (ROUNDS / 2);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static StateListDrawable dotDrawable(int size) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, oval(Color.WHITE, size));
        drawable.addState(new int[0], oval(Color.argb(128, 64, 64, 64), size));
        return drawable;
    }

    private static GradientDrawable oval(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }

    /** Shows the real adapter's pages ROUNDS times over, page i at positions i, i + count, ... */
    private final class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;
        private int lastCount;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                int item = getCurrentItem();
                int oldCount = lastCount;
                notifyDataSetChanged();
                int count = lastCount;
                if (count > 0) {
                    int page = oldCount > 0 ? item % oldCount : 0;
                    setCurrentItem(middle(count) + Math.min(page, count - 1), false);
                }
                selectDot();
            }
        };

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            lastCount = adapter.getCount();
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            lastCount = adapter.getCount();
            return lastCount * ROUNDS;
        }

        private int real(int position) {
            int count = adapter.getCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = adapter.getItemPosition(object);
            return position == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(real(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
