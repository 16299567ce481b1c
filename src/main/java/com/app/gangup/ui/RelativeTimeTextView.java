package com.app.gangup.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how long ago a moment was, e.g. "5 minutes ago".
 */
public class RelativeTimeTextView extends TextView {

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param referenceTime the moment, in epoch milliseconds
     */
    public void setReferenceTime(long referenceTime) {
        setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }
}
