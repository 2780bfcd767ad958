// Stand-in for the LuckyWheel library (not served): a wheel of coloured segments, each with its
// text and icon, that turns a given number of rounds and stops with the target at the top pointer.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_DURATION_MS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LuckyItem> items = new ArrayList<>();
    private int rounds = 5;
    private int textColor = Color.WHITE;
    private boolean touchEnabled = true;
    private float wheelRotation;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        rounds = round;
    }

    public void setLuckyWheelTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the whole rounds, then on until the middle of item index stands under the pointer. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        float start = wheelRotation % 360;
        float target = 360f * rounds + (360 - (index + 0.5f) * sweep) - start;
        final float from = wheelRotation;
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(SPIN_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            wheelRotation = from + (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch never turns the wheel in this stub, unlike the library, where a swipe can spin it
        // while touch is enabled.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2 - 8;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        int iconSize = (int) (radius / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 9);
        canvas.save();
        canvas.rotate(wheelRotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            float startAngle = -90 + i * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.color);
            canvas.drawArc(oval, startAngle, sweep, true, paint);
            canvas.save();
            canvas.rotate(i * sweep + sweep / 2, cx, cy);
            paint.setColor(textColor);
            canvas.drawText(item.topText, cx, cy - radius * 0.78f, paint);
            Drawable icon = getContext().getDrawable(item.icon);
            if (icon != null) {
                int top = (int) (cy - radius * 0.65f);
                icon.setBounds((int) cx - iconSize / 2, top, (int) cx + iconSize / 2, top + iconSize);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
        paint.setColor(Color.RED);
        Path pointer = new Path();
        pointer.moveTo(cx - 16, cy - radius - 8);
        pointer.lineTo(cx + 16, cy - radius - 8);
        pointer.lineTo(cx, cy - radius + 24);
        pointer.close();
        canvas.drawPath(pointer, paint);
    }
}
