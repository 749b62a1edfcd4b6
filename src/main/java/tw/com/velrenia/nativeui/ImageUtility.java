/*
 * Decodes a drawable resource into a Bitmap with the caller's pixel format and sample size,
 * closing the raw stream in the finally block. Any failure is logged and yields null, so callers
 * get null instead of an exception.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import tw.com.velrenia.util.DebugLog;

public class ImageUtility {
    public static final Bitmap loadBitmap(Context context, int resourceId, Bitmap.Config preferredConfig, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = preferredConfig;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A sample size of 1 decodes at full size; 2 halves each side, so 200x100 becomes
            // 100x50.
            options.inSampleSize = sampleSize;
            InputStream in = context.getResources().openRawResource(resourceId);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            DebugLog.error("PAPAGO!Life", "ImageUtility Load bmp error " + ex.toString());
        }
        return bitmap;
    }
}
