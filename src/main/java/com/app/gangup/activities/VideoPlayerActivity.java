/*
 * Plays a tutorial by hosting a YouTubeFragment in a screen topped by the shared custom action
 * bar. onCreate builds the title bar first and then puts the fragment straight into the window's
 * content area, without setting a layout of its own. The bar shows the tutorial string and a back
 * icon that closes the screen, with every other action icon hidden. The lifecycle callbacks report
 * to AppController the same way as the other activities.
 */
package com.app.gangup.activities;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.fragments.YouTubeFragment;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();

        Fragment fragment = new YouTubeFragment();
        // Replacing android.R.id.content makes the fragment the whole content view, which is why
        // no setContentView call is needed.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Skipped entirely when there is no support action bar. The loader here is a local variable
     * that is only hidden, since this screen has no page load to track.
     */
    private void initTitleBar() {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            View viewActionBar = DataBindingUtil.inflate(getLayoutInflater(), R.layout.custom_actionbar, null, false).getRoot();

            ProgressBar progressBar = (ProgressBar)viewActionBar.findViewById(R.id.app_data_loader);
            progressBar.setVisibility(View.INVISIBLE);

            ActionBar.LayoutParams paramsForNewAction = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            try {
                actionBar.setCustomView(viewActionBar, paramsForNewAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The custom view's parent is the Toolbar once it is attached. Clearing the insets
            // removes the default left gap.
            Toolbar parent = (Toolbar) viewActionBar.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            // let the window draw the status bar background in the app's colour
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarDark));
            }

            TextView appName = (TextView) viewActionBar.findViewById(R.id.toolbar_title);
            appName.setText(getString(R.string.tutorial));

            ImageView imgEdit = (ImageView) viewActionBar.findViewById(R.id.edit);
            ImageView imgSwap = (ImageView) viewActionBar.findViewById(R.id.swap);
            ImageView imgDelete = (ImageView) viewActionBar.findViewById(R.id.delete);
            ImageView imgSetting = (ImageView) viewActionBar.findViewById(R.id.setting);
            ImageView back = (ImageView) viewActionBar.findViewById(R.id.back);
            ImageView search = (ImageView) viewActionBar.findViewById(R.id.search);
            TextView txtSave= (TextView) viewActionBar.findViewById(R.id.txtSave);

            imgSetting.setVisibility(View.GONE);
            imgEdit.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            imgSwap.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            txtSave.setVisibility(View.GONE);


            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes at once, without the tap guard the policy screen uses.
                    finish();
                }
            });
        }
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
        // Paired with popActivity in onDestroy, so the activity stays registered with
        // AppController until it is destroyed.
        AppController.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().popActivity(this);
    }

}
