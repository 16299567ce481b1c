/*
 * Shows the given emoji array as an auto-fitting grid of centred 28 sp text cells about 48 dp
 * wide. A tap passes the Emojicon at that position to the listener set by
 * setOnEmojiconClickedListener; taps made before a listener is set are ignored.
 */
package com.app.gangup.ui.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.gangup.models.emoji.Emojicon;

/**
 * A grid of emoji; a tap hands the emoji to the listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconGridView(Context context, final Emojicon[] emojicons) {
        super(context);
        setNumColumns(AUTO_FIT);
        // Column width is 48 dp in pixels, and AUTO_FIT fits as many columns as the width allows:
        // 360 px at density 2 (96 px columns) gives about 3.
        setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        // Resource id 0 is never inflated, because getView builds its own TextView and reads the
        // emoji array directly by position.
        setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and every property is set again so it shows the new
                // emoji.
                TextView textView = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(28);
                textView.setText(emojicons[position].getEmoji());
                return textView;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }
}
