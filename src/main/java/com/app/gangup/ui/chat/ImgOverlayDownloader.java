/*
 * Draws a faint circle with a white arc over it, which grows clockwise from the top as progress
 * goes from 0 to 1. animation() runs progress over 1.5 seconds and moves the public
 * flg_frmwrk_mode from 2 to 3 when progress reaches 1. reset() cancels any run and goes back to
 * mode 1 with an empty ring, so callers read the mode to tell the states apart.
 */
package com.app.gangup.ui.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download button over a received picture: a ring that fills while the picture downloads.
 * flg_frmwrk_mode is 1 idle, 2 downloading (filling), 3 done.
 */
public class ImgOverlayDownloader extends View {

    private static final long FILL_MILLIS = 1500;

    public int flg_frmwrk_mode = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress = 0f;
    private ValueAnimator animator;

    public ImgOverlayDownloader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // A 4 dp stroke, which is 8 px at density 2.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills the ring (mode 2), then marks the download done (mode 3).
     */
    public void animation() {
        // Cancelling the previous run keeps two animators from writing progress at once; a restart
        // begins again at 0.
        if (animator != null) {
            animator.cancel();
        }
        flg_frmwrk_mode = 2;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FILL_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Only a running fill becomes done, on the final frame, which delivers exactly 1.
                if (progress >= 1f && flg_frmwrk_mode == 2) {
                    flg_frmwrk_mode = 3;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Back to idle with an empty ring.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        flg_frmwrk_mode = 1;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a third of the shorter side: a 120 by 90 view gives radius 30, centred at
        // (60, 45).
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - size, cy - size, cx + size, cy + size);
        // The full circle is drawn at alpha 96 as a track, then the arc at full alpha; -90 starts
        // the arc at the top, and 360 * progress sweeps clockwise, so 0.25 draws a quarter.
        paint.setAlpha(96);
        canvas.drawOval(ring, paint);
        paint.setAlpha(255);
        canvas.drawArc(ring, -90, 360 * progress, false, paint);
    }
}
