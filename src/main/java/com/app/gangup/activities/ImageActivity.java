package com.app.gangup.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An event or group cover full size. Extras: "IMAGE" the picture url, "TITLE" its name, shown
 * as the action bar title and under the picture.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "ImageActivity>> onCreate()");
        setContentView(R.layout.activity_image);

        String image = getIntent().getStringExtra("IMAGE");
        String title = getIntent().getStringExtra("TITLE");
        setTitle(title);
        ((TextView) findViewById(R.id.image_title)).setText(title);
        ImageUtils.setImage(image, (SimpleDraweeView) findViewById(R.id.full_image));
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
