// Stand-in for the auto image slider library (not served): shows its adapter's items a page at a
// time, turns the pages on a timer once started, and draws a dot per page that can be clicked.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    /** setAutoCycleDirection: turn to the last page, then back to the first, and so on. */
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;
    private static final long SCROLL_TIME_MS = 2000;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius = 4 * getResources().getDisplayMetrics().density;
    private int pageCount;
    private int currentPage;
    private int step = 1;
    private int autoCycleDirection;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private DrawController.ClickListener indicatorClickListener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH
                        && (currentPage + step < 0 || currentPage + step >= pageCount)) {
                    step = -step;
                }
                setCurrentPagePosition((currentPage + step + pageCount) % pageCount);
            }
            postDelayed(this, SCROLL_TIME_MS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setSliderAdapter(SliderViewAdapter adapter) {
        removeAllViews();
        pageCount = adapter.getCount();
        for (int position = 0; position < pageCount; position++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
        setCurrentPagePosition(0);
    }

    /**
     * Pages switch at once by hiding the others here, while the library's slider scrolls to the
     * page.
     */
    public void setCurrentPagePosition(int position) {
        currentPage = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        invalidate();
    }

    /**
     * Ignored in this stub, unlike the library, which changes how the indicator dots animate.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * Ignored in this stub, unlike the library, which installs the matching page transformer.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, SCROLL_TIME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private float dotX(int index) {
        return getWidth() / 2f + (index - (pageCount - 1) / 2f) * dotRadius * 4;
    }

    private float dotY() {
        return getHeight() - dotRadius * 3;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < pageCount; i++) {
            dotPaint.setColor(i == currentPage ? selectedColor : unselectedColor);
            canvas.drawCircle(dotX(i), dotY(), dotRadius, dotPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch is taken here, so pages can neither be swiped nor get their own clicks,
        // unlike the library, whose pages can be swiped.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && indicatorClickListener != null
                && Math.abs(event.getY() - dotY()) <= dotRadius * 2) {
            for (int i = 0; i < pageCount; i++) {
                if (Math.abs(event.getX() - dotX(i)) <= dotRadius * 2) {
                    indicatorClickListener.onIndicatorClicked(i);
                }
            }
        }
        return true;
    }
}
