/*
 * Loads an image from a content Uri as a bitmap sized for a requested width and height. It first
 * reads only the image dimensions, picks a subsampling factor, and decodes with that factor. It
 * then rotates the result by the MediaStore orientation and scales it so both sides at least reach
 * the request. The helper methods are public and also work on their own.
 */
package us.tallerio.context;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        InputStream boundsStream = null;
        InputStream pixelStream = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            boundsStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(boundsStream, null, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // swap the image dimensions when image and requested size differ in orientation
            if ((imageHeight < imageWidth || reqHeight > reqWidth) && (imageHeight > imageWidth || reqHeight < reqWidth)) {
                options.inSampleSize = ImageUtil.calculateInSampleSize(imageWidth, imageHeight, reqWidth, reqHeight);
            } else {
                options.inSampleSize = ImageUtil.calculateInSampleSize(imageHeight, imageWidth, reqWidth, reqHeight);
            }
            // The same options are reused for the real decode, and a second stream is opened
            // because the bounds pass consumed the first one.
            options.inJustDecodeBounds = false;
            pixelStream = context.getContentResolver().openInputStream(uri);
            Bitmap sampledBitmap = BitmapFactory.decodeStream(pixelStream, null, options);
            // A failed decode returns null at once; the finally block still closes both streams.
            if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                bitmap = rotateAndScale(context, sampledBitmap, uri, reqWidth, reqHeight);
                // rotateAndScale may hand back the same object, which must stay alive; only a
                // distinct sampled copy is recycled.
                if (bitmap != sampledBitmap && !sampledBitmap.isRecycled()) {
                    sampledBitmap.recycle();
                }
            } else {
                return bitmap;
            }
        } catch (FileNotFoundException e) {
            // continue
        } finally {
            try {
                if (boundsStream != null) {
                    boundsStream.close();
                }
                if (pixelStream != null) {
                    pixelStream.close();
                }
            } catch (IOException e) {
                // continue
            }
        }
        // Null when the Uri is null, cannot be opened, or does not decode.
        return bitmap;
    }

    /**
     * Looks up the ORIENTATION column of the external MediaStore image whose display name equals
     * the Uri's last path segment, taking the first row if several files share that name.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        int rotation = 0;
        Cursor cursor = null;
        try {
            String col = MediaStore.Images.Media.ORIENTATION;
            String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[]{photoUri.getLastPathSegment()};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{col}, selection, selectionArgs, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                rotation = cursor.getInt(0);
            }
        } catch (Exception e) {
            // continue
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Any error, a null cursor or no matching row gives 0.
        return rotation;
    }

    public static Bitmap rotateAndScale(Context context, Bitmap sourceBitmap, Uri photoUri, int reqWidth, int reqHeight) {
        Bitmap bitmap = sourceBitmap;
        // With a non-positive requested size, the bitmap is returned unrotated and unscaled.
        if (reqWidth > 0 && reqHeight > 0) {
            // The larger ratio is used so both sides reach at least the request, computed on the
            // unrotated size, e.g. 1000x500 to 300x300 gives max(0.3, 0.6) = 0.6 and 600x300.
            float scaleBitmap = Math.max(reqWidth / (float) bitmap.getWidth(), reqHeight / (float) bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postRotate(getOrientation(context, photoUri));
            matrix.postScale(scaleBitmap, scaleBitmap);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Uses integer ratios of actual to requested size and returns a factor above 1 only when both
     * ratios exceed 1, taking the smaller one, e.g. 4000x3000 for 1000x1000 gives min(4,3) = 3,
     * while 4000x800 gives 1.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        if (reqWidth > 0 && reqHeight > 0) {
            int widthRatio = width / reqWidth;
            int heightRatio = height / reqHeight;
            if (widthRatio > 1 || heightRatio > 1) {
                return widthRatio > 1 && heightRatio > 1 ? Math.min(widthRatio, heightRatio) : 1;
            }
        }
        return 1;
    }

}
