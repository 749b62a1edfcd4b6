/*
 * Runs the navigation map screen. It places the shared native map view, PapagoJNI.ShareBitmapView,
 * inside a root frame and lays a heads-up display of speed, road and destination widgets over it.
 * It can add one of two popup overlays: a turn-by-turn info window or a pan-mode button panel, and
 * whether each field is null tells which one is showing. The package-visible update methods read
 * native state through PapagoJNI and write it into the widgets. Touches are hit-tested against the
 * widgets first, and only touches that miss them reach the native map as mouse or two-finger
 * messages. setupViews must run before any update or touch method, because it builds the widget
 * holder those methods use.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.AudioStreamCallback;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.List;

import tw.com.velrenia.model.PlaceInfo;
import tw.com.velrenia.util.DebugLog;

public class NaviScene extends Activity
{
	String logTag = "NaviScene Log:";
	/**
	 * Holder for the main-screen widgets. setupViews builds a new one; onConfigurationChanged and
	 * onDestroy set it to null. updateNaviInfo and dispatchTouch use it without a null check, so
	 * they depend on setupViews having run first.
	 */
	NaviSceneViews naviViews;
	/**
	 * Filled by showNaviInfoWindow. In landscape only next2Layout, next3Layout and next4Layout are
	 * set; in portrait only nextTurn2ndLayout is set. updateNaviInfo picks its branch with the
	 * same isLandscape test, so each branch only touches fields that were filled.
	 */
	NaviInfoViews naviInfoViews;
	/**
	 * Filled by showPanWindow with the pan-panel buttons. dispatchTouch reads it only when the
	 * touch source is 2.
	 */
	PanModeViews panModeViews;

	/**
	 * Parent of the shared map view and the anchor for both popups. It is null after onDestroy,
	 * and backToMainMenu catches the NullPointerException that follows from that.
	 */
	private FrameLayout rootLayout = null;

	/* 
	 * StickyResult
	 * */
	javaSNaviStickyResult stickyResult = null;
	
	/**
	 * Multi-touch helper
	 * */
	private float startAngle;
	/**
	 * Change in rotationAngle since the second finger went down. It is updated on each two-finger
	 * move.
	 */
	private float rotationDelta;
	/**
	 * True from the second finger's pointer-down until its pointer-up. While it is set,
	 * single-pointer down and move events are not sent as native mouse messages.
	 */
	private boolean multiTouchActive = false;
	/**
	 * Set when one of two fingers lifts, so the remaining finger's final ACTION_UP is swallowed
	 * instead of being sent as a mouse-up. It also blocks single-pointer moves until that
	 * ACTION_UP arrives and clears it.
	 */
	private boolean pointerUpPending = false;
	/**
	 * Set just before showDialog(101), from either the menu key or the quick-menu button. While it
	 * is true, further requests do not call showDialog(101) again. quickFindShown does the same
	 * for dialog 104.
	 */
	boolean quickMenuShown = false;
	boolean quickFindShown = false;
	/**
	 * Non-null exactly while the turn-info popup is up. updateNaviInfo uses this to choose between
	 * the route branch and the pan branch, and onPause uses it to set resumeState.
	 */
	private PopupWindow naviInfoWindow = null;
	private View naviInfoView = null;
	/**
	 * Last route info fetched from native code. updatePopupWindows reads its turn name and
	 * distance to decide whether to close the info popup.
	 */
	private javaSNaviRouteInfo routeInfo = null;
	/**
	 * Non-null while the pan panel is shown. The back key and the back button close this popup
	 * first, and only reach the main menu when it is null.
	 */
	PopupWindow panWindow = null;
	private View panView = null;
	// 1: rotate right, 2: rotate left
	int panMode = 0;
	/**
	 * Derived in setupViews from PapagoJNI.height against PapagoJNI.width, not from Configuration.
	 * It selects which layout fields and backgrounds are used.
	 */
	private boolean isLandscape = false;
	
	/**
	 * Calculate route ProgressDialog
	 */
	protected ProgressDialog routingProgressDialog = null;

	/**
	 * Copy of nextTurnName's paint, used to measure text at trial sizes without resizing the view.
	 * It is created once, on the first initTextSizing call.
	 */
	private Paint textPaint = null;
	/**
	 * Font sizes in the units passed to TextView.setTextSize(float). fitTextToBox multiplies them
	 * by display density before measuring.
	 */
	private float minTextSize,currentTextSize;
	/**
	 * Scratch rectangle reused by every fitTextToBox measurement.
	 */
	Rect textBounds = new Rect();
	/**
	 * Popup to restore: 0 none, 1 turn info, 2 pan panel. onPause and onConfigurationChanged write
	 * it before closing the popups; onResume and onConfigurationChanged read it back.
	 */
	private int resumeState = 0;
	/**
	 * Audio callback created in each onResume around messageHandler and published as
	 * Papago.streamAudio. onPause clears its queue and releases it.
	 */
	private AudioStreamCallback naviController = null;
	boolean pendingFlag= false;
	/**
	 * Created and registered in onCreate with a HomeKeyListener; unregistered and dropped in
	 * onDetachedFromWindow.
	 */
	SystemDialogMonitor systemDialogMonitor = null;
	/**
	 * Handler given to the AudioStreamCallback built in onResume.
	 */
	private final Handler messageHandler = new PlaybackEndHandler(this);
	/**
	 * Handler installed on the shared map view by setupViews.
	 */
	private final Handler shareViewHandler = new NaviMapMessageHandler(this);
	
	/**
	 * True from setupViews until onStop or onDestroy. Both popup builders do nothing while it is
	 * false, so no popup is attached to a window that is not showing.
	 */
	Boolean isVisible = false;

	final Handler uiHandler = new Handler();
	/**
	 * Refresh task. setupViews posts it one second after building the views, and
	 * onConfigurationChanged posts it after 200 ms; onPause and onConfigurationChanged remove it.
	 */
	private final Runnable refreshTask = new NaviUpdateRunnable(this);

	
	// Check register period
	final Handler overdueHandler = new DelayedPostHandler(this);
	final Runnable pendingTask = new ExitAppRunnable(this);
	
	/**
	 * Touches on the activity itself use source 0 in dispatchTouch. dispatchTouch always returns
	 * false, so this reports the event as not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		// 0 is touch
		return dispatchTouch(0, motionevent);
	}

	/**
	 * Converts touch events into native input. A single pointer sends mouse codes 0, 1 and 2
	 * (down, up, move) with raw screen coordinates. Two pointers send Jni_process_touch codes 0, 1
	 * and 2 (pointer-down, move, pointer-up) with both pointers' view-local coordinates. Event
	 * counts other than one or two pointers are ignored.
	 */
	private void handleMultiTouch(MotionEvent motionevent)
	{
		float x0, y0, x1, y1;
		int iPointerCount = motionevent.getPointerCount();

		if (iPointerCount == 1)
		{
			// Matched against the unmasked action. This still works here because with one pointer
			// the index bits of the action are zero.
			switch (motionevent.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (multiTouchActive == false)
				{
					PapagoJNI.setMouseMessage(0, (int) motionevent.getRawX(), (int) motionevent.getRawY());
				}
				break;
			// A pending flag means this ACTION_UP ends a two-finger gesture, so the mouse-up is
			// dropped and the flag is cleared. Without it the native side would see a release that
			// was never paired with a press.
			case MotionEvent.ACTION_UP:
				if (pointerUpPending)
				{
					pointerUpPending = false;
				}
				else
				{
					PapagoJNI.setMouseMessage(1, (int) motionevent.getRawX(), (int) motionevent.getRawY());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (multiTouchActive == false && pointerUpPending == false)
				{
					PapagoJNI.setMouseMessage(2, (int) motionevent.getRawX(), (int) motionevent.getRawY());
				}
				break;
			}
		}
		else if (iPointerCount == 2)
		{
			x0 = motionevent.getX(0);
			y0 = motionevent.getY(0);
			x1 = motionevent.getX(1);
			y1 = motionevent.getY(1);
			// rotationAngle divides by the x difference. When both pointers share an x coordinate
			// the event is logged and skipped, with no native call and no state change.
			if (x0 == x1)
			{
				DebugLog.error("PAPAGO!Life", "catch 0");
				return;
			}

			// ACTION_MASK strips the pointer-index bits, so pointer-down and pointer-up match
			// whichever finger caused them.
			switch (motionevent.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouchActive = true;
				startAngle = rotationAngle(motionevent);
				PapagoJNI.Jni_process_touch(0, (int) x0, (int) y0, (int) x1, (int) y1);
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger lifted during a gesture is followed by a plain ACTION_UP from the
				// other finger. The flag tells the single-pointer path to swallow that ACTION_UP.
				pointerUpPending = true;
				multiTouchActive = false;
				PapagoJNI.Jni_process_touch(2, (int) x0, (int) y0, (int) x1, (int) y1);
				
				break;
			case MotionEvent.ACTION_MOVE:
				PapagoJNI.Jni_process_touch(1, (int) x0, (int) y0, (int) x1, (int) y1);
				rotationDelta = rotationAngle(motionevent) - startAngle;
				break;
			}
		}
	}

	/**
	 * Returns atan of the slope from pointer 0 to pointer 1, multiplied by 180. Swapping the
	 * pointers gives the same slope and so the same value. Example: pointers at (0,0) and (10,10)
	 * give slope 1, atan 0.785, result about 141.4.
	 */
	private float rotationAngle(MotionEvent event)
	{
				
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		double radians = Math.atan(dy/dx);
		double degrees = radians * (180.0);
		return (float) degrees;
	}

	/**
	 * Volume keys change the music stream with the system UI and a feedback sound. Back closes the
	 * pan panel and recenters on GPS, or returns to the main menu if no pan panel is open. Menu
	 * opens quick menu dialog 101 once. These four keys are consumed; all others go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyevent)
	{
		if (iKeyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		else if (iKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		else if (iKeyCode == KeyEvent.KEYCODE_BACK)
		{
			if (panWindow != null)
			{
				panWindow.dismiss();
				panWindow = null;
				PapagoJNI.Jni_NaviMapGPSNow();
			}
			else
			{
				backToMainMenu();
			}
			return true;
		}
		else if (iKeyCode == KeyEvent.KEYCODE_MENU)
		{
			if (!quickMenuShown)
			{
				quickMenuShown = true;
				showDialog(101);
			}
			return true;
		}
		else
			return super.onKeyDown(iKeyCode, keyevent);
	}

	/**
	 * When native code reports a speed-camera warning, shows the drawable named from the camera
	 * speed, e.g. speed 60 looks up "icon_navi_speed_carema_60". The warning object is fetched
	 * twice, once for the flag and once for the speed.
	 */
	final void updateSpeedCamera()
	{
		if (PapagoJNI.Jni_GetSpeedWarningObj().bSpeedCameraWarning)
		{
			int iSpeedCameraNum = PapagoJNI.Jni_GetSpeedWarningObj().nCameraSpeed;
			int id = getResources().getIdentifier(String.format("icon_navi_speed_carema_%d", iSpeedCameraNum),
					"drawable", getPackageName());
			naviViews.speedLimitImage.setImageResource(id);
		}
	}

	/**
	 * Drives the routing progress dialog from native status. With no dialog, one is created only
	 * when status is 1 and both max and progress are positive; this first call sets neither value
	 * on the dialog. Later calls while status stays 1 copy max and progress into it, and status 0
	 * dismisses it. Returns true while the dialog exists and status is 1. Example: status 1, max
	 * 100, progress 0 creates nothing and returns false.
	 */
	final boolean updateRoutingProgress()
	{
		if (routingProgressDialog == null)
		{
			if (PapagoJNI.g_nstatus == 1 && PapagoJNI.g_nMaxV > 0 && PapagoJNI.g_nProV > 0)
			{
				Resources res = getResources();
				String msg = res.getString(R.string.ids_native_routing_to) + " "
						+ PapagoJNI.iPoiP2pGetDestNameNative() + " " + ","
						+ res.getString(R.string.alert_dialog_isRoutingCalIng);
				routingProgressDialog = new ProgressDialog(this);
				routingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				routingProgressDialog.setMessage(msg);
				routingProgressDialog.setIndeterminate(false);

				routingProgressDialog.setCancelable(false);
				routingProgressDialog.show();
				return true;
			}
		}
		else
		{
			if (PapagoJNI.g_nstatus == 0)
			{
				if (routingProgressDialog != null)
				{
					routingProgressDialog.dismiss();
					routingProgressDialog = null;
				}
				return false;
			}
			else if (PapagoJNI.g_nstatus == 1)
			{
				routingProgressDialog.setMax(PapagoJNI.g_nMaxV);
				routingProgressDialog.setProgress(PapagoJNI.g_nProV);
				return true;
			}
		}
		return false;
	}

	final void updateNaviInfo()
	{
		stickyResult = PapagoJNI.Jni_NaviGetStickyResult();
		int scale = PapagoJNI.Jni_GetScale();
		// One less than the native level count, used as the highest scale index. Example: 10
		// levels gives 9, and in pan mode scale 9 hides the zoom-out button.
		int scaleLevel = PapagoJNI.Jni_GetScaleLevel() - 1;
		if (stickyResult.strCity != null && stickyResult.strTown != null)
		{
			naviViews.cityTownText.setText(stickyResult.strCity + " " + stickyResult.strTown);
		}
		// Profile-info mode appends scale diagnostics after the road name, e.g. "road 3/9-"
		// followed by the scale-meter value.
		if (Papago.appController.getProfileInfoMode())
		{
			naviViews.roadNameText.setText(stickyResult.strRoadinfo + " " + scale + "/" + scaleLevel + "-"
					+ PapagoJNI.Jni_GetScaleMeter());
		}
		else
		{
			naviViews.roadNameText.setText(stickyResult.strRoadinfo);
		}

		// Stays 0 when native code gives no limit, so any positive speed is then shown in orange.
		// A non-numeric limit string would make Integer.valueOf throw NumberFormatException.
		int limitSpeed = 0;
		if (stickyResult.strRoadMaxSpeed.length() > 0)
		{
			limitSpeed = Integer.valueOf(stickyResult.strRoadMaxSpeed);
			int id = getResources().getIdentifier(String.format("icon_speed_%d", limitSpeed), "drawable",
					getPackageName());
			naviViews.speedLimitSignImage.setImageResource(id);
		}

		int speed = PapagoJNI.Jni_NaviGetSpeed();
		// Example: limit 60 and speed 65 gives orange (0xFFFF9900); speed 60 keeps white.
		if (speed > limitSpeed)
		{
			naviViews.nowSpeedText.setTextColor(0xFFFF9900);
		}
		else
		{
			naviViews.nowSpeedText.setTextColor(0xFFFFFFFF);
		}
		naviViews.nowSpeedText.setText(Integer.toString(speed));
		// In portrait the destination fields are reset to "--" on each call. The route branch
		// below, or the pan branch when a route exists, writes real values after this; landscape
		// keeps whatever was there.
		if (isLandscape == false)
		{
			naviViews.destDistText.setText("--");
			naviViews.destTimeText.setText("--");
		}

		if (PapagoJNI.Jni_GetPPGOption().nPlaySound == 0)
		{
			naviViews.volumeImage.setImageResource(R.drawable.icon_navi_volume_off);
		}
		else
		{
			naviViews.volumeImage.setImageResource(R.drawable.icon_navi_volume_on);
		}

		// An open info popup means route guidance mode: destination totals, the next turn, and up
		// to three following turns. Otherwise the pan branch runs, and only while the pan panel is
		// open.
		if (naviInfoWindow != null)
		{
			routeInfo = PapagoJNI.Jni_GetNaviMapRouteInfo();
			naviViews.destDistText.setText(routeInfo.strTotalDist);
			naviViews.destTimeText.setText(routeInfo.strTotalHM);

			// Uses the popup's measured size. Before layout the width is 0, and fitTextToBox then
			// only sets the text.
			fitTextToBox(routeInfo.strTurnRoadName.toString(), naviInfoViews.nextTurnName.getWidth(),
					naviInfoViews.nextTurnName.getHeight());
			naviInfoViews.nextTurnDist.setText(routeInfo.strTurnDist);
			// Reminder index 99 hides the countdown image.
			if (routeInfo.nReminderIdx == 99)
			{
				naviInfoViews.nextTurnReminder.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Reminder index 0..4 shows counter 1..5, anything else counter 0
				int Reminder = (routeInfo.nReminderIdx >= 0 && routeInfo.nReminderIdx < 5)
						? (routeInfo.nReminderIdx + 1) : 0;
				naviInfoViews.nextTurnReminder.setVisibility(View.VISIBLE);
				int id = getResources().getIdentifier(String.format("icon_navi_counter_%d", Reminder),
						"drawable", getPackageName());
				naviInfoViews.nextTurnReminder.setImageResource(id);
			}

			// %02d zero-pads the icon index, e.g. 7 gives "ntil07" and 12 gives "ntil12".
			int id = getResources().getIdentifier(String.format("ntil%02d", routeInfo.nIconIdx), "drawable",
					getPackageName());
			naviInfoViews.nextTurnIcon.setImageResource(id);
			// Landscape has a separate row for each of the next three turns, each hidden on its
			// own when its road name is empty. Portrait has one second bar, hidden when the first
			// following turn is empty; inside it the third and fourth turns only clear their text
			// and hide their icons.
			if (isLandscape)
			{
				if (routeInfo.NextTurnObj[0].strNextRoadName.equalsIgnoreCase(""))
				{
					naviInfoViews.next2Layout.setVisibility(View.INVISIBLE);
				}
				else
				{
					naviInfoViews.next2Layout.setVisibility(View.VISIBLE);
					naviInfoViews.next2Text.setText(routeInfo.NextTurnObj[0].strNextRoadName + " "
							+ routeInfo.NextTurnObj[0].strNextDistance);
					id = getResources().getIdentifier(
							String.format("ntil%02d", routeInfo.NextTurnObj[0].nNextIcon), "drawable",
							getPackageName());
					naviInfoViews.next2Icon.setImageResource(id);
				}

				if (routeInfo.NextTurnObj[1].strNextRoadName.equalsIgnoreCase(""))
				{
					naviInfoViews.next3Layout.setVisibility(View.INVISIBLE);
				}
				else
				{
					naviInfoViews.next3Layout.setVisibility(View.VISIBLE);
					naviInfoViews.next3Text.setText(routeInfo.NextTurnObj[1].strNextRoadName + " "
							+ routeInfo.NextTurnObj[1].strNextDistance);
					id = getResources().getIdentifier(
							String.format("ntil%02d", routeInfo.NextTurnObj[1].nNextIcon), "drawable",
							getPackageName());
					naviInfoViews.next3Icon.setImageResource(id);
				}

				if (routeInfo.NextTurnObj[2].strNextRoadName.equalsIgnoreCase(""))
				{
					naviInfoViews.next4Layout.setVisibility(View.INVISIBLE);
				}
				else
				{
					naviInfoViews.next4Layout.setVisibility(View.VISIBLE);
					naviInfoViews.next4Text.setText(routeInfo.NextTurnObj[2].strNextRoadName + " "
							+ routeInfo.NextTurnObj[2].strNextDistance);
					id = getResources().getIdentifier(
							String.format("ntil%02d", routeInfo.NextTurnObj[2].nNextIcon), "drawable",
							getPackageName());
					naviInfoViews.next4Icon.setImageResource(id);
				}
			}
			else
			{
				if (routeInfo.NextTurnObj[0].strNextRoadName.equalsIgnoreCase(""))
				{
					naviInfoViews.nextTurn2ndLayout.setVisibility(View.INVISIBLE);
				}
				else
				{
					naviInfoViews.nextTurn2ndLayout.setVisibility(View.VISIBLE);
					naviInfoViews.next2Text.setText(routeInfo.NextTurnObj[0].strNextRoadName + " "
							+ routeInfo.NextTurnObj[0].strNextDistance);
					id = getResources().getIdentifier(
							String.format("ntil%02d", routeInfo.NextTurnObj[0].nNextIcon), "drawable",
							getPackageName());
					naviInfoViews.next2Icon.setImageResource(id);
					if (routeInfo.NextTurnObj[1].strNextRoadName.equalsIgnoreCase(""))
					{
						naviInfoViews.next3Text.setText("");
						naviInfoViews.next3Icon.setVisibility(View.INVISIBLE);
					}
					else
					{
						naviInfoViews.next3Text.setText(routeInfo.NextTurnObj[1].strNextRoadName + " "
								+ routeInfo.NextTurnObj[1].strNextDistance);
						id = getResources().getIdentifier(
								String.format("ntil%02d", routeInfo.NextTurnObj[1].nNextIcon), "drawable",
								getPackageName());
						naviInfoViews.next3Icon.setImageResource(id);
						naviInfoViews.next3Icon.setVisibility(View.VISIBLE);
					}

					if (routeInfo.NextTurnObj[2].strNextRoadName.equalsIgnoreCase(""))
					{
						naviInfoViews.next4Text.setText("");
						naviInfoViews.next4Icon.setVisibility(View.INVISIBLE);
					}
					else
					{
						naviInfoViews.next4Text.setText(routeInfo.NextTurnObj[2].strNextRoadName + " "
								+ routeInfo.NextTurnObj[2].strNextDistance);
						id = getResources().getIdentifier(
								String.format("ntil%02d", routeInfo.NextTurnObj[2].nNextIcon), "drawable",
								getPackageName());
						naviInfoViews.next4Icon.setImageResource(id);
						naviInfoViews.next4Icon.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		else
		{
			// Pan mode. Map data comes from the object at the screen center (Jni_GetScreenObject)
			// instead of the sticky navigation result.
			if (panWindow != null)
			{
				JavaSGisObjects GisObj = PapagoJNI.Jni_GetScreenObject();

				// Scale 0 hides zoom-in and the top index hides zoom-out. With one level,
				// scaleLevel is 0, so the first test wins and zoom-out stays visible.
				if (scale == 0)
				{
					panModeViews.zoomIn.setVisibility(View.INVISIBLE);
					panModeViews.zoomOut.setVisibility(View.VISIBLE);
				}
				else if (scale == scaleLevel)
				{
					panModeViews.zoomIn.setVisibility(View.VISIBLE);
					panModeViews.zoomOut.setVisibility(View.INVISIBLE);
				}
				else
				{
					panModeViews.zoomIn.setVisibility(View.VISIBLE);
					panModeViews.zoomOut.setVisibility(View.VISIBLE);
				}

				// A screen object at (0,0) is treated as having no point, so start-navigation is
				// disabled.
				if (GisObj.pntPnt_X == 0 && GisObj.pntPnt_Y == 0)
				{
					panModeViews.startNavi.setEnabled(false);
				}
				else
				{
					panModeViews.startNavi.setEnabled(true);
				}

				if (GisObj.wcsCity != null && GisObj.wcsTown != null)
				{
					naviViews.cityTownText.setText(GisObj.wcsCity + " " + GisObj.wcsTown);
				}

				if (Papago.appController.getProfileInfoMode())
				{
					naviViews.roadNameText.setText(GisObj.wcsDisplayName + " " + scale + "/" + scaleLevel
							+ "-" + PapagoJNI.Jni_GetScaleMeter());
				}
				else
				{
					naviViews.roadNameText.setText(GisObj.wcsDisplayName);
				}

				if (isLandscape == false && PapagoJNI.isRoute())
				{
					routeInfo = PapagoJNI.Jni_GetNaviMapRouteInfo();
					naviViews.destDistText.setText(routeInfo.strTotalDist);
					naviViews.destTimeText.setText(routeInfo.strTotalHM);
				}

				// While panMode is 1 or 2, each call rotates the map one step. Rotation therefore
				// continues for as long as updates keep running and panMode stays set.
				switch (panMode)
				{
				case 1:
					PapagoJNI.Jni_NaviMapRotateRight();
					break;
				case 2:
					PapagoJNI.Jni_NaviMapRotateLeft();
					break;
				}
			}
		}
	}

	/**
	 * Opens or closes the info popup on its own, but never while the pan panel is open. It opens
	 * when a route exists, no popup is up, and either GPS validity byte matches (raw 0x41, navi
	 * 0x54) or a simulation runs. It closes when a route exists, neither validity byte matches, no
	 * simulation runs, and the last route info has both an empty turn name and an empty turn
	 * distance. Losing the route closes it in every case.
	 */
	final void updatePopupWindows()
	{
		if (panWindow == null)
		{
			if (PapagoJNI.isRoute() && naviInfoWindow == null
					&& (PapagoJNI.Jni_NaviMapGetGpsRawData().byValidity == 0x41 
					|| PapagoJNI.Jni_GetNaviGPSInfo().byValidity == 0x54
					|| PapagoJNI.Jni_IsSimulation()))
			{
				showNaviInfoWindow();
			}
			else if (PapagoJNI.isRoute() && naviInfoWindow != null
					&& (PapagoJNI.Jni_NaviMapGetGpsRawData().byValidity != 0x41 
					&& PapagoJNI.Jni_GetNaviGPSInfo().byValidity != 0x54)
					&& PapagoJNI.Jni_IsSimulation() == false	
					&& routeInfo != null 
					&& routeInfo.strTurnRoadName.length() == 0
					&& routeInfo.strTurnDist.length() == 0)
			{
				naviInfoWindow.dismiss();
				naviInfoWindow = null;
			}
		}
		if (naviInfoWindow != null && !PapagoJNI.isRoute())
		{
			naviInfoWindow.dismiss();
			naviInfoWindow = null;
		}
	}

	/**
	 * Tells native code to switch to the main menu and stops any simulation. Clearing rootLayout
	 * detaches the shared map view before MainMenu starts. FLAG_ACTIVITY_SINGLE_TOP reuses
	 * MainMenu if it is already on top, and finish() removes this screen.
	 */
	void backToMainMenu()
	{
		PapagoJNI.Jni_GOMainMenu();
		// Stop Simulation
		if (PapagoJNI.Jni_IsSimulation())
		{
			PapagoJNI.Jni_StopSimulation();
		}
		try
		{
			rootLayout.removeAllViews();
			Intent intent = new Intent();
			intent.setClass(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		catch (NullPointerException e)
		{
			DebugLog.debug("PAPAGO!Life", "NaviScene BackMainMenu " + e.toString());
		}
	}

	/**
	 * Shows the turn-info popup, only while visible. It first closes both popups, so at most one
	 * overlay exists. The inflated view is kept and reused, and is dropped only on configuration
	 * change, so a new orientation re-inflates. Each call makes a new NaviInfoViews. Exceptions
	 * are logged and leave naviInfoWindow as it was when they occurred.
	 */
	void showNaviInfoWindow()
	{
		try
		{
			if (isVisible)
			{
				if (naviInfoWindow != null)
				{
					naviInfoWindow.dismiss();
					naviInfoWindow = null;
				}
				if (panWindow != null)
				{
					panWindow.dismiss();
					panWindow = null;
				}

				if (naviInfoView == null)
				{
					naviInfoView = LayoutInflater.from(this).inflate(R.layout.naviscene_info, null);
				}

				naviInfoViews = new NaviInfoViews(this);
				if (isLandscape)
				{
					naviInfoViews.next2Layout = (LinearLayout)naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_2_bg);
					naviInfoViews.next3Layout = (LinearLayout)naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_3_bg);
					naviInfoViews.next4Layout = (LinearLayout)naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_4_bg);
				}
				else
				{
					naviInfoViews.nextTurn2ndLayout = (LinearLayout)naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_2nd_bg);

				}
				naviInfoViews.nextTurnName = (TextView)naviInfoView.findViewById(R.id.navi_info_next_turn_name);
				naviInfoViews.nextTurnDist = (TextView)naviInfoView.findViewById(R.id.navi_info_next_turn_dist);
				naviInfoViews.nextTurnReminder = (ImageView)naviInfoView.findViewById(R.id.navi_info_next_turn_reminder);
				naviInfoViews.nextTurnIcon = (ImageView)naviInfoView.findViewById(R.id.navi_info_next_turn_icon);
				naviInfoViews.next2Text = (TextView)naviInfoView.findViewById(R.id.navi_info_next_2_turn_txt);
				naviInfoViews.next3Text = (TextView)naviInfoView.findViewById(R.id.navi_info_next_3_turn_txt);
				naviInfoViews.next4Text = (TextView)naviInfoView.findViewById(R.id.navi_info_next_4_turn_txt);
				naviInfoViews.next2Icon = (ImageView)naviInfoView.findViewById(R.id.navi_info_next_2_turn_icon);
				naviInfoViews.next3Icon = (ImageView)naviInfoView.findViewById(R.id.navi_info_next_3_turn_icon);
				naviInfoViews.next4Icon = (ImageView)naviInfoView.findViewById(R.id.navi_info_next_4_turn_icon);
				// Alpha 150 of 255 makes the bar backgrounds partly transparent over the map.
				if (isLandscape == false)
				{
					naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_bg).setBackgroundResource(R.drawable.navi_bg_1st_bar_pro);
					naviInfoViews.nextTurn2ndLayout.setBackgroundResource(R.drawable.navi_bg_2nd_bar_pro);
					naviInfoViews.nextTurn2ndLayout.getBackground().setAlpha(150);
				}
				else
				{
					naviInfoView.findViewById(R.id.linearlayout_navi_info_next_turn_bg).setBackgroundResource(R.drawable.navi_bg_1st_bar_land);
					naviInfoViews.next2Layout.setBackgroundResource(R.drawable.navi_bg_2rd_bar_land);
					naviInfoViews.next3Layout.setBackgroundResource(R.drawable.navi_bg_2rd_bar_land);
					naviInfoViews.next4Layout.setBackgroundResource(R.drawable.navi_bg_2rd_bar_land);

				}
				// Width and height are set again after construction, so the popup fills the
				// parent. It is anchored at the root's top-left corner.
				naviInfoWindow = new PopupWindow(naviInfoView, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				naviInfoWindow.setIgnoreCheekPress();
				naviInfoWindow.setBackgroundDrawable(new BitmapDrawable());
				naviInfoWindow.setHeight(LayoutParams.FILL_PARENT);
				naviInfoWindow.setWidth(LayoutParams.FILL_PARENT);
				naviInfoWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.LEFT, 0, 0);
				naviInfoWindow.setTouchInterceptor(new NaviInfoTouchListener(this));
				// Runs after the popup exists, because it reads nextTurnName's paint and current
				// text size.
				initTextSizing();
			}
		}
		catch (Exception e)
		{
			DebugLog.error("PAPAGO!Life", "popupNaviInfoWindows " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Sets the starting size for fitTextToBox from the view's current text size. Values above 256
	 * become 64, and values at or below 20 become 20; e.g. 300 becomes 64, 15 becomes 20, and 48
	 * stays 48. The floor for shrinking is 10.
	 */
	private void initTextSizing()
	{
		if (textPaint == null)
		{
			textPaint = new Paint();
			textPaint.set((naviInfoViews.nextTurnName).getPaint());
		}
		currentTextSize = naviInfoViews.nextTurnName.getTextSize();
		if (currentTextSize > 256)
			currentTextSize =  64;
		if (currentTextSize <= 20)
			currentTextSize = 20;
		minTextSize = 10;
	}
	
	/**
	 * Shrinks the next-turn name one unit at a time from currentTextSize until its width fits
	 * boxWidth and its height fits boxHeight, or the size reaches minTextSize. Example: density 2,
	 * start 30, text 500 px wide at 60 px and box width 400; the loop steps 29, 28 and so on until
	 * the measured width is at most 400. With boxWidth 0 the size is left unchanged and only the
	 * text is set.
	 */
	private void fitTextToBox(String text, int boxWidth, int boxHeight)
	{
		if (boxWidth > 0)
		{
			float density = getBaseContext().getResources().getDisplayMetrics().density;
			float size = currentTextSize;

			textPaint.setTextSize(size * density);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// offset only moves the rectangle, so its height, which the loop compares, is
			// unchanged.
			textBounds.offset(0, -textBounds.top);
			textPaint.getFontSpacing();
			Rect global = new Rect();
			naviInfoViews.nextTurnName.getGlobalVisibleRect(global);
			while (size > minTextSize
					&& (textPaint.measureText(text) > boxWidth || textBounds.height() > boxHeight))
			{
				size--;
				// Stops at the floor, so size never goes below minTextSize even if the text still
				// overflows.
				if (size <= minTextSize)
				{
					size = minTextSize;
					break;
				}
				textPaint.setTextSize(size * density);
				textPaint.getTextBounds(text, 0, text.length(), textBounds);
			}
			naviInfoViews.nextTurnName.setTextSize(size);
		}
		naviInfoViews.nextTurnName.setText(text);
	}

	/**
	 * Hit-tests the raw touch point against the global visible rectangles of the display widgets;
	 * any hit clears boolTouch so the map does not receive the event. Source 2 also tests the
	 * pan-panel buttons. On ACTION_DOWN with no hit, the pan panel opens. On ACTION_UP, the back,
	 * quick-menu and quick-find buttons act. One Rect is reused and overwritten by each
	 * getGlobalVisibleRect. Always returns false.
	 */
	final boolean dispatchTouch(int iTouchFrom, MotionEvent motionevent)
	{
		boolean boolTouch = true;
		int iX = 0;
		int iY = 0;

		Rect touchRect = new Rect();
		iX = (int) motionevent.getRawX();
		iY = (int) motionevent.getRawY();

		if (naviViews.speedLimitImage != null)
		{
			naviViews.speedLimitImage.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		if (naviViews.cityTownText != null)
		{
			naviViews.cityTownText.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		if (naviViews.roadNameText != null)
		{
			naviViews.roadNameText.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		if (naviViews.nowSpeedText != null)
		{
			naviViews.nowSpeedText.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		if (naviViews.destDistText != null)
		{
			naviViews.destDistText.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		if (naviViews.destTimeText != null)
		{
			naviViews.destTimeText.getGlobalVisibleRect(touchRect);
			if (touchRect != null && touchRect.contains(iX, iY))
			{
				boolTouch = false;
			}
		}

		// Compared to the whole action value, so a second finger's pointer-down never enters this
		// block.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (naviViews.backMainMenuImage != null)
			{
				naviViews.backMainMenuImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					boolTouch = false;
				}
			}
			if (naviViews.quickMenuImage != null)
			{
				naviViews.quickMenuImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					boolTouch = false;
				}
			}
			if (naviViews.quickFindImage != null)
			{
				naviViews.quickFindImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					boolTouch = false;
				}
			}

			// The icon is flipped from the current option before Jni_NaviMapOptMute toggles the
			// native setting. This shows the new state right away; the next updateNaviInfo redraws
			// it from nPlaySound.
			if (naviViews.volumeImage != null)
			{
				naviViews.volumeImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					if (PapagoJNI.Jni_GetPPGOption().nPlaySound == 0)
					{
						naviViews.volumeImage.setImageResource(R.drawable.icon_navi_volume_on);
					}
					else
					{
						naviViews.volumeImage.setImageResource(R.drawable.icon_navi_volume_off);
					}
					PapagoJNI.Jni_NaviMapOptMute();
					boolTouch = false;
				}
			}
			if (naviViews.speedLimitSignImage != null)
			{
				naviViews.speedLimitSignImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					boolTouch = false;
				}
			}
			if (iTouchFrom == 2)
			{
				if (panModeViews.nearby != null)
				{
					panModeViews.nearby.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}
				if (panModeViews.addMypoi != null)
				{
					panModeViews.addMypoi.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}
				if (panModeViews.startNavi != null)
				{
					panModeViews.startNavi.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

				if (panModeViews.back != null)
				{
					panModeViews.back.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

				if (panModeViews.zoomIn != null)
				{
					panModeViews.zoomIn.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

				if (panModeViews.zoomIn != null)
				{
					panModeViews.zoomOut.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

				if (panModeViews.rightShift != null)
				{
					panModeViews.rightShift.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

				if (panModeViews.rightShift != null)
				{
					panModeViews.leftShift.getGlobalVisibleRect(touchRect);
					if (touchRect != null && touchRect.contains(iX, iY))
					{
						boolTouch = false;
					}
				}

			}
			if (boolTouch)
			{
				// For source 0, showPanWindow itself closes any info popup. Other sources close it
				// here before opening the pan panel.
				if (iTouchFrom == 0)
				{
					if (panWindow == null)
					{
						showPanWindow();
					}
				}
				else
				{
					if (naviInfoWindow != null)
					{
						naviInfoWindow.dismiss();
						naviInfoWindow = null;
					}
					if (panWindow == null)
					{
						showPanWindow();
					}
				}
			}
		}

		// Button actions fire on release, so a press that slides off a button before lifting does
		// nothing.
		if (motionevent.getAction() == MotionEvent.ACTION_UP)
		{
			if (naviViews.backMainMenuImage != null)
			{
				naviViews.backMainMenuImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					if (panWindow != null)
					{
						panWindow.dismiss();
						panWindow = null;
						PapagoJNI.Jni_NaviMapGPSNow();
					}
					else
					{
						backToMainMenu();
					}
					boolTouch = false;
				}
			}
			if (naviViews.quickMenuImage != null)
			{
				naviViews.quickMenuImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					if (!quickMenuShown)
					{
						quickMenuShown = true;
						showDialog(101);
					}
					boolTouch = false;
				}
			}

			if (naviViews.quickFindImage != null)
			{
				naviViews.quickFindImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					if (!quickFindShown)
					{
						quickFindShown = true;
						showDialog(104);
					}
					boolTouch = false;
				}
			}
			if (naviViews.speedLimitSignImage != null)
			{
				naviViews.speedLimitSignImage.getGlobalVisibleRect(touchRect);
				if (touchRect != null && touchRect.contains(iX, iY))
				{
					boolTouch = false;
				}
			}
		}

		// Only touches that hit no widget reach the native map.
		if (boolTouch == true)
		{
			handleMultiTouch(motionevent);
		}
		return false;
	}

	/**
	 * Builds the pan panel the same way showNaviInfoWindow builds the info popup: only while
	 * visible, after closing both popups, reusing the inflated view and making a new holder. Each
	 * button gets a click listener and a touch listener. Exceptions are logged.
	 */
	void showPanWindow()
	{
		try
		{
			if (isVisible)
			{
				if (naviInfoWindow != null)
				{
					naviInfoWindow.dismiss();
					naviInfoWindow = null;
				}
				if (panWindow != null)
				{
					panWindow.dismiss();
					panWindow = null;
				}

				if (panView == null)
				{
					panView = LayoutInflater.from(this).inflate(R.layout.naviscene_pan_mode, null);
				}
				panModeViews = new PanModeViews(this);

				panModeViews.zoomIn = (ImageView)panView.findViewById(R.id.navi_pan_mode_zoom_in);
				panModeViews.zoomOut = (ImageView)panView.findViewById(R.id.navi_pan_mode_zoom_out);
				panModeViews.back = (ImageView)panView.findViewById(R.id.navi_pan_mode_back);
				panModeViews.startNavi = (ImageView)panView.findViewById(R.id.navi_pan_mode_startnavi);
				panModeViews.nearby = (ImageView)panView.findViewById(R.id.navi_pan_mode_nearby);
				panModeViews.addMypoi = (ImageView)panView.findViewById(R.id.navi_pan_mode_add_mypoi);
				panModeViews.rightShift = (ImageView)panView.findViewById(R.id.navi_pan_mode_right_shift);
				panModeViews.leftShift = (ImageView)panView.findViewById(R.id.navi_pan_mode_left_shift);
				panModeViews.back.setImageResource(R.drawable.map_ipoi_location);
				panModeViews.startNavi.setImageResource(R.drawable.map_ipoi_destination);
				panModeViews.nearby.setImageResource(R.drawable.map_ipoi_nearby);
				panModeViews.addMypoi.setImageResource(R.drawable.map_ipoi_fav);

				panModeViews.rightShift.setImageResource(R.drawable.map_direction_left);
				panModeViews.zoomIn.setImageResource(R.drawable.map_zoom_in);
				panModeViews.zoomOut.setImageResource(R.drawable.map_zoom_out);
				panModeViews.leftShift.setImageResource(R.drawable.map_direction_right);
				
				panModeViews.back.setOnClickListener(new GpsNowClickListener(this));
				panModeViews.startNavi.setOnClickListener(new StartNaviClickListener(this));
				panModeViews.nearby.setOnClickListener(new NearbyPoiClickListener(this));
				panModeViews.addMypoi.setOnClickListener(new PanAddPoiClickListener(this));
				panModeViews.rightShift.setOnClickListener(new RotateRightClickListener(this));
				panModeViews.zoomIn.setOnClickListener(new NaviZoomInClickListener(this));
				panModeViews.zoomOut.setOnClickListener(new NaviZoomOutClickListener(this));
				panModeViews.leftShift.setOnClickListener(new RotateLeftClickListener(this));
				
				panModeViews.back.setOnTouchListener(new LocationTouchListener(this));
				panModeViews.startNavi.setOnTouchListener(new DestinationTouchListener(this));
				panModeViews.nearby.setOnTouchListener(new PanNearbyTouchListener(this));
				panModeViews.addMypoi.setOnTouchListener(new FavoriteTouchListener(this));
				panModeViews.rightShift.setOnTouchListener(new MapRotateTouchListenerRight(this));
				panModeViews.zoomIn.setOnTouchListener(new PanZoomInTouchListener(this));
				panModeViews.zoomOut.setOnTouchListener(new PanZoomOutTouchListener(this));
				panModeViews.leftShift.setOnTouchListener(new MapRotateTouchListenerLeft(this));
				
				panWindow = new PopupWindow(panView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				panWindow.setIgnoreCheekPress();
														
				panWindow.setBackgroundDrawable(new BitmapDrawable());
				panWindow.setHeight(LayoutParams.FILL_PARENT);
				panWindow.setWidth(LayoutParams.FILL_PARENT);
				panWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.LEFT, 0, 0);
				panWindow.setTouchInterceptor(new PanWindowTouchListener(this));
			}
		}
		catch (Exception e)
		{
			DebugLog.error("PAPAGO!Life", "popupPanWindows " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialogs for ids 101 (quick menu), 102 (GPS settings prompt), 103 (routing
	 * progress) and 104 (quick find). Items for 101 and 104 are chosen when the dialog is built.
	 * onDestroy removes 101 and 104.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 101:
			Dialog naviQuickDialog = null;
			// 24 dp icon edge; at density 1.5 it becomes 36 px.
			final float iconWH = 24;
			NaviDialogCancelListener cancelListener = new NaviDialogCancelListener(this);
			JavaSOption option = PapagoJNI.Jni_GetPPGOption();
			final String[] menuItems = this.getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item);
			List<String> menuTextList = new ArrayList<String>();
			List<Drawable> menuIconList = new ArrayList<Drawable>();
			Resources res = getResources();
			Drawable icon = null;
			float actualIconWH = getBaseContext().getResources().getDisplayMetrics().density * iconWH;
			// Entries come from fixed indexes of the string array, and each text is added together
			// with its icon so both lists stay aligned. Index 0 (route), 1 (always), 2 or 3 (by
			// sound), 4 or 5 (by car mode) with 6 or 7 (by north-up, car mode not 0 only), 8
			// (route), 9 (destination set) and 10 (always). Example: no route, sound on, car mode
			// 1, north option 0, no destination gives 1, 3, 5, 6, 10.
			if (PapagoJNI.isRoute())
			{
				menuTextList.add(menuItems[0]);
				icon = res.getDrawable(R.drawable.icon_qk_stop);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);// 0
			}

			menuTextList.add(menuItems[1]);
			icon = res.getDrawable(R.drawable.icon_qk_gps);
			icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
			menuIconList.add(icon);

			if (option.nPlaySound == 0)
			{
				menuTextList.add(menuItems[2]);
				icon = res.getDrawable(R.drawable.icon_qk_volume_on);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
			}
			else
			{
				menuTextList.add(menuItems[3]);
				icon = res.getDrawable(R.drawable.icon_qk_volume_off);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
			}

			if (PapagoJNI.Jni_GetNaviMapCarMode() == 0)
			{
				menuTextList.add(menuItems[4]);
				icon = res.getDrawable(R.drawable.icon_qk_2d);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
			}
			else
			{
				menuTextList.add(menuItems[5]);
				icon = res.getDrawable(R.drawable.icon_qk_3d);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
				if (option.nMap2North == 1)
				{
					menuTextList.add(menuItems[7]);
					icon = res.getDrawable(R.drawable.icon_qk_car_direction);
					icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
					menuIconList.add(icon);
				}
				else
				{
					menuTextList.add(menuItems[6]);
					icon = res.getDrawable(R.drawable.icon_qk_north);
					icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
					menuIconList.add(icon);
				}

			}

			if (PapagoJNI.isRoute())
			{
				menuTextList.add(menuItems[8]);
				icon = res.getDrawable(R.drawable.icon_qk_routes_plan);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
			}
			// icon is never null here, since the entry at index 1 is always added.
			icon.setCallback(null);//Clear for callback reference
			icon = null;
			
			final PlaceInfo myGPSInfo = PapagoJNI.iPoiP2pGetDest();
			// Both coordinates must be nonzero; a destination with either value 0 gets no entry
			// for index 9.
			if ((myGPSInfo.coordinate.longitude != 0) && (myGPSInfo.coordinate.latitude != 0))
			{
				menuTextList.add(menuItems[9]);
				icon = res.getDrawable(R.drawable.icon_qk_sms);
				icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
				menuIconList.add(icon);
			}
			menuTextList.add(menuItems[10]);
			icon = res.getDrawable(R.drawable.icon_qk_cancel);
			icon.setBounds(0, 0, (int) actualIconWH, (int) actualIconWH);
			menuIconList.add(icon);

			String menuTextItems[] = new String[menuTextList.size()];
			menuTextList.toArray(menuTextItems);

			Drawable menuIconItems[] = new Drawable[menuIconList.size()];
			menuIconList.toArray(menuIconItems);

			LabeledIcon[] allMenuItem = new LabeledIcon[menuTextList.size()];		
			for (int i = 0; i < menuTextList.size(); i++)
			{
				allMenuItem[i] = new LabeledIcon(menuTextItems[i], menuIconItems[i]);
				menuIconItems[i].setCallback(null);
			}
			QuickMenuAdapter iconListAdapter = new QuickMenuAdapter(this, this,
					android.R.layout.select_dialog_item, android.R.id.text1, allMenuItem, allMenuItem);

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setOnCancelListener(cancelListener);
			b.setIcon(R.drawable.icon_logo_notification);
			b.setTitle(getResources().getString(R.string.ids_native_naviscene_title));
			// The click listener receives the built entries, the full string array and the
			// destination, so it can act on an entry whichever optional entries were left out.
			b.setAdapter(iconListAdapter, new NaviMenuItemClickListener(this, allMenuItem, menuItems,
					myGPSInfo, res));

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// On landscape before Honeycomb, the dialog is shown first and then sized to two
				// thirds of PapagoJNI.width, e.g. 800 gives 533 px, at full height.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					naviQuickDialog = b.create();
					naviQuickDialog.show();
					naviQuickDialog.getWindow().setLayout(PapagoJNI.width * 2 / 3,
							LayoutParams.FILL_PARENT);
				}
				else
					naviQuickDialog = b.show();
			}
			else
				naviQuickDialog = b.show();
			return naviQuickDialog;
		case 102:
			Dialog gpsDialog = null;
			gpsDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name).setMessage(R.string.alert_dialog_gpssetting)
					.setPositiveButton(R.string.alert_dialog_ok, new LocationSettingsClickListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel, new DialogDismissClickListener(this))
					.create();
			return gpsDialog;
		case 103:
			String msg = getResources().getString(R.string.alert_dialog_isRoutingCalIng);
			// Kept in routingProgressDialog so updateRoutingProgress later updates and dismisses
			// this same dialog.
			routingProgressDialog = new ProgressDialog(this);
			routingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			routingProgressDialog.setMessage(msg);
			routingProgressDialog.setIndeterminate(false);
			routingProgressDialog.setCancelable(false);
			routingProgressDialog.show();
			return routingProgressDialog;
		case 104:
			QuickFindCancelListener cancelListener2 = new QuickFindCancelListener(this);
			final String[] QuickFindMenuItems = this.getResources().getStringArray(R.array.ids_NaviScene_QuickFind_item);
			Dialog quickFindDialog = null;
			List<String> menuTextList2 = new ArrayList<String>();
			List<Drawable> menuIconList2 = new ArrayList<Drawable>();
			Resources res2 = getResources();
			Drawable icon2 = null;
			float icon2WH = 24;
			float actualIconWH2 = icon2WH * getBaseContext().getResources().getDisplayMetrics().density;
			String iconName = "";
			// Icon names follow the item index 0 to 6. iconName is not reset, so any index above 6
			// reuses the last name, "icon_qk_cancel". An icon is added only when its name resolves
			// to a drawable id.
			for (int i = 0; i < QuickFindMenuItems.length; i++)
			{
				menuTextList2.add(QuickFindMenuItems[i]);
				if (i == 0)
				{
					iconName = "icon_qk_home";
				}
				if (i == 1)
				{
					iconName = "icon_qk_office";
				}

				if (i == 2)
				{
					iconName = "icon_qk_roads";
				}
				else if (i == 3)
				{
					iconName = "icon_qk_pois";
				}
				else if (i == 4)
				{
					iconName = "icon_qk_fav";
				}
				else if (i == 5)
				{
					iconName = "icon_qk_nearby";
				}
				else if (i == 6)
				{
					iconName = "icon_qk_cancel";
				}
				if (iconName.length() > 0)
				{
					int resId = res2.getIdentifier(iconName, "drawable", getPackageName());
					if (resId > 0)
					{
						icon2 = res2.getDrawable(resId);
						icon2.setBounds(0, 0, (int) actualIconWH2, (int) actualIconWH2);
						menuIconList2.add(icon2);
					}
				}
			}

			String menuTextItems2[] = new String[menuTextList2.size()];
			menuTextList2.toArray(menuTextItems2);

			Drawable menuIconItems2[] = new Drawable[menuIconList2.size()];
			menuIconList2.toArray(menuIconItems2);

			LabeledIcon[] allMenuItem2 = new LabeledIcon[menuTextList2.size()];
			for (int i = 0; i < menuTextList2.size(); i++)
			{
				allMenuItem2[i] = new LabeledIcon(menuTextItems2[i], menuIconItems2[i]);
				menuIconItems2[i].setCallback(null);//Clear callback reference
			}

			QuickFindMenuAdapter iconListAdapter2 = new QuickFindMenuAdapter(this, this,
					android.R.layout.select_dialog_item, android.R.id.text1, allMenuItem2, allMenuItem2);
			AlertDialog.Builder b2 = new AlertDialog.Builder(this);
			b2.setOnCancelListener(cancelListener2);
			b2.setIcon(R.drawable.icon_logo_notification);
			b2.setTitle(getResources().getString(R.string.ids_native_naviscene_title));
			b2.setAdapter(iconListAdapter2, new NaviPopupChoiceListener(this));
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					quickFindDialog = b2.create();
					quickFindDialog.show();
					quickFindDialog.getWindow().setLayout(PapagoJNI.width * 2 / 3,
							LayoutParams.FILL_PARENT);
				}
				else
					quickFindDialog = b2.show();
			}
			else
				quickFindDialog = b2.show();
			return quickFindDialog;
		}
		return null;
	}

	/**
	 * When coming back from the background, re-requests location updates (GPS with no minimum time
	 * or distance, network every 20 s or 10 m), restarts the native process and clears
	 * notifications. If native code is not initialized, every stacked activity is finished and the
	 * process is killed, so nothing below runs. After that: a one-time GPS prompt, a new audio
	 * callback, a fresh view build, the saved popup restored, and the registration check.
	 */
	@Override
	public void onResume()
	{
		System.gc();
		if (Papago.isBackgrounded)
		{
			PapagoJNI.locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0L, 0.0F,
					PapagoJNI.gpsListener);
			PapagoJNI.locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
					20000L, 10.0F, PapagoJNI.gpsListener);
			DebugLog.info("PAPAGO!Life", "NaviScnen requestLocationUpdates");
			Papago.isBackgrounded = false;
			PapagoJNI.ReStartJNIProc();
			if (Papago.notificationManager != null)
			{
				Papago.notificationManager.cancelAll();
			}
		}

		super.onResume();

		if (PapagoJNI.init == false)
		{
			for (Activity na : (List<Activity>) Papago.activityStack)
			{
				na.finish();
			}
			Papago.activityStack.clear();

			if (PapagoJNI.init)
			{
				PapagoJNI.jniExit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		if (!(PapagoJNI.locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
				&& PapagoJNI.isGPSSettingFirst == true)
		{
			PapagoJNI.isGPSSettingFirst = false;
			showDialog(102);
		}

		PapagoJNI.jniUpdateLayout();
		naviController = new AudioStreamCallback(messageHandler);
		Papago.streamAudio = naviController;

		PapagoJNI.ClearSearchKeyWord();
		setupViews();
		// State 1 also recenters on the GPS position before showing the info popup again.
		if (resumeState == 1)
		{
			PapagoJNI.Jni_NaviMapGPSNow();
			showNaviInfoWindow();
		}
		else if (resumeState == 2)
		{
			showPanWindow();
		}

		// Runs JustDoit and the overdue check only when the registration code fails, skip mode is
		// off and Jni_GetRegTdate is not positive.
		if (PapagoJNI.Jni_CheckRegisterCode() == false
				&& Papago.appController.getSkipRegisterMode() == false
				&& PapagoJNI.Jni_GetRegTdate() <= 0)
		{
			PapagoJNI.JustDoit();
			checkOverdue();
		}
	}

	/**
	 * The monitor registered in onCreate is unregistered and dropped here, once the window is
	 * detached.
	 */
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(systemDialogMonitor!=null)
		{
			systemDialogMonitor.unregister();
			systemDialogMonitor = null;
		}		
	}
	
	/**
	 * Records which popup was open before closing it, because isNaviInfoShowing and
	 * isPanWindowShowing only test for non-null fields. The refresh task, any simulation and the
	 * audio callback are also stopped.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		uiHandler.removeCallbacks(refreshTask);
		Papago.activityStack.remove(this);
		resumeState = 0;
		if (isNaviInfoShowing())
		{
			resumeState = 1;
		}
		else if (isPanWindowShowing())
		{
			resumeState = 2;
		}
		if (PapagoJNI.Jni_IsSimulation())
		{
			PapagoJNI.Jni_StopSimulation();
		}
		if (naviController != null)
		{
			naviController.clearQueue();
			naviController.release();
			Papago.streamAudio = null;
		}
		if (naviInfoWindow != null)
		{
			naviInfoWindow.dismiss();
			naviInfoWindow = null;
		}
		if (panWindow != null)
		{
			panWindow.dismiss();
			panWindow = null;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		isVisible = false;
		System.gc();
	}

	/**
	 * Closes the popups, drops view references, and clears pending work on all four handlers so no
	 * posted task runs against nulled fields. Clearing rootLayout detaches the shared map view.
	 * Dialogs 101 and 104 are removed, and native user data is saved last.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isVisible = false;
		if (naviInfoWindow != null)
		{
			naviInfoWindow.dismiss();
			naviInfoWindow = null;
		}
		if (panWindow != null)
		{
			panWindow.dismiss();
			panWindow = null;
		}
		naviInfoView = null;
		panView = null;
		naviViews = null;
		naviInfoViews = null;
		panModeViews = null;
		messageHandler.removeCallbacksAndMessages(null);
		shareViewHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		overdueHandler.removeCallbacksAndMessages(null);
		textBounds=null;
		naviController = null;
		
		Papago.activityStack.remove(this);
		rootLayout.removeAllViews();
		rootLayout = null;
		removeDialog(101);
		removeDialog(104);
		PapagoJNI.Jni_SaveUserData();
	}

	/**
	 * Rebuilds the whole content view, so every widget reference in naviViews is replaced. The
	 * shared map view is moved from any other parent into rootLayout and brought in front of its
	 * siblings. It then gets this activity's handler and a forced redraw. The refresh task is
	 * removed before being reposted, so only this post stays pending.
	 */
	private void setupViews()
	{
		isVisible = true;
		PapagoJNI.setLocale(PapagoJNI.Jni_GetPPGOption().nSystemLang,this);
		setContentView(R.layout.naviscene_2nd);
		rootLayout = (FrameLayout) findViewById(R.id.framelayout_navi_scene_2nd);
		PapagoJNI.setBitMaplayout();
		if (PapagoJNI.height > PapagoJNI.width)
		{
			isLandscape = false;
			findViewById(R.id.navi_image_bottom).setBackgroundResource(R.drawable.navi_bottom_bar_pro);
		}
		else
		{
			isLandscape = true;
			findViewById(R.id.navi_image_bottom).setBackgroundResource(R.drawable.navi_bottom_bar_land);
		}

		findViewById(R.id.navi_image_bottom).getBackground().setAlpha(150);

		// A view can have only one parent, so the shared map view must leave its previous parent
		// before it can be added here.
		if (PapagoJNI.ShareBitmapView.getParent() != null
				&& PapagoJNI.ShareBitmapView.getParent() != rootLayout)
		{
			((ViewGroup) (PapagoJNI.ShareBitmapView.getParent()))
					.removeView(PapagoJNI.ShareBitmapView);
		}
		if (PapagoJNI.ShareBitmapView.getParent() == null)
		{
			rootLayout.addView(PapagoJNI.ShareBitmapView, new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			rootLayout.bringChildToFront(PapagoJNI.ShareBitmapView);
		}

		PapagoJNI.ShareBitmapView.setHandler(shareViewHandler);
		PapagoJNI.ShareBitmapView.markDirty();
		PapagoJNI.ShareBitmapView.invalidateIfDirty();
		uiHandler.removeCallbacks(refreshTask);
		uiHandler.postDelayed(refreshTask, 1000L);

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

		naviViews = new NaviSceneViews(this);
		naviViews.speedLimitImage = (ImageView)findViewById(R.id.navi_img_speedlimit);
		naviViews.cityTownText = (TextView)findViewById(R.id.navi_txt_citytown);
		naviViews.roadNameText = (TextView)findViewById(R.id.navi_txt_roadname);

		if (isLandscape == false)
		{
			naviViews.roadNameText.getBackground().setAlpha(150);
		}

		findViewById(R.id.layout_navi_nowspeed).setBackgroundResource(R.drawable.icon_navi_speed);
		findViewById(R.id.layout_navi_nowspeed).getBackground().setAlpha(150);
		naviViews.nowSpeedText = (TextView)findViewById(R.id.navi_txt_nowspeed);
		naviViews.destDistText = (TextView)findViewById(R.id.navi_info_dest_dist);
		naviViews.destTimeText = (TextView)findViewById(R.id.navi_info_dest_time);
		naviViews.backMainMenuImage = (ImageView)findViewById(R.id.navi_img_back_mainmenu);
		// Reads the same view id as speedLimitImage, so updateSpeedCamera and the road-limit code
		// in updateNaviInfo both set images on one ImageView.
		naviViews.speedLimitSignImage = (ImageView)findViewById(R.id.navi_img_speedlimit);
		naviViews.volumeImage = (ImageView)findViewById(R.id.navi_img_volume);
		naviViews.quickMenuImage = (ImageView)findViewById(R.id.navi_img_quick_setup);
		naviViews.quickMenuImage.setImageResource(R.drawable.navi_btn_right);
		naviViews.quickMenuImage.getBackground().setAlpha(150);
		naviViews.quickMenuImage.setOnClickListener(new ShowQuickMenuClickListener(this));
		naviViews.quickMenuImage.setOnTouchListener(new QuickMenuButtonTouchListener(this));

		naviViews.quickFindImage = (ImageView)findViewById(R.id.navi_img_quick_find);
		naviViews.quickFindImage.setImageResource(R.drawable.navi_btn_left);
		naviViews.quickFindImage.getBackground().setAlpha(150);
		naviViews.quickFindImage.setOnClickListener(new ShowQuickFindClickListener(this));
		naviViews.quickFindImage.setOnTouchListener(new QuickFindButtonTouchListener(this));
		// Resetting the timestamp means a car-mode toggle within 300 ms of a view rebuild is
		// ignored.
		lastCarModeChangeTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Minimum gap in milliseconds between two car-mode toggles.
	 */
	final static long MIN_CARMODE_CHANGE_INTERVAL = 300L;
	/**
	 * Static, so the debounce time is shared by every instance of this activity.
	 */
	public static long lastCarModeChangeTime = 0L;
	/**
	 * Ignores calls that come within 300 ms of the last accepted one. Example: last accepted at
	 * 1000 ms, a call at 1200 is ignored and a call at 1350 is accepted. Mode 0 calls
	 * Jni_NaviMapCar2D and any other mode calls Jni_NaviMapCar3D.
	 */
	final void toggleCarMode()
	{
		long currenttime = SystemClock.elapsedRealtime();

		if (currenttime - lastCarModeChangeTime > MIN_CARMODE_CHANGE_INTERVAL)
		{
			lastCarModeChangeTime = SystemClock.elapsedRealtime();
			if (PapagoJNI.Jni_GetNaviMapCarMode() == 0)
			{
				PapagoJNI.Jni_NaviMapCar2D();
			}
			else
			{
				PapagoJNI.Jni_NaviMapCar3D();
			}
		}
	}

	/**
	 * Closing the pan panel also recenters the map on the GPS position, matching what the back key
	 * and back button do.
	 */
	final void dismissPanWindow()
	{
		if (panWindow != null)
		{

			panWindow.dismiss();
			panWindow = null;
			PapagoJNI.Jni_NaviMapGPSNow();
		}
	}

	/**
	 * Finishes every activity in Papago.activityStack and leaves only this one there. It keeps the
	 * screen on, reads display pixels, and registers a monitor whose HomeKeyListener is notified.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		for (Activity na : (List<Activity>) Papago.activityStack)
		{
			na.finish();
		}
		Papago.activityStack.clear();
		Papago.activityStack.add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PapagoJNI.GetDisplayPixels(this);
		systemDialogMonitor = new SystemDialogMonitor(this);
		systemDialogMonitor.setListener(new HomeKeyListener(this));
		systemDialogMonitor.register();
	}

	/**
	 * Handles rotation in place. It records the open popup and stops refreshes. While native code
	 * runs and is not stopping, it recomputes display size, native viewport and layout, then
	 * redraws. It drops the popups, holders and inflated views so setupViews and the show methods
	 * rebuild them for the new orientation. Then it restores the popup and posts a refresh after
	 * 200 ms.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		resumeState = 0;
		if (isNaviInfoShowing())
		{
			resumeState = 1;
		}
		else if (isPanWindowShowing())
		{
			resumeState = 2;
		}
		uiHandler.removeCallbacks(refreshTask);
		if (PapagoJNI.init && PapagoJNI.b_is_stopping == false)
		{
			PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity);
			PapagoJNI.Jni_SetJCVPoint(PapagoJNI.nJCVx, PapagoJNI.nJCVy);
			PapagoJNI.Jni_SetJCVSize(PapagoJNI.nJCVw, PapagoJNI.nJCVh);
			PapagoJNI.jniUpdateLayout();
			PapagoJNI.setBitMaplayout();
			PapagoJNI.ShareBitmapView.markDirty();
			PapagoJNI.ShareBitmapView.invalidateIfDirty();
		}
		if (naviInfoWindow != null)
		{
			naviInfoWindow.dismiss();
			naviInfoWindow = null;
		}
		if (panWindow != null)
		{
			panWindow.dismiss();
			panWindow = null;
		}
		if (naviViews != null)
		{
			naviViews = null;
		}
		if (panModeViews != null)
		{
			panModeViews = null;
		}
		if (naviInfoViews != null)
		{
			naviInfoViews = null;
		}
		if (naviInfoView != null)
		{
			naviInfoView = null;
		}
		if (panView != null)
		{
			panView = null;
		}
		System.gc();
		setupViews();
		if (resumeState == 1)
		{
			showNaviInfoWindow();
		}
		else if (resumeState == 2)
		{
			showPanWindow();
		}
		uiHandler.postDelayed(refreshTask, 200L);
	}

	public boolean isNaviInfoShowing()
	{
		return naviInfoWindow != null ? true : false;
	}

	public boolean isPanWindowShowing()
	{
		return panWindow != null ? true : false;
	}
	
	
	/**
	 * Asks native code for a value through DontDoit. Above 9999, it shows the overdue toast and
	 * sends an empty message 0 to overdueHandler.
	 */
	void checkOverdue()
	{		
		int value;
		value = PapagoJNI.DontDoit();
		if (value > 9999)
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_dialog_OverDueContext), Toast.LENGTH_SHORT).show();
			overdueHandler.sendEmptyMessage(0);
		}
	}
}
