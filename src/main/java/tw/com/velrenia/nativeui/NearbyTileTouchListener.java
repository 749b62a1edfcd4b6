/*
 * Touch handler that gives the TargetMenu nearby tile a pressed look. The image view
 * target_menu_2_0 shows tm_pois_nearby_2 on ACTION_DOWN and tm_pois_nearby again on ACTION_UP.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

/**
 * Swaps the nearby POI tile image while the tile is pressed.
 */
class NearbyTileTouchListener implements View.OnTouchListener {
    final TargetMenu outer;

    NearbyTileTouchListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP change the image; other actions, such as MOVE or CANCEL, leave it
        // unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView imageView = (ImageView) outer.findViewById(R.id.target_menu_2_0);
            // Each press decodes a new bitmap in RGB_565 with the last argument 1 and replaces the
            // view's current image. The view is looked up again on every event rather than cached.
            imageView.setImageBitmap(ImageUtility.loadBitmap(outer, R.drawable.tm_pois_nearby_2, Bitmap.Config.RGB_565, 1));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ImageView imageView = (ImageView) outer.findViewById(R.id.target_menu_2_0);
            // The release image is decoded the same way, so one full press decodes two bitmaps.
            imageView.setImageBitmap(ImageUtility.loadBitmap(outer, R.drawable.tm_pois_nearby, Bitmap.Config.RGB_565, 1));
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
