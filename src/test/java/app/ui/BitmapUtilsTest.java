/*
 * Exercises BitmapUtils rotation, upload resizing, saving as PNG or JPEG, decoding, and 110-pixel
 * thumbnails. Saved files are checked by their leading bytes. Null inputs must yield null or write
 * nothing.
 */
package app.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole file and returns only its first four bytes; a file shorter than four bytes
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] head(File f) throws Exception {
        byte[] all = Files.readAllBytes(f.toPath());
        return new byte[]{all[0], all[1], all[2], all[3]};
    }

    @Test
    public void rotateTurnsThePixelsAndResizeKeepsRatioAtWidth1080() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.setPixel(0, 0, Color.RED);
        Bitmap rotated = BitmapUtils.rotateBitmap(photo, 90f);
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // Rotating the 40x30 image by 90 degrees gives 30x40 and moves the red pixel at (0,0) to
        // (29,0).
        assertEquals(Color.RED, rotated.getPixel(29, 0));
        assertNull(BitmapUtils.rotateBitmap(null, 90f));

        Bitmap landscape = BitmapUtils.resizeForUpload(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        assertEquals(1080, landscape.getWidth());
        // 400x300 scaled to width 1080 is a factor of 2.7, so the height is 300 * 2.7 = 810.
        assertEquals(810, landscape.getHeight());
        Bitmap tall = BitmapUtils.resizeForUpload(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        // A 100x300 image is bounded by height instead: 1920 high gives 1920 / 3 = 640 wide, with
        // one pixel of slack for rounding.
        assertTrue(tall.getHeight() <= 1920 && tall.getHeight() >= 1919);
        assertTrue(tall.getWidth() >= 639 && tall.getWidth() <= 640);
        assertNull(BitmapUtils.resizeForUpload(null));
    }

    // Native Bitmap.compress needs --add-opens java.base/java.io in the test JVM, which the pom does not give.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void savesJpegOrPngDecodesAndMakes110Thumbnail() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File png = tmp.newFile("a.png"), jpg = tmp.newFile("a.jpg"), thumb = tmp.newFile("t.jpg");
        BitmapUtils.saveBitmapToFile(photo, png, false);
        BitmapUtils.saveBitmapToFile(photo, jpg, true);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head(png));
        // JPEG data starts with the bytes 0xFF 0xD8, so the second byte identifies the format.
        assertEquals((byte) 0xD8, head(jpg)[1]);
        Bitmap decoded = BitmapUtils.fileToBitmap(png);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());

        BitmapUtils.saveThumbnail(photo, thumb);
        assertEquals((byte) 0xD8, head(thumb)[1]);
        Bitmap small = BitmapUtils.fileToBitmap(thumb);
        assertEquals(110, small.getWidth());
        // The thumbnail is 110x110 even though the source is 40x30, so it does not keep the aspect
        // ratio.
        assertEquals(110, small.getHeight());

        File absent = new File(tmp.getRoot(), "none.jpg");
        BitmapUtils.saveThumbnail(null, absent);
        BitmapUtils.saveBitmapToFile(null, absent, true);
        // Neither null call creates the target file.
        assertFalse(absent.exists());
        assertNull(BitmapUtils.fileToBitmap(null));
    }
}
