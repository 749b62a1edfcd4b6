/*
 * Shows a list of places and opens a chosen one on the map or in a search-result screen. onCreate
 * takes the list from TargetMenu.searchResults or MainMenu.funcList, depending on the launching
 * intent's action. buildItems turns each PlaceInfo into a title-and-icon row for FuncListAdapter.
 * The activity joins Papago.activityStack, so a later onResume can finish every stacked screen and
 * kill the process when PapagoJNI.init is false. openResult picks a lookup by coordinate, phone,
 * address or name, and sends addresses through searchRoad, which splits a Chinese address into
 * city, town and road before querying the native engine.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import tw.com.velrenia.model.GeoUri;
import tw.com.velrenia.model.PlaceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FuncList extends ListActivity
{
    /// member variables
    ArrayList results = null;
    List items;
    int selectedPosition = 0;

    /// member methods
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getAction();
        assert(action != null);
        if (action.equals("tw.com.velrenia.nativeui.TARGET_MENU")) {
            results = TargetMenu.searchResults;
        } else if (action.equals("tw.com.velrenia.nativeui.MAIN_MENU")) {
            results = MainMenu.funcList;
        } else {
            // With assertions off, an unknown action leaves results null, so buildItems shows the
            // no-data toast and finishes.
            assert(false);
        }

        items = buildItems();
        setListAdapter(new FuncListAdapter(this, this));

        // Registered so that the shutdown path in onResume can finish this screen along with the
        // others.
        Papago.activityStack.add(this);

        /// prevent screen from sleeping
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void onResume()
    {
        super.onResume();
        // Runs only after the app was backgrounded. It asks for GPS updates with no time or
        // distance limit (0 ms, 0 m) and network updates at most every 20000 ms or 10 m, then
        // clears the flag and all notifications.
        if (Papago.isBackgrounded) {

            if (PapagoJNI.locationManager != null && PapagoJNI.gpsListener != null) {
                if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    PapagoJNI.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,PapagoJNI.gpsListener);
                }
                if (PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    PapagoJNI.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 10, PapagoJNI.gpsListener);
                }
            }

            Papago.isBackgrounded = false;
            if (Papago.notificationManager != null) {
                Papago.notificationManager.cancelAll();
            }
        }

        // When PapagoJNI.init is false, every activity in Papago.activityStack is finished and the
        // stack is emptied, then the process is killed.
        if (!PapagoJNI.init) {
            for (Activity a : (List<Activity>) Papago.activityStack) {
                a.finish();
            }
            Papago.activityStack.clear();

            if (PapagoJNI.init) {
                PapagoJNI.jniExit();
            }
            Process.killProcess(Process.myPid());
        }

    }

    public void onPause()
    {
        super.onPause();
    }

    public void onStop()
    {
        super.onStop();
    }

    private void closeScreen()
    {
        finish();
    }

    /**
     * Volume keys change the music stream, with on-screen UI and a sound, and are consumed; Back
     * only finishes this screen; other keys go to ListActivity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AudioManager audioMgr = null;
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                ret = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                ret = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                closeScreen();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;

        }
        return ret;
    }

    /**
     * A place whose longitude and latitude are both 0 counts as having no coordinate and shows its
     * phone, else its address, else its name; any other place shows its formatted coordinates.
     * With a null list this toasts the no-data message, finishes and returns an empty list.
     */
    private List buildItems()
    {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (results == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.ids_native_findresult_alert_nodata), Toast.LENGTH_SHORT).show();
            closeScreen();
        } else {
            for (int i = 0; i < results.size(); ++i) {
                String showMsg = "";
                boolean isDistImg = false;
                boolean hasCoordinate = false;
                // Example: coordinate (0, 0) with a null phone and an address set gives title =
                // address and icon_clip_add, while coordinate (0, 5) shows formatted coordinates.
                if (((PlaceInfo)results.get(i)).coordinate.longitude == 0 && ((PlaceInfo)results.get(i)).coordinate.latitude == 0) { // if doesn't have GPS data
                    if (((PlaceInfo)results.get(i)).phone != null) {
                        showMsg = ((PlaceInfo)results.get(i)).phone;
                    } else if (((PlaceInfo)results.get(i)).address != null) {
                        showMsg =((PlaceInfo)results.get(i)).address;
                        isDistImg = true;
                    } else if (((PlaceInfo)results.get(i)).name != null) {
                        showMsg = ((PlaceInfo)results.get(i)).name;
                        isDistImg = true;
                    }
                } else {
                    showMsg = GeoUri.formatCoordinates(((PlaceInfo)results.get(i)).coordinate.latitude, ((PlaceInfo)results.get(i)).coordinate.longitude);
                    hasCoordinate = true;
                }
                map = new HashMap<String, Object>();
                map.put("title", showMsg);
                // Address and name rows get icon_clip_add. Other rows get icon_position when the
                // row has a coordinate, else icon_clip_phone.
                if (isDistImg) {
                    map.put("img", R.drawable.icon_clip_add);
                } else if (hasCoordinate) {
                    map.put("img", R.drawable.icon_position);
                } else {
                    map.put("img", R.drawable.icon_clip_phone);
                }
                items.add(map);
            }
        }
        return items;
    }

    /**
     * Only id 101 builds a dialog; any other id returns null. Its positive road-search button goes
     * to FuncListClickListener and its negative POI button to FuncListSwapListener.
     */
    protected Dialog onCreateDialog(final int resId)
    {
        Dialog dlg = null;
        switch (resId) {
            case 101:
                dlg = new AlertDialog.Builder(FuncList.this)
                                            .setIcon(R.drawable.icon_logo)
                                            .setTitle(R.string.app_name)
                                            .setPositiveButton(getResources().getString(R.string.ids_native_findtype_road), new FuncListClickListener(this))
                                            .setNegativeButton(getResources().getString(R.string.ids_native_findtype_poi), new FuncListSwapListener(this))
                                            .create();
                break;
        }
        return dlg;
    }

    /**
     * Unlike buildItems, the coordinate branch here needs both longitude and latitude nonzero, so
     * a place with one axis at 0 falls through to phone, address, then name. A place with none of
     * these starts nothing.
     */
    void openResult(PlaceInfo place)
    {
        // Earlier find results are dropped before any new query; the list may be null, hence the
        // check.
        if (PapagoJNI.FindResultItems != null) {
            PapagoJNI.FindResultItems.clear();
        }

        if (place.coordinate.longitude != 0 && place.coordinate.latitude != 0) /// has GPS data
        {
            // Longitude and latitude go straight into the integer X and Y fields. The same object
            // goes to the native call and to MapView as the serializable "gisobj" extra.
            JavaSGisObjects FindObj = new JavaSGisObjects();
            FindObj.pntPnt_X = place.coordinate.longitude;
            FindObj.pntPnt_Y = place.coordinate.latitude;
            FindObj.wcsName = getResources().getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption);
            PapagoJNI.Jni_BrowserFindResult(FindObj);
            Intent i = new Intent();
            i.setClass(this, MapView.class);
            i.putExtra("gisobj", FindObj);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else if (place.phone != null) {
            PapagoJNI.GetFindByPhoneNOResultData(place.phone);
            Intent i = new Intent();
            i.setClass(this, PPGFindResultList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("nFindType", FindResultType.FX5Result_kwpoi_phone);
            startActivity(i);
        } else if (place.address != null) {
            searchRoad(place.address);
        } else if (place.name != null) {
            // The name is queried twice, with first argument 0 and then 1, each with -1 for city
            // and town.
            PapagoJNI.Jni_QPinFindtoResult(0, place.name, -1, -1);
            PapagoJNI.Jni_QPinFindtoResult(1, place.name, -1, -1);
            Intent i = new Intent();
            i.setClass(this, PPGFindResultList.class);
            i.putExtra("nFindType", FindResultType.FX5Result_kwpoi);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    /**
     * Example: "台北市 中正區 忠孝東路1段 100號 5樓" loses its spaces, yields city 台北市 and town 中正區, has
     * section 1 rewritten as 一, and is cut after 號, giving "忠孝東路一段100號".
     */
    private void searchRoad(String msg)
    {
        int iCity = 0;
        int iTown = 0;
        String sCity = "";
        String sTown = "";
        String sRoad = "";
        msg = Pattern.compile("\\s").matcher(msg).replaceAll(""); // remove whitespace
        // The city part ends at the first 縣 or 市; if neither appears, sCity stays empty and msg is
        // unchanged.
        for (iCity = 0; iCity < msg.length(); ++iCity) {
            final String word = msg.substring(iCity, iCity + 1);
            if (word.equals("縣") || word.equals("市")) {
                sCity = msg.substring(0, iCity + 1);
                msg = msg.substring(iCity + 1);
                break;
            }
        }
        // The town part is searched only in what follows the city and ends at the first 市, 區, 鄉 or
        // 鎮.
        for (iTown = 0; iTown < msg.length(); ++iTown) {
            final String word = msg.substring(iTown, iTown + 1);
            if (word.equals("市") || word.equals("區") || word.equals("鄉") || word.equals("鎮")) {
                sTown = msg.substring(0, iTown + 1);
                msg = msg.substring(iTown + 1);
                break;
            }
        }
        iTown = 0;
        // iTown ends at the first 街 or 路, or at msg.length() when there is none.
        for (iTown = 0; iTown < msg.length(); ++iTown) {
            final String word = msg.substring(iTown, iTown + 1);
            if (word.equals("街") || word.equals("路")) {
                break;
            }
        }
        // no street or road found: search the section from the start
        if (iTown >= msg.length()) {
            iTown = 0;
        }
        int iRd = iTown;
        // At the first 段 from there, the one character before it, if it is a digit from 1 to 9,
        // becomes its Chinese numeral. msg then keeps the text up to and including the 街 or 路,
        // that character, and 段 onward, so anything between is dropped. With no 街 or 路, only msg's
        // first character is kept before it.
        for (iRd = iTown; iRd < msg.length(); ++iRd) {
            if (msg.substring(iRd, iRd + 1).equals("段")) {
                String section =  msg.substring(iRd - 1, iRd);
                if (section.equals("1")) {
                    section = "一";
                } else if (section.equals("2")) {
                    section = "二";
                } else if (section.equals("3")) {
                    section = "三";
                } else if (section.equals("4")) {
                    section = "四";
                } else if (section.equals("5")) {
                    section = "五";
                } else if (section.equals("6")) {
                    section = "六";
                } else if (section.equals("7")) {
                    section = "七";
                } else if (section.equals("8")) {
                    section = "八";
                } else if (section.equals("9")) {
                    section = "九";
                }
                ++iTown;
                msg = msg.substring(0, iTown) + section + msg.substring(iRd, msg.length());
                break;
            }
        }
        int iRoad = 0;
        // Everything after the first 號, such as a floor, is dropped; without 號, msg is kept whole.
        for (iRoad = 0; iRoad < msg.length(); ++iRoad) {
            final String word = msg.substring(iRoad, iRoad + 1);
            if (word.equals("號")) {
                msg = msg.substring(0, iRoad + 1);
                break;
            }
        }

        // Both codes stay -1 when no name was parsed or none matched. CityCode is the match's
        // position plus one, while TownCode is its 0-based position.
        int TownCode = -1;
        int CityCode = -1;
        if (sCity.length() > 0) {
            // Cleared first so that entries from an earlier lookup are not matched.
            PapagoJNI.CityItems.clear();
            PapagoJNI.Jni_GetCityList();
            for (iCity = 0; iCity < PapagoJNI.CityItems.size(); ++iCity) {
                if (sCity.equalsIgnoreCase(((javaSCityInfo) PapagoJNI.CityItems.get(iCity)).strCityName)) {
                    CityCode = iCity + 1;
                    break;
                }
            }
            if (sTown.length() > 0) {
                PapagoJNI.TownItems.clear();
                PapagoJNI.Jni_GetTownList(CityCode);
                for (iTown = 0; iTown < PapagoJNI.TownItems.size(); ++iTown) {
                    if (sTown.equalsIgnoreCase(((javaSTownInfo) PapagoJNI.TownItems.get(iTown)).strTownName)) {
                        TownCode = iTown;
                        break;
                    }
                }
            }
        }
        PapagoJNI.Jni_QPinFindtoResult(0, msg, CityCode, TownCode);
        Intent i = new Intent();
        i.setClass(this, PPGFindResultList.class);
        i.putExtra("nFindType", FindResultType.FX5Result_kwroad_only);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
