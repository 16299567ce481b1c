package com.app.gangup.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A veil over another view (the picture still to be downloaded): the view is drawn faded under a
 * white wash.
 */
public class BlurringView extends View {

    private static final int VEIL_COLOR = 0xAAFFFFFF;

    private View blurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null) {
            canvas.save();
            canvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
            blurredView.draw(canvas);
            canvas.restore();
            canvas.drawColor(VEIL_COLOR);
        }
    }
}
