/*
 * Builds a dialog from the sweet_alert_dialog layout and fills it through chained setters that
 * return the dialog. The constructor's type changes only two things: PROGRESS_TYPE shows the
 * spinner, and PROGRESS_TYPE and CUSTOM_VIEW_TYPE hide the button row, so the other types look the
 * same. Both buttons lead to onClick, which calls the matching listener or, when none is set,
 * dismisses the dialog. The title, content and cancel button hide themselves when given null or
 * empty text.
 */
package com.app.gangup.ui.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.gangup.R;

/**
 * A simple alert dialog: title, text and confirm/cancel buttons; a spinner for the progress type
 * and a caller's view for the custom type. A button without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    public static final int CUSTOM_VIEW_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Colours the spinner of a progress dialog.
     */
    public static class ProgressHelper {
        private final ProgressBar progressBar;

        ProgressHelper(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setBarColor(int color) {
            // SRC_IN paints the given colour only where the spinner drawable has pixels, so the
            // spinner keeps its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private final TextView titleView;
    private final TextView contentView;
    private final FrameLayout customViewContainer;
    private final Button confirmButton;
    private final Button cancelButton;
    private final ProgressHelper progressHelper;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        titleView = (TextView) findViewById(R.id.sweet_title);
        contentView = (TextView) findViewById(R.id.sweet_content);
        customViewContainer = (FrameLayout) findViewById(R.id.sweet_custom_view);
        confirmButton = (Button) findViewById(R.id.sweet_confirm);
        cancelButton = (Button) findViewById(R.id.sweet_cancel);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.sweet_progress);
        // The helper is made for every type, so setBarColor works even while the spinner stays
        // hidden.
        progressHelper = new ProgressHelper(progressBar);
        // The dialog itself listens to both buttons, and onClick tells them apart by identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if (alertType == PROGRESS_TYPE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The progress and custom types bring no buttons of their own.
        if (alertType == PROGRESS_TYPE || alertType == CUSTOM_VIEW_TYPE) {
            findViewById(R.id.sweet_buttons).setVisibility(View.GONE);
        }
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        // An empty title hides its view, so the layout leaves no blank line.
        titleView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * Shows the cancel button with this text.
     */
    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        // Passing null or "" hides the cancel button again.
        cancelButton.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setDialogCustomView(View view) {
        // A view can have only one parent, so it is first taken off its current one;
        // removeAllViews then drops any earlier custom view, so only the latest one is shown.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customViewContainer.removeAllViews();
        customViewContainer.addView(view);
        customViewContainer.setVisibility(View.VISIBLE);
        return this;
    }

    public void dismissWithAnimation() {
        // Closes at once with dismiss(); no animation is run.
        dismiss();
    }

    /**
     * Closes the dialog; the two flags change nothing.
     */
    public void dismissWithAnimation(boolean flag1, boolean flag2) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel.
        OnSweetClickListener listener = v == confirmButton ? confirmClickListener : cancelClickListener;
        if (listener != null) {
            // A set listener replaces the default dismiss, so the dialog stays open unless the
            // listener closes it itself.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
