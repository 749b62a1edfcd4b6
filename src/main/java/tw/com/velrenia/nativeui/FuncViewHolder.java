package tw.com.velrenia.nativeui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a function-list row's button, icon and label.
 */
public final class FuncViewHolder {
    public ImageButton button;
    public ImageView icon;
    public TextView label;
    final FuncList owner;

    public FuncViewHolder(FuncList func) {
        this.owner = func;
    }
}
