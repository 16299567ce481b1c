package com.app.gangup.utility.bmploader;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * {@link BmpImageLoader} This class is used to load, rotate, resize and save
 * images and to set them to an ImageView for displaying.
 */
public class BmpImageLoader {
    private static final String TAG = BmpImageLoader.class.getSimpleName();
    public final BmpFileCache bmpFileCache;
    private final BmpMemoryCache memoryCache = new BmpMemoryCache();
    /**
     * The weak keys let discarded views be garbage collected. The synchronized wrapper allows
     * access from more than one thread.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Activity activity;

    /**
     * Constructor method of BmpImageLoader class.
     *
     * @param activity {@link Activity} used for the content resolver and the file cache.
     */
    public BmpImageLoader(Activity activity) {
        this.activity = activity;
        bmpFileCache = new BmpFileCache(this.activity);
    }

    /**
     * {@link Uri} for make base64string of bitmap.
     *
     * @param originalImgUri {@link Uri} for make base64string of bitmap.
     * @param compressImage  whether the image is encoded with the lowest JPEG quality.
     * @return {@link String} base64string of bitmap.
     */
    public String getImageBase64String(Uri originalImgUri, boolean compressImage) {
        Log.d(TAG, ">> getImageBase64String()");
        Log.d(TAG, "getImageBase64String: compressImage " + compressImage);

        String encodedImage = null;
        InputStream imageStream = null;

        // Load an image on yourphone
        try {
            imageStream = new BufferedInputStream(activity.getContentResolver().openInputStream(originalImgUri));
            // The mark lets decodeSampledBitmapFromResource rewind to the start for its second
            // decode pass. The mark has no limit, because available() may report few or no bytes
            // for a stream that still holds the whole image.
            imageStream.mark(Integer.MAX_VALUE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getImageBase64String: ", e);
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            Log.e(TAG, "getImageBase64String: ", e);
            e.printStackTrace();
            return "";
        }
        // The image is capped at 800x600 three times: by sampling, inside rotateImageIfRequired,
        // and by the resize below.
        Bitmap realImage = decodeSampledBitmapFromResource(imageStream, 800, 600);
        try {
            imageStream.close();
        } catch (IOException e) {
            Log.e(TAG, "getImageBase64String: ", e);
        }
        try {
            realImage = rotateImageIfRequired(realImage, activity, originalImgUri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "getImageBase64String: ", e);
            // This path returns null, while a failure to open the stream returns "". Callers
            // therefore see two different failure values.
            return encodedImage;
        }
        if (realImage == null) {
            Log.d(TAG, "getImageBase64String: bmp is null");
            return encodedImage;
        } else {
            realImage = resizeBitMapImage(realImage, 800.0F, 600.0F);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (compressImage) {
                // Quality 1 is the lowest JPEG quality. Quality 100 is used when no compression is
                // requested.
                realImage.compress(Bitmap.CompressFormat.JPEG, 1, byteArrayOutputStream);
            } else {
                realImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            if (compressImage) {
                // Each compressed encode overwrites the same cached file, so only the latest one
                // is kept.
                saveBmpImageByByteArray(byteArray, "compressedimg.jpg", true);
            }
            // NO_WRAP produces a single line with no line breaks.
            encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            try {
                byteArrayOutputStream.close();

            } catch (IOException e) {
                Log.e(TAG, "getImageBase64String: ", e);
                e.printStackTrace();
            }
            return encodedImage;
        }
    }


    /**
     * {@link Bitmap} to resize the image size.
     *
     * @param realImage      {@link Bitmap} resized image as per new requirements.
     * @param maxImageWidth  maximun with of image.
     * @param maxImageHeight maximun hight of image.
     * @return {@link Bitmap} after resize.
     */
    public static Bitmap resizeBitMapImage(Bitmap realImage, float maxImageWidth, float maxImageHeight) {
        Log.d(TAG, ">> resizeBitMapImage()");
        if (realImage == null) {
            Log.e(TAG, "resizeBitMapImage: realImage == null");
            return null;
        } else {
            // This method only shrinks images. An image that is within both limits is returned as
            // the same instance.
            if ((realImage.getWidth() <= maxImageWidth) && (realImage.getHeight() <= maxImageHeight)) {
                return realImage;
            } else {
                // The smaller ratio keeps the aspect ratio. For example, 1000x500 against 800x600
                // gives min(0.8, 1.2) = 0.8, which yields 800x400, and 800x800 gives 0.75, which
                // yields 600x600.
                float ratio = Math.min(maxImageWidth / realImage.getWidth(), maxImageHeight / realImage.getHeight());
                int width = Math.round(ratio * realImage.getWidth());
                int height = Math.round(ratio * realImage.getHeight());
                // With filter set to false, pixels are sampled without smoothing.
                return Bitmap.createScaledBitmap(realImage, width, height, false);
            }
        }
    }

    /**
     * {@link File} method to save image by byte array.
     *
     * @param byteArray           {@link Bitmap} byteArray
     * @param imageName           {@link String} imageName
     * @param deleteExistingImage whether an existing file with the same name is deleted first
     * @return File
     */
    private File saveBmpImageByByteArray(byte[] byteArray, String imageName, boolean deleteExistingImage) {
        Log.d(TAG, ">> saveBmpImageByByteArray()");
        File imageFile = bmpFileCache.getFile(imageName);
        if (deleteExistingImage && imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos = null;
        try {
            // The File is returned even when this write fails. The return value alone does not
            // show whether the file holds data.
            fos = new FileOutputStream(imageFile.getPath());
            fos.write(byteArray);
        } catch (IOException e) {
            Log.e(TAG, "saveBmpImageByByteArray: exception " + e);
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    /**
     * {@link File} method to save image by base64String.
     *
     * @param strBase64           {@link String} strBase64
     * @param imageName           {@link String} imageName
     * @param deleteExistingImage whether an existing file with the same name is deleted first
     * @return File
     */
    public File saveBmpImageByBase64String(String strBase64, String imageName, boolean deleteExistingImage) {
        Log.d(TAG, ">> saveBmpImageByBase64String()");
        byte[] byteArray;
        try {
            byteArray = Base64.decode(strBase64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "saveBmpImageByBase64String: ", e);
            e.printStackTrace();
            // Input that is not valid Base64 is saved as an empty file rather than failing.
            byteArray = new byte[0];
        }
        return saveBmpImageByByteArray(byteArray, imageName, deleteExistingImage);
    }

    public void saveOriginalBmpImageByImageUri(Uri originalImgUri, String imageName, boolean deleteExistingImage) {
        Log.d(TAG, ">> saveOriginalBmpImageByImageUri()");
        InputStream imageStream = null;
        try {
            imageStream = new BufferedInputStream(activity.getContentResolver().openInputStream(originalImgUri));
            imageStream.mark(Integer.MAX_VALUE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveOriginalBmpImageByImageUri: ", e);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            Log.e(TAG, "saveOriginalBmpImageByImageUri: ", e);
            e.printStackTrace();
            return;
        }
        Bitmap realImage = decodeSampledBitmapFromResource(imageStream, 800, 600);
        try {
            imageStream.close();
        } catch (IOException e) {
            Log.e(TAG, "saveOriginalBmpImageByImageUri: ", e);
        }
        try {
            realImage = rotateImageIfRequired(realImage, activity, originalImgUri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "saveOriginalBmpImageByImageUri: ", e);
            return;
        }
        if (realImage == null) {
            Log.d(TAG, "saveOriginalBmpImageByImageUri: bmp is null");
            return;
        } else {
            realImage = resizeBitMapImage(realImage, 800.0F, 600.0F);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            realImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            if (realImage != null) {
                // The bitmap is recycled once its bytes are in the stream, so it must not be used
                // after this point.
                realImage.recycle();
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            saveBmpImageByByteArray(byteArray, imageName, deleteExistingImage);
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "saveOriginalBmpImageByImageUri: ", e);
                e.printStackTrace();
            }
        }
    }


    /**
     * {@link Uri}
     *
     * @param strBase64           {@link String} strBase64
     * @param imageName           {@link String} imageName
     * @param deleteExistingImage whether an existing file with the same name is deleted first
     * @return Uri
     */
    public Uri saveImageAndGetUriByBase64String(String strBase64, String imageName, boolean deleteExistingImage) {
        Log.d(TAG, ">> saveImageAndGetUriByBase64String()");
        File imageFile = saveBmpImageByBase64String(strBase64, imageName, deleteExistingImage);
        // The returned URI has the file scheme and points into bmpFileCache.
        Uri decodeImgUri = Uri.fromFile(imageFile);
        Log.d(TAG, "saveImageAndGetUriByBase64String: imageName " + imageName);
        return decodeImgUri;
    }

    /**
     * {@link Uri} method.
     *
     * @param imageName {@link String} imageName
     * @return Uri
     */
    public Uri getUriByImageName(String imageName) {
        Log.d(TAG, ">> getUriByImageName()");
        File imageFile = bmpFileCache.getFile(imageName);
        return Uri.fromFile(imageFile);
    }

    /**
     * {@link String} method to get name of compressed image used for chat.
     *
     * @param messageId {@link String} messageId for get name of compressed image
     * @return {@link String} compressed image used for chat.
     */
    public String getCompressedChatImageName(String messageId) {
        Log.d(TAG, ">> getCompressedChatImageName()");
        // For example, message id "42" gives "42_compressed.jpg". This name must stay distinct
        // from the original name for the same message.
        return messageId + "_compressed.jpg";
    }

    /**
     * {@link String} method to get name of original image used for chat.
     *
     * @param messageId {@link String}  messageId for get name of original image
     * @return {@link String} original image used for chat.
     */
    public String getOriginalChatImageName(String messageId) {
        Log.d(TAG, ">> getOriginalChatImageName()");
        // For example, message id "42" gives "42.jpg". isOriginalImageExists relies on this exact
        // name.
        return messageId + ".jpg";
    }

    /**
     * {@link File} method to check whether the original image exist or not.
     *
     * @param messageId {@link String} messageId to check original image exist or not.
     * @return boolean {@link File} exist or not.
     */
    public boolean isOriginalImageExists(String messageId) {
        Log.d(TAG, ">> isOriginalImageExists()");
        String imageFileName = getOriginalChatImageName(messageId);
        File imageFile = bmpFileCache.getFile(imageFileName);
        return imageFile.exists();
    }

    /**
     * decodes image and scales it to reduce memory consumption.
     *
     * @param f {@link File} object of image
     * @return novel Bitmap.
     */
    private Bitmap decodeFile(File f) {
        Log.d(TAG, ">> decodeFile()");
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            // The scale doubles while both halved sides stay at least 70. For example, 1000x800
            // goes to 500x400, then 250x200, then 125x100, so the scale is 8, because 62 would
            // fall below 70.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder uses the sample size to shrink each side by that factor while it reads
            // the file.
            o2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "decodeFile: ", e);
        }
        return bitmap;
    }

    /**
     * Image name paired with the {@link ImageView} it is loaded into.
     */
    private class PhotoToLoad {
        public final String imageName;
        public final ImageView imageView;

        public PhotoToLoad(String imageName, ImageView imageView) {
            this.imageName = imageName;
            this.imageView = imageView;
        }
    }

    /**
     * Sets the bitmap on the image view unless the view was reused for another image.
     */
    class BitmapDisplayer implements Runnable {
        final Bitmap bitmap;
        final PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;

        }

        /**
         * setImageBitmap touches a view, so this must run on the UI thread.
         */
        public void run() {
            if (imageViewReused(photoToLoad)) {
                return;
            }
            // A null bitmap leaves the view's current image unchanged.
            if (bitmap != null) {
                photoToLoad.imageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Checks whether the image view is no longer bound to the given image name.
     *
     * @param photoToLoad image name and view to check
     * @return true if the view has no tag or is tagged with another image name
     */
    private boolean imageViewReused(PhotoToLoad photoToLoad) {
        Log.d(TAG, ">> imageViewReused()");
        // A view with no entry counts as reused, so its bitmap is never set.
        String tag = imageViews.get(photoToLoad.imageView);
        return tag == null || !tag.equals(photoToLoad.imageName);
    }

    public void clearCache() {
        // Both the memory cache and the file cache are cleared.
        memoryCache.clear();
        bmpFileCache.clearCacheDir();
    }

    public static void setImageUri(ImageView imageView, Uri uri,
                                   Context context) {
        Log.d(TAG, ">> setImageUri()");

        try {
            // getBitmap decodes the full-size image. The 800x600 cap is applied only inside
            // rotateImageIfRequired.
            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            if (mBitmap == null) {
                Log.e(TAG, "setImageUri: mBitmap==null");
            } else {
                mBitmap = rotateImageIfRequired(mBitmap, context, uri);
                // A null result from rotation is passed straight through to setImageBitmap, which
                // clears the view's image.
                imageView.setImageBitmap(mBitmap);
            }
        } catch (IOException e) {
            Log.e(TAG, "setImageUri: ", e);
            e.printStackTrace();
        }
    }

    public static Bitmap rotateImageIfRequired(Bitmap bmp, Context context,
                                               Uri selectedImage) throws IOException {
        Log.d(TAG, ">> rotateImageIfRequired()");

        // Resizing happens before rotating, so a 90 or 270 degree turn swaps the capped sides. For
        // example, 800x600 becomes 600x800, and the caller's later resize to 800x600 brings it
        // down to 450x600.
        Bitmap mBitmap = resizeBitMapImage(bmp, 800.0F, 600.0F);
        int rotation = 0;
        // Content URIs take the orientation in degrees from MediaStore. Other schemes read the
        // EXIF tag from the URI's file path instead.
        if (selectedImage.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor c = context.getContentResolver().query(selectedImage, projection, null, null, null);
            if (c == null) {
                Log.e(TAG, "rotateImageIfRequired: c==null");
                // A null cursor yields a null bitmap, not the unrotated image, so callers must
                // handle null.
                return null;
            } else if (c.moveToFirst()) {
                rotation = c.getInt(0);
                c.close();
                return rotateImage(mBitmap, rotation);
            }
            c.close();
            return mBitmap;
        } else {
            ExifInterface ei = new ExifInterface(selectedImage.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(mBitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(mBitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(mBitmap, 270);
                // Mirrored EXIF orientations and unknown values fall through here and are returned
                // unrotated.
                default:
                    break;
            }
            return mBitmap;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Log.d(TAG, ">> rotateImage()");
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Log.e(TAG, "rotateImage: isnull img : " + (img == null) + ", matrix : " + (matrix == null));

        // If rotation throws or runs out of memory, the unrotated input is returned instead.
        try {
            img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch (Exception e1) {
            Log.e(TAG, "rotateImage: ", e1);
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return img;
    }


    public void saveBmpImage(Bitmap bmp, String imageName, boolean deleteExistingImage) {
        Log.d(TAG, ">> saveBmpImage()");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (bmp != null) {
            // The caller's bitmap is recycled here, so the caller must not draw or reuse it after
            // this call.
            bmp.recycle();
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        saveBmpImageByByteArray(byteArray, imageName, deleteExistingImage);
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "saveBmpImage: ", e);
            e.printStackTrace();
        }
    }

    public Bitmap decodeSampledBitmapFromResource(InputStream inputStream,
                                                  int reqWidth, int reqHeight) {

        Log.d(TAG, ">> decodeSampledBitmapFromResource()");
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream returns no pixels and only fills outWidth and
        // outHeight, so bmp is null here.
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        if (bmp == null) {
            Log.d(TAG, "decodeSampledBitmapFromResource: bmp is null");
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        try {
            // Rewinds to the mark the caller set, so the stream passed in must already be marked
            // at its start. If the rewind fails, this returns null and nothing is decoded.
            inputStream.reset();
        } catch (IOException e) {
            Log.e(TAG, "decodeSampledBitmapFromResource: ", e);
            e.printStackTrace();
            return null;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        Log.d(TAG, ">> calculateInSampleSize()");
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // For example, 3264x2448 against 800x600 halves to 1632x1224. The size grows to 2 and then
        // to 4, because 612 >= 600 and 816 >= 800. It stops at 306 < 600, so the image decodes at
        // 816x612.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                // Only powers of two are produced, and the result is 1 when the image already
                // fits.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;

    }

}
