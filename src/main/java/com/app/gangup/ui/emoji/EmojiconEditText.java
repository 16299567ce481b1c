package com.app.gangup.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for text that may hold emoji; the platform font draws them.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
