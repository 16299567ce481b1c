/*
 * Builds a PopupWindow with a backspace key above an EmojiconGridView of sixteen fixed emoji, and
 * shows it at the bottom of the root view. setSizeForSoftKeyboard registers a layout listener that
 * measures how much of the screen the root view cannot see. More than 100 px counts as an open
 * soft keyboard, and the listener resizes the popup to that height and reports open and close
 * changes. showAtBottomPending shows the popup at once if the keyboard is known to be open, or
 * flags it for that listener to show. Pending shows therefore need setSizeForSoftKeyboard to have
 * been called.
 */
package com.app.gangup.ui.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.gangup.models.emoji.Emojicon;

/**
 * An emoji keyboard shown over the soft keyboard, at its height, at the bottom of the root view:
 * a backspace key above a small grid of emoji.
 */
public class EmojiconsPopup extends PopupWindow {

    /**
     * Their order here is the order of the grid cells.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE2E", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\u2764\uFE0F",
            "\uD83C\uDF89", "\uD83C\uDF7B", "\uD83D\uDD25", "\uD83C\uDFB5"};

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final View rootView;
    private final EmojiconGridView gridView;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    /**
     * Keyboard state as last seen by the layout listener; it stays false until
     * setSizeForSoftKeyboard has run.
     */
    private boolean isOpened = false;
    /**
     * Set by showAtBottomPending and cleared once the popup has been shown.
     */
    private boolean pendingOpen = false;
    private int keyBoardHeight = 0;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(24);
        backspace.setGravity(Gravity.END);
        // Backspace only reports the click; the popup itself edits no text.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEmojiconBackspaceClickedListener != null) {
                    onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        content.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Emojicon[] emojicons = new Emojicon[EMOJIS.length];
        for (int i = 0; i < EMOJIS.length; i++) {
            emojicons[i] = new Emojicon(EMOJIS[i]);
        }
        gridView = new EmojiconGridView(context, emojicons);
        // Height 0 with weight 1 gives the grid all the height left under the backspace key.
        content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        // Default height of 250 dp until the keyboard is measured, which is 500 px at density 2.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) (250 * context.getResources().getDisplayMetrics().density));
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        onSoftKeyboardOpenCloseListener = listener;
    }

    /**
     * The grid keeps this listener and calls it with the tapped Emojicon.
     */
    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        gridView.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        onEmojiconBackspaceClickedListener = listener;
    }

    public boolean isKeyBoardOpen() {
        return isOpened;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows now if the soft keyboard is open, else as soon as it opens.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    /**
     * Follows the soft keyboard: the part of the screen the root view cannot use is taken as the
     * keyboard, and the popup takes its height.
     */
    public void setSizeForSoftKeyboard() {
        // Runs on every global layout of the root view's tree, so it sees the keyboard appear and
        // go away.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                // The gap is screen height minus the bottom of the visible frame: a 1920 px root
                // with a visible bottom of 1100 gives 820, taken as the keyboard height, while a
                // gap of 100 or less counts as closed.
                int heightDifference = screenHeight - visible.bottom;
                if (heightDifference > 100) {
                    keyBoardHeight = heightDifference;
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
                    // onKeyboardOpen fires only on the change from closed to open, but the size is
                    // updated on every layout while the keyboard is open.
                    if (!isOpened && onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                    }
                    isOpened = true;
                    // A pending show is served on the first layout that finds the keyboard open.
                    if (pendingOpen) {
                        showAtBottom();
                        pendingOpen = false;
                    }
                } else {
                    // onKeyboardClose likewise fires once per close; the popup itself is not
                    // dismissed here.
                    if (isOpened && onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener.onKeyboardClose();
                    }
                    isOpened = false;
                }
            }
        });
    }

    /**
     * For a popup already showing, new sizes take effect only on its next show or update.
     */
    private void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
