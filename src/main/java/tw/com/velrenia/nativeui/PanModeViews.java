/*
 * Field holder for the pan-mode popup's eight buttons. The constructor sets only naviScene, so the
 * buttons are null until they are assigned.
 */
package tw.com.velrenia.nativeui;

import android.widget.ImageView;

/**
 * Holds the buttons of NaviScene's pan-mode popup.
 */
class PanModeViews
{
	/**
	 * The scene these buttons belong to.
	 */
	final NaviScene naviScene;
	ImageView zoomIn;
	ImageView zoomOut;
	ImageView back;
	ImageView startNavi;
	ImageView nearby;
	ImageView addMypoi;
	ImageView rightShift;
	ImageView leftShift;

	PanModeViews(final NaviScene naviScene)
	{
		this.naviScene = naviScene;
	}
}
