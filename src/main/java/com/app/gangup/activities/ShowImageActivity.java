/*
 * Shows the picture at the static imageUri, which the caller sets before starting this activity.
 */
package com.app.gangup.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A chat picture full size. The caller sets the static imageUri before starting it.
 */
public class ShowImageActivity extends AppCompatActivity {

    /**
     * Read only in onCreate and never cleared, so it keeps the last value set until another caller
     * replaces it.
     */
    public static Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "ShowImageActivity>> onCreate()");
        setContentView(R.layout.activity_show_image);
        ((SimpleDraweeView) findViewById(R.id.show_image)).setImageURI(imageUri);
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
}
