/*
 * Supplies a Preference subclass that the preference framework can inflate from XML, with both
 * constructors handing their arguments straight to Preference and adding nothing.
 */
package tw.com.velrenia.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference row that shows a title and a summary text.
 */
public class TextPreference extends Preference {

	public TextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
