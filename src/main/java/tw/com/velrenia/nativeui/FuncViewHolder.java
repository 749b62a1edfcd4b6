package tw.com.velrenia.nativeui;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a function-list row's button, icon and label.
 */
public final class FuncViewHolder {
    public ImageButton button;
    /** The button's background as inflated, given back to a recycled row whose entry has no "view_btn". */
    public Drawable background;
    public ImageView icon;
    public TextView label;
    final FuncList owner;

    public FuncViewHolder(FuncList func) {
        this.owner = func;
    }
}
