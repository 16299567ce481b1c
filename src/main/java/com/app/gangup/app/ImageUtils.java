package com.app.gangup.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image helpers: Fresco loading into SimpleDraweeViews, resource URIs and picked-file paths.
 */
public class ImageUtils {

    /**
     * The size the blurred background is decoded at, as a fraction of the view width: scaled up
     * again it looks blurred.
     */
    private static final int BLUR_DOWNSCALE = 10;

    /**
     * The file path behind a picked image: MediaStore's DATA column for a content URI, else the
     * URI's path.
     */
    public static String _getPath(Uri uri, Context context) {
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * "res:///<id>", the URI Fresco loads a drawable resource from.
     */
    public static Uri getLocalResourceURI(int resId) {
        return Uri.parse("res:///" + resId);
    }

    /**
     * Shows the drawable in place of any image.
     */
    public static void setPlaceHolderImage(int resId, SimpleDraweeView draweeView) {
        draweeView.getHierarchy().setPlaceholderImage(resId);
        draweeView.setController(null);
    }

    /**
     * Loads the picture decoded at about width x height pixels.
     */
    public static void setResizeImageController(float width, float height, String uri, SimpleDraweeView draweeView) {
        if (uri == null || uri.isEmpty()) {
            draweeView.setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(Math.max(1, (int) width), Math.max(1, (int) height)))
                .build();
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build());
    }

    /**
     * Loads the picture at the url; null or "" leaves the view's placeholder.
     */
    public static void setImage(String url, SimpleDraweeView draweeView) {
        if (url == null || url.isEmpty()) {
            draweeView.setController(null);
            return;
        }
        draweeView.setImageURI(Uri.parse(url));
    }

    /**
     * The picture in the main view at the view's width, and a coarse copy of it in the blur view.
     */
    public static void setImage(Context context, String url, SimpleDraweeView mainView, SimpleDraweeView blurView, int viewWidth) {
        int width = viewWidth > 0 ? viewWidth : DeviceUtils.getDeviceWidth(context);
        setResizeImageController(width, width, url, mainView);
        setResizeImageController(width / BLUR_DOWNSCALE, width / BLUR_DOWNSCALE, url, blurView);
    }
}
