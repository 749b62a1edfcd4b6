/*
 * Pairs a text label with a drawable. toString returns the label, so views that render items as
 * text show it.
 */
package tw.com.velrenia.nativeui;

import android.graphics.drawable.Drawable;

public class LabeledIcon
{
	public final String label;
	public final Drawable icon;

	public LabeledIcon(String label, Drawable icon)
	{
		this.label = label;
		this.icon = icon;
	}

	@Override
	public String toString()
	{
		return this.label;
	}
}
