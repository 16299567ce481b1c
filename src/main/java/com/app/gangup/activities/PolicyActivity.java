/*
 * Shows either the privacy policy or the terms page in a WebView, picking the page from the
 * "title" extra of the launching intent. onCreate reads that extra, builds a custom action bar
 * whose loader spinner is kept in a field, then loads the page only when a connection is
 * available. The WebViewClient shows the spinner while a page loads and hides it when loading
 * finishes. Lifecycle callbacks report resume and pause to AppController and register the activity
 * from start until destruction.
 */
package com.app.gangup.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;

public class PolicyActivity extends AppCompatActivity {

    /**
     * Log tag derived from the class name, which comes out as "PolicyActivity".
     */
    private String TAG = PolicyActivity.class.getSimpleName();

    /**
     * Text of the "title" extra. It chooses both the URL and the toolbar text, and only an exact
     * match of "Privacy Policy" selects the privacy page.
     */
    private String title;
    /**
     * Loader from the custom action bar. It is assigned only when a support action bar exists, yet
     * the WebViewClient callbacks use it.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ONCREATE", "PolicyActivity>> onCreate()");

        setContentView(R.layout.activity_policy_nterms_page);

        // The launching intent must carry extras holding "title". Any other value, such as
        // "Terms", selects the terms page.
        title = getIntent().getExtras().getString("title");

        // Runs before the WebViewClient is installed, so the progressBar field is set before any
        // page callback can fire.
        initialiseActionBar();

        final WebView wvPage = (WebView) findViewById(R.id.wvPage);

        // With no connection nothing is loaded, and the page stays blank behind the toolbar.
        if(AppUtility.isConnectingToInternet(this)) {

            wvPage.loadUrl(AppController.getInstance().toBackendUrl(title.equals("Privacy Policy")
                    ? "https://api.policy-host.example/index.php/privacypolicy"
                    : "https://api.policy-host.example/index.php/terms"));
            // setInitialScale takes a percentage. Together with overview mode and the wide
            // viewport, the page starts zoomed out to fit its width, and the zoom controls below
            // let the user enlarge it.
            wvPage.setInitialScale(2);
            wvPage.getSettings().setLoadWithOverviewMode(true);
            wvPage.getSettings().setUseWideViewPort(true);
            wvPage.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            wvPage.setScrollbarFadingEnabled(false);
            wvPage.getSettings().setDisplayZoomControls(true);
            wvPage.getSettings().setSupportZoom(true);
            wvPage.getSettings().setBuiltInZoomControls(true);

            wvPage.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hidden with INVISIBLE rather than GONE, so the toolbar layout keeps the
                    // loader's space and does not shift.
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Replaces the default bar contents with the shared custom_actionbar layout, hides the icons
     * this screen does not use, and shows the page name. If there is no support action bar,
     * nothing is set up.
     */
    private void initialiseActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            View viewActionBar = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false).getRoot();

            progressBar = (ProgressBar)viewActionBar.findViewById(R.id.app_data_loader);
            progressBar.setVisibility(View.INVISIBLE);

            ActionBar.LayoutParams paramsForNewAction = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            try {
                actionBar.setCustomView(viewActionBar, paramsForNewAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After setCustomView the custom view sits inside the Toolbar. Zeroing its insets lets
            // the view span the full bar width.
            Toolbar parent = (Toolbar) viewActionBar.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            // let the window draw the status bar background in the app's colour
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarDark));
            }

            TextView appName = (TextView) viewActionBar.findViewById(R.id.toolbar_title);
            ImageView imgEdit = (ImageView) viewActionBar.findViewById(R.id.edit);
            ImageView imgSwap = (ImageView) viewActionBar.findViewById(R.id.swap);
            ImageView imgDelete = (ImageView) viewActionBar.findViewById(R.id.delete);
            ImageView imgSetting = (ImageView) viewActionBar.findViewById(R.id.setting);
            ImageView back = (ImageView) viewActionBar.findViewById(R.id.back);
            ImageView search = (ImageView) viewActionBar.findViewById(R.id.search);

            imgSetting.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            imgSwap.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            findViewById(R.id.txtSave).setVisibility(View.GONE);

            // Displayed text is fixed to one of two labels rather than the raw extra.
            appName.setText(title.equals("Privacy Policy") ? "Privacy Policy" : "Terms & Conditions");

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The button is disabled for 600 ms so a quick second tap does nothing while
                    // the activity finishes.
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 600);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, with the same effect as the toolbar back icon.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and removed only in onDestroy, so AppController tracks it
        // while it exists.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().popActivity(this);
    }

}
