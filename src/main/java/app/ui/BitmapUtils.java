/*
 * Bitmap helpers for rotating, resizing, decoding from a file and saving to a file, with log
 * output along the way. saveThumbnail crops to a small square and saves through
 * saveBitmapToFileDefault. resizeForUpload fixes the target width, and resizeBitmap keeps the
 * aspect ratio under a height cap. Any null bitmap or file makes a method return null or do
 * nothing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;
import app.logging.AppLog;

public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();

    private BitmapUtils() {
    }

    /**
     * Rotates about the origin; createBitmap sizes the result to fit, so a 90-degree turn of
     * 200x100 gives 100x200. Filtering is on.
     */
    public static final Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        AppLog.Logger logger = AppLog.INSTANCE;
        logger.log("BitmapUtils", "RotateBitmap: source: " + bitmap);
        logger.log("BitmapUtils", "RotateBitmap: angle: " + angle);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Bit 4 of mask forces JPEG whatever asJpg says; other masks keep asJpg.
     */
    public static void saveBitmapToFileDefault(Bitmap bitmap, File file, boolean asJpg, int mask, Object ignored) {
        if ((mask & 4) != 0) {
            asJpg = true;
        }
        saveBitmapToFile(bitmap, file, asJpg);
    }

    /**
     * The whole compressed image is held in memory before one write. IOExceptions are printed, not
     * thrown, so a failed save is silent to the caller.
     */
    public static final void saveBitmapToFile(Bitmap bitmap, File file, boolean asJpg) {
        if (bitmap != null && file != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 90 is passed for both formats.
            bitmap.compress(asJpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                } catch (Throwable error) {
                    try {
                        throw error;
                    } catch (Throwable rethrown) {
                        // closeFinally closes the stream while keeping the original error as the
                        // one rethrown.
                        CloseableKt.closeFinally(fileOutputStream, error);
                        throw rethrown;
                    }
                }
                CloseableKt.closeFinally(fileOutputStream, null);
                AppLog.log("BitmapUtils", "bitmapToFile: size: " + file.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * extractThumbnail crops to the centre and scales to 110x110, regardless of the source's
     * shape.
     */
    public static final void saveThumbnail(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        // Mask 4 applies the default format, so the thumbnail is written as JPEG.
        saveBitmapToFileDefault(ThumbnailUtils.extractThumbnail(bitmap, 110, 110), file, false, 4, null);
    }

    public static final Bitmap fileToBitmap(File file) {
        if (file == null) {
            return null;
        }
        AppLog.log("BitmapUtils", "fileToBitmap: file.getAbsoluthPath: " + file.getAbsolutePath());
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static final Bitmap resizeForUpload(Bitmap bitmap) {
        return INSTANCE.resizeBitmap(bitmap, 1080);
    }

    /**
     * Example with width 2000 and height 1000: ratio 0.5 gives 1080x540, which is under the cap.
     * With width 1000 and height 2000: ratio 2 gives a height of 2160, so both sides are scaled by
     * 1920/2160, to about 960x1920.
     */
    private final Bitmap resizeBitmap(Bitmap bitmap, int newWidth) {
        if (bitmap == null) {
            return null;
        }
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        int newHeight = (int) (newWidth * ratio);
        AppLog.Logger logger = AppLog.INSTANCE;
        logger.log("BitmapUtils", "resizeBitmap: ratio: " + ratio);
        logger.log("BitmapUtils", "resizeBitmap: oldWidth: " + bitmap.getWidth());
        logger.log("BitmapUtils", "resizeBitmap: oldHeight: " + bitmap.getHeight());
        logger.log("BitmapUtils", "resizeBitmap: newWidth: " + newWidth);
        logger.log("BitmapUtils", "resizeBitmap: newHeight: " + newHeight);
        if (newHeight > 1920) {
            // Scale down further so the height does not exceed 1920.
            float scale = 1920.0F / newHeight;
            return Bitmap.createScaledBitmap(bitmap, (int) (newWidth * scale), (int) (newHeight * scale), true);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
