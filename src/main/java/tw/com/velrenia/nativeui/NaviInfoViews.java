/*
 * Field holder for the route-info popup. It holds the name, distance, reminder and icon of the
 * next turn, plus a text, icon and layout for each of the three turns after it. The constructor
 * sets only naviScene, so the view fields are null until they are assigned.
 */
package tw.com.velrenia.nativeui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of NaviScene's route-info popup (next turn and the turns after it).
 */
class NaviInfoViews
{
	/**
	 * The scene these views belong to.
	 */
	final NaviScene naviScene;
	LinearLayout next2Layout;
	LinearLayout next3Layout;
	LinearLayout next4Layout;
	LinearLayout nextTurn2ndLayout;
	TextView nextTurnName;
	TextView nextTurnDist;
	TextView next2Text;
	TextView next3Text;
	TextView next4Text;
	ImageView nextTurnReminder;
	ImageView nextTurnIcon;
	ImageView next2Icon;
	ImageView next3Icon;
	ImageView next4Icon;

	NaviInfoViews(final NaviScene naviScene)
	{
		this.naviScene = naviScene;
	}
}
