// Stand-in for com.appyvet.rangebar.RangeBar (Material Range Bar): a bar of ticks from tickStart to
// tickEnd every tickInterval, with two pins the user drags. XML attributes (app namespace):
// tickStart, tickEnd, tickInterval (floats, declared as styleable "RangeBar" in values/libs.xml).
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class RangeBar extends View {
    private static final String[] ATTRIBUTE_NAMES = {"tickStart", "tickEnd", "tickInterval"};

    private float tickStart = 0;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private int leftIndex;
    private int rightIndex;
    private boolean draggingLeft;
    private boolean dragging;
    private OnRangeBarChangeListener listener;

    private final float pinRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pinRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        pinPaint.setColor(0xFF3F51B5);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        leftIndex = 0;
        rightIndex = getTickCount() - 1;
    }

    /** The styleable lives in the app's resources, so its attributes are looked up by name. */
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        int[] ids = new int[ATTRIBUTE_NAMES.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = resources.getIdentifier(ATTRIBUTE_NAMES[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            tickStart = a.getFloat(Arrays.binarySearch(sorted, ids[0]), tickStart);
            tickEnd = a.getFloat(Arrays.binarySearch(sorted, ids[1]), tickEnd);
            tickInterval = a.getFloat(Arrays.binarySearch(sorted, ids[2]), tickInterval);
        } finally {
            a.recycle();
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /** Moves the pins to the ticks of these values; throws if a value is outside the bar. */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        int left = (int) ((leftPinValue - tickStart) / tickInterval);
        int right = (int) ((rightPinValue - tickStart) / tickInterval);
        if (left < 0 || left >= getTickCount() || right < 0 || right >= getTickCount()) {
            throw new IllegalArgumentException("Pin value left " + leftPinValue + ", or right " + rightPinValue
                    + " is out of bounds. Check that it is greater than the minimum (" + tickStart
                    + ") and less than the maximum value (" + tickEnd + ")");
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        notifyListener();
    }

    private int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private String getPinValue(int index) {
        float value = index == getTickCount() - 1 ? tickEnd : tickStart + index * tickInterval;
        return value == Math.ceil(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + pinRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - pinRadius;
    }

    private float xOfIndex(int index) {
        int segments = Math.max(getTickCount() - 1, 1);
        return barLeft() + index * (barRight() - barLeft()) / segments;
    }

    private int indexOfX(float x) {
        int segments = Math.max(getTickCount() - 1, 1);
        float width = barRight() - barLeft();
        if (width <= 0) {
            return 0;
        }
        int index = Math.round((x - barLeft()) * segments / width);
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (4 * pinRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Draws only a grey bar and two plain circles, unlike the library's RangeBar, which also draws
     * a coloured line between the pins and pins that can show their values.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        canvas.drawCircle(xOfIndex(leftIndex), y, pinRadius, pinPaint);
        canvas.drawCircle(xOfIndex(rightIndex), y, pinRadius, pinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float toLeft = Math.abs(x - xOfIndex(leftIndex));
                float toRight = Math.abs(x - xOfIndex(rightIndex));
                // On a tie (both pins on one tick) the side of the touch picks the pin.
                draggingLeft = toLeft < toRight || (toLeft == toRight && x < xOfIndex(leftIndex));
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                movePin(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    movePin(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return false;
        }
    }

    /** The dragged pin follows the nearest tick but does not pass the other pin. */
    private void movePin(float x) {
        int index = indexOfX(x);
        if (draggingLeft) {
            index = Math.min(index, rightIndex);
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else {
            index = Math.max(index, leftIndex);
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        }
        invalidate();
        notifyListener();
    }
}
