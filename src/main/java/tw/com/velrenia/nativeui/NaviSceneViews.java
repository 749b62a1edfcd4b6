/*
 * Field holder for the drive screen's widgets: speed-limit images, menu, volume and find buttons,
 * and texts for place, road, speed, and distance and time to the destination. The constructor sets
 * only naviScene, so the views are null until they are assigned.
 */
package tw.com.velrenia.nativeui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of NaviScene's drive screen.
 */
class NaviSceneViews
{
	final NaviScene naviScene;
	ImageView speedLimitImage;
	ImageView speedLimitSignImage;
	ImageView backMainMenuImage;
	ImageView volumeImage;
	ImageView quickMenuImage;
	ImageView quickFindImage;
	TextView cityTownText;
	TextView roadNameText;
	TextView nowSpeedText;
	TextView destDistText;
	TextView destTimeText;

	NaviSceneViews(final NaviScene naviScene)
	{
		this.naviScene = naviScene;
	}
}
