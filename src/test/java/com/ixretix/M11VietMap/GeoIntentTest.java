/*
 * Follows a geo: URI and a launch with a named place through the app. The handover activity
 * forwards to startupactivity, which forwards to Papago; a registered start then goes on to
 * MainMenu and FuncList, whose first entry must carry the link's coordinates. One test round-trips
 * GeoUri parsing and formatting under a locale that writes a comma as its decimal mark. The last
 * checks that the name, lat and lon extras reach the engine's push pin.
 */
package com.ixretix.M11VietMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.velrenia.model.GeoUri;
import tw.com.velrenia.model.PlaceInfo;
import tw.com.velrenia.nativeui.FuncList;
import tw.com.velrenia.nativeui.GeoIntentHandoverActivity;
import tw.com.velrenia.nativeui.MainMenu;
import tw.com.velrenia.nativeui.startupactivity;

/** A geo: link and a launch with a named place. */
@RunWith(RobolectricTestRunner.class)
public class GeoIntentTest {
    @Before
    public void setUp() throws Exception {
        PapagoStart.prepare();
    }

    @Test
    public void geoLinkReachesPlaceList() throws Exception {
        // Coordinates have six decimals, and the assertions below expect them as integers scaled
        // by one million, so 10.776900 becomes 10776900.
        Uri geo = Uri.parse("geo:10.776900,106.700900?q=Ben+Thanh");
        Robolectric.buildActivity(GeoIntentHandoverActivity.class, new Intent(Intent.ACTION_VIEW, geo)).setup();
        // Each hop is read from Robolectric's queue of started activities, and the Uri must stay
        // unchanged as the intent's data at every step.
        Intent toStartup = PapagoStart.nextStarted(startupactivity.class);
        assertEquals(Intent.ACTION_MAIN, toStartup.getAction());
        assertEquals(geo, toStartup.getData());

        Robolectric.buildActivity(startupactivity.class, toStartup).setup();
        Intent toPapago = PapagoStart.nextStarted(Papago.class);
        assertEquals(geo, toPapago.getData());

        // the registration check hands a registered start over to the geo link
        Papago papago = PapagoStart.start(toPapago);
        // Called directly on the activity's own intent; it must return true and leave a MainMenu
        // start in the queue.
        assertTrue(papago._handleGeoUriIntentAction(papago.getIntent()));
        Intent toMenu = PapagoStart.nextStarted(MainMenu.class);
        assertEquals("tw.com.velrenia.nativeui.MAIN_MENU_LAUNCH_FUNC_LIST_FROM_INTENT", toMenu.getAction());

        Robolectric.buildActivity(MainMenu.class, toMenu).setup();
        assertNotNull(PapagoStart.nextStarted(FuncList.class));
        // MainMenu.funcList is a static that the menu fills before it starts FuncList, and its
        // first element must be the place parsed from the link.
        PlaceInfo place = (PlaceInfo) ((ArrayList) MainMenu.funcList).get(0);
        assertEquals(10776900, place.coordinate.latitude);
        assertEquals(106700900, place.coordinate.longitude);
    }

    @Test
    public void geoLinksReadAndWriteWesternSouthernPointsUnderACommaLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("vi", "VN"));  // writes 1,5 for 1.5
        try {
            // Negative values check that the sign survives: -33.8568 must give -33856800, and
            // formatting with fromPlace and parsing again must give the same integers even though
            // the default locale writes a comma.
            PlaceInfo place = GeoUri.parse(Uri.parse("geo:-33.856800,-70.650000?q=Plaza")).getPlace();
            assertEquals(-33856800, place.coordinate.latitude);
            assertEquals(-70650000, place.coordinate.longitude);
            PlaceInfo back = GeoUri.parse(Uri.parse(GeoUri.fromPlace(place).toString())).getPlace();
            assertEquals(-33856800, back.coordinate.latitude);
            assertEquals(-70650000, back.coordinate.longitude);

            // a place known by name only
            PlaceInfo named = new PlaceInfo();
            named.name = "Cho Han";
            // With -1 in both coordinates, fromPlace must write 0.000000,0.000000 and put the name
            // in q with spaces as plus signs, and getLabel must give the name back with spaces.
            named.coordinate.latitude = named.coordinate.longitude = -1;
            assertEquals("geo:0.000000,0.000000?q=Cho+Han", GeoUri.fromPlace(named).toString());
            assertEquals("Cho Han", GeoUri.fromPlace(named).getLabel());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void launchWithNamedPlaceSendsItToEngine() throws Exception {
        // The extras are longs in the same scaled form, and the engine's push pin stores them
        // crosswise: poiX must hold the longitude 106698000 and poiY the latitude 10772000.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("name", "Cho Ben Thanh")
                .putExtra("lat", 10772000L).putExtra("lon", 106698000L);
        PapagoStart.start(launch);

        assertEquals("Cho Ben Thanh", tw.com.velrenia.nativeui.EngineRecords.poiName(PapagoJNI.Jni_MapBrowserGetPushPin()));
        assertEquals(106698000, tw.com.velrenia.nativeui.EngineRecords.poiX(PapagoJNI.Jni_MapBrowserGetPushPin()));
        assertEquals(10772000, tw.com.velrenia.nativeui.EngineRecords.poiY(PapagoJNI.Jni_MapBrowserGetPushPin()));
    }
}
