/*
 * Loads the chosen picture at reduced size, shows it, and when Done is tapped saves its largest
 * centred square. decodeSampled fills the bitmap field that saveCroppedImage later cuts from, and
 * the button listeners are only attached after a successful decode. Resume and pause are reported
 * to AppController, which push handling reads to decide whether to show a notification.
 */
package com.app.gangup.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.app.gangup.R;
import com.app.gangup.app.AppController;
import com.app.gangup.app.AppUtility;
import com.app.gangup.databinding.ActivityCropBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square. In: "CAME_FROM" = "CAMERA" with the file path in extra "file", or
 * "GALLERY" with the file path as the intent data. Done writes the centre square as a JPEG into
 * the external cache and returns RESULT_OK with its file Uri as data; Cancel returns
 * RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {

    private String TAG = CropActivity.class.getSimpleName();

    /**
     * Longest side the picture is decoded at.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * Set once in onCreate; if decoding fails, the activity finishes before any button can use it.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ONCREATE", "CropActivity>> onCreate()");
        final ActivityCropBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_crop);

        String path;
        if ("CAMERA".equals(getIntent().getStringExtra("CAME_FROM"))) {
            path = getIntent().getStringExtra("file");
        } else {
            // Any CAME_FROM other than "CAMERA", including none, is treated as the gallery and
            // needs intent data.
            path = getIntent().getData().getPath();
        }
        Log.d(TAG, "onCreate: path " + path);
        bitmap = decodeSampled(path);
        if (bitmap == null) {
            AppUtility.showToast(this, getString(R.string.crop_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        binding.cropImage.setImageBitmap(bitmap);

        binding.btnCropDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, ">> onClick() btnCropDone");
                saveCroppedImage();
            }
        });
        binding.btnCropCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Reads the bounds first, then doubles the power-of-two sample size while halving once more
     * would still leave either side at least MAX_SIDE. For 4000x3000: 4000/2 = 2000 ≥ 1024, so the
     * size becomes 2; then 4000/4 = 1000 and 3000/4 = 750 are both below 1024, so the picture is
     * decoded at 2000x1500.
     */
    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= MAX_SIDE || options.outHeight / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // If the file cannot be read, the bounds pass leaves negative sizes and the loop does not
        // run; this decode then returns null, which onCreate handles.
        return BitmapFactory.decodeFile(path, options);
    }

    private void saveCroppedImage() {
        // For 2000x1500, side is 1500 and the square starts at x 250, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // A new name each time, so an image view showing an earlier crop does not keep the cached
        // picture.
        File out = new File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // Quality 100 asks the JPEG encoder for the least loss.
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
            AppUtility.showToast(this, getString(R.string.crop_failed));
            return;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "saveCroppedImage: " + out.getAbsolutePath());
        // The Uri points into this app's external cache.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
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
}
