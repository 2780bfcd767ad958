// Stand-in for the Scratchoff library (not served): touching the cover view scratches it away under
// the finger, showing the view behind it; past the threshold the cover clears and the completion
// callback runs once; reset() brings the cover back.
package com.jackpocket.scratchoff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.jackpocket.scratchoff.processors.ThresholdProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScratchoffController {

    /**
     * Scratching is counted on a 10 by 10 grid of cell centres, so the share moves in steps of
     * 0.01; the library measures the cover's pixels.
     */
    private static final int GRID = 10;
    private static final double THRESHOLD = 0.65;

    private final float brushRadius;
    private final boolean[][] cleared = new boolean[GRID][GRID];
    private final List<View.OnTouchListener> touchObservers = new ArrayList<>();
    private View scratchView;
    private Drawable cover;
    private Runnable completionCallback;
    private ThresholdProcessor.ScratchValueChangedListener valueChangedListener;
    private boolean completed;

    public ScratchoffController(Context context) {
        brushRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public ScratchoffController setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
        return this;
    }

    public ScratchoffController setScratchValueChangedListener(ThresholdProcessor.ScratchValueChangedListener listener) {
        this.valueChangedListener = listener;
        return this;
    }

    /** behindView is what the cover hides; it shows through the scratched cells. */
    @SuppressLint("ClickableViewAccessibility")
    public ScratchoffController attach(View scratchView, View behindView) {
        this.scratchView = scratchView;
        scratchView.setOnTouchListener((v, event) -> {
            for (View.OnTouchListener observer : new ArrayList<>(touchObservers)) {
                observer.onTouch(v, event);
            }
            // Each event clears only the cells within brushRadius of its own point, 24 dp times
            // density; a fast swipe leaves uncleared cells between events, where the library draws
            // the path between points.
            scratch(event.getX(), event.getY());
            return true;
        });
        reset();
        return this;
    }

    /** A fresh cover, drawn as the scratch view's background was, with nothing scratched. */
    public ScratchoffController reset() {
        Drawable background = scratchView.getBackground();
        if (!(background instanceof ScratchedDrawable)) {
            cover = background;
        }
        for (boolean[] row : cleared) {
            Arrays.fill(row, false);
        }
        completed = false;
        scratchView.setBackground(new ScratchedDrawable());
        scratchView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Empty here, as nothing runs in the background; the library's onResume and onPause start and
     * stop its processors.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        scratchView.setOnTouchListener(null);
        touchObservers.clear();
    }

    public void addTouchObserver(View.OnTouchListener observer) {
        touchObservers.add(observer);
    }

    public void removeTouchObservers() {
        touchObservers.clear();
    }

    private void scratch(float x, float y) {
        int width = scratchView.getWidth();
        int height = scratchView.getHeight();
        if (completed || width == 0 || height == 0) {
            return;
        }
        int clearedCells = 0;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float cellX = (column + 0.5f) * width / GRID;
                float cellY = (row + 0.5f) * height / GRID;
                if (Math.hypot(cellX - x, cellY - y) <= brushRadius) {
                    cleared[row][column] = true;
                }
                clearedCells += cleared[row][column] ? 1 : 0;
            }
        }
        scratchView.invalidate();
        double percent = clearedCells / (double) (GRID * GRID);
        if (valueChangedListener != null) {
            valueChangedListener.onScratchPercentChanged(percent);
        }
        if (percent >= THRESHOLD) {
            completed = true;
            scratchView.setVisibility(View.INVISIBLE);
            if (completionCallback != null) {
                completionCallback.run();
            }
        }
    }

    /** The cover with its scratched cells cut out. */
    private class ScratchedDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            if (cover == null) {
                return;
            }
            Rect bounds = getBounds();
            cover.setBounds(bounds);
            for (int row = 0; row < GRID; row++) {
                for (int column = 0; column < GRID; column++) {
                    if (!cleared[row][column]) {
                        canvas.save();
                        canvas.clipRect(bounds.left + column * bounds.width() / GRID, bounds.top + row * bounds.height() / GRID,
                                bounds.left + (column + 1) * bounds.width() / GRID, bounds.top + (row + 1) * bounds.height() / GRID);
                        cover.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
