/*
 * Drives the calls that the engine makes into the app through PapagoJNI and checks what the app
 * shows and what it answers. These cover message boxes, text input, the traffic-data download,
 * screen openers, phone calls, orientation, vibration, street view and map drawing. The
 * RecordingJni shadow replaces the methods that answer the engine, so every answer lands in one
 * static list in call order, and the tests compare that list as a string. setUp empties the list
 * before Papago starts, so any answer sent during start-up would show in the comparisons. Dialogs
 * and started screens are read back through Robolectric shadows, and PapagoStart.idle lets posted
 * work finish before an answer is checked.
 */
package com.pelnevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixretix.M11VietMap.Papago;
import com.ixretix.M11VietMap.PapagoStart;
import com.pelnevan.X8VN.R;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import tw.com.velrenia.nativeui.FindResultType;
import tw.com.velrenia.nativeui.LiveInfoServerStub;
import tw.com.velrenia.nativeui.MainMenu;
import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.PPGFindResultList;
import tw.com.velrenia.nativeui.PPGMyPOIList;
import tw.com.velrenia.nativeui.PPGRouteResultList;
import tw.com.velrenia.nativeui.PPGTabWeather;

/** What the engine calls on this side, and its answers reaching the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCallbacksTest.RecordingJni.class)
public class EngineCallbacksTest {
    /** The engine stand-in, also noting the answers the app gives it. */
    @Implements(PapagoJNI.class)
    public static class RecordingJni extends ShadowPapagoJNI {
        /**
         * The list is static and shared with SoundTest, which uses this shadow too, so each setUp
         * clears it before the engine starts.
         */
        static final List<String> answers = new ArrayList<>();

        @Implementation
        protected static void cbSysDialogOK() {
            answers.add("ok");
        }

        @Implementation
        protected static void cbSysDialogCancel() {
            answers.add("cancel");
        }

        @Implementation
        protected static void cbEditInput(String text) {
            answers.add("edit:" + text);
        }

        @Implementation
        protected static void updateBatteryStatus(int n) {
            answers.add("battery:" + n);
        }

        @Implementation
        protected static void cbDownloadTMCFileHandler(int e) {
            answers.add("tmc:" + e);
        }
    }

    private Application app;
    private Papago papago;

    @Before
    public void setUp() throws Exception {
        PapagoStart.prepare();
        app = RuntimeEnvironment.getApplication();
        RecordingJni.answers.clear();
        papago = PapagoStart.start();
    }

    @Test
    public void sysDialogShowsItsMessageAndOkReachesEngine() {
        PapagoJNI.SysDialog("title", "Route calculated", 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Route calculated", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer is checked only after idling, so any work that the button posts has run.
        PapagoStart.idle(100);
        assertEquals("[ok]", RecordingJni.answers.toString());

        // a second message box shows its own text and buttons, not the first one's
        PapagoJNI.SysDialog("title", "NATIVE001", 2);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The engine sends the key NATIVE001, and the dialog shows the app's
        // alert_dialog_nativemsg001 string in its place.
        assertEquals(app.getString(R.string.alert_dialog_nativemsg001), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PapagoStart.idle(100);
        assertEquals("[ok, cancel]", RecordingJni.answers.toString());
    }

    @Test
    public void trafficDataFileComesFromTheLiveInfoHostAndTheEngineIsTold() throws Exception {
        LiveInfoServerStub server = LiveInfoServerStub.start();
        // The download has finished when this call returns, because the file is compared only
        // after the stub server has stopped. The engine is told the outcome exactly once, as
        // tmc:-10.
        PapagoJNI.StartDownloadTMCFile(app.getCacheDir().getPath(), "tmc.bin");
        server.stop();
        // liveInfoBase is static, so it is reset here instead of being left for later tests.
        PPGTabWeather.liveInfoBase = null;
        assertArrayEquals(LiveInfoServerStub.class.getResourceAsStream("tmc/PRS_MTMC8A.bin").readAllBytes(),
                Files.readAllBytes(new File(app.getCacheDir(), "tmc.bin").toPath()));
        assertEquals("[tmc:-10]", RecordingJni.answers.toString());
    }

    @Test
    public void numberEditAndInlineInputSendTheTypedText() {
        // The number dialog opens with the engine's text, 12, and the user's 42 is what goes back
        // on OK.
        PapagoJNI.EditNumber("12", 4);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText number = dialog.findViewById(R.id.username_edit);
        assertEquals("12", number.getText().toString());
        number.setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PapagoStart.idle(100);

        // The inline field starts with Ha, and the one appended letter makes the engine receive
        // Han when HideInput closes the field, after the dialog's 42.
        PapagoJNI.ShowInput("Ha", 20);
        EditText inline = papago.findViewById(R.id.input_edit);
        assertEquals(View.VISIBLE, inline.getVisibility());
        inline.append("n");
        PapagoJNI.HideInput();
        assertEquals(View.GONE, inline.getVisibility());
        assertEquals("[edit:42, edit:Han]", RecordingJni.answers.toString());
    }

    @Test
    public void screenOpenersStartTheirScreens() {
        // Drains the screens started earlier, so each nextStarted check below sees only the screen
        // its own call started.
        while (PapagoStart.nextStarted() != null) { }
        PapagoJNI.OpenPPGRouteResult();
        assertNotNull(PapagoStart.nextStarted(PPGRouteResultList.class));
        PapagoJNI.OpenPPGFindNearBy(FindResultType.values()[0]);
        assertNotNull(PapagoStart.nextStarted(PPGFindResultList.class));
        PapagoJNI.OpenPPGMyPoiResult();
        assertNotNull(PapagoStart.nextStarted(PPGMyPOIList.class));
        PapagoJNI.OpenNaviveMainMenu();
        assertNotNull(PapagoStart.nextStarted(MainMenu.class));
        PapagoJNI.OpenNaviveStartNavigation();
        assertNotNull(PapagoStart.nextStarted(NaviScene.class));
    }

    @Test
    public void deviceActionsCallTurnAndVibrate() {
        while (PapagoStart.nextStarted() != null) { }
        PapagoJNI.MakeCall("0283829");
        Intent call = PapagoStart.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number keeps its digits as given and becomes a tel: URI for a direct call.
        assertEquals(Uri.parse("tel:0283829"), call.getData());

        PapagoJNI.SetScreenOrientation(1);
        // The engine's value 1 gives the portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, papago.getRequestedOrientation());

        PapagoJNI.SimulateButtonVibrate();
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());

        // street view asks first; its OK opens the view at the point the engine gave
        PapagoJNI.OpenStreetView(10776900, 106700900);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_dialog_streetviewMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PapagoStart.idle(100);
        Intent view = PapagoStart.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The engine's 10776900 and 106700900 appear in the street view URI as 10.7769 and
        // 106.7009, that is, divided by a million.
        assertTrue(view.getDataString().startsWith("google.streetview:cbll=10.7769,106.7009"));
    }

    @Test
    public void mapViewFitsItsBitmapToItsSizeAndDrawsWithoutWaitingForTheCamera() throws Exception {
        BitmapView map = PapagoJNI.ShareBitmapView;
        int w = Papago.displayMetrics.widthPixels, h = Papago.displayMetrics.heightPixels;
        // resize sets the full size first, and onSizeChanged with a height 80 px smaller must
        // leave the bitmap at that smaller height.
        map.resize(w, h);
        map.onSizeChanged(w, h - 80, w, h);
        assertEquals(h - 80, map.bitmap.getHeight());

        // a camera stream whose next frame has not come yet, over the map the engine drew
        PapagoJNI.bmp_buffer = ByteBuffer.allocateDirect(w * h * 4);
        // Nothing is ever written to the pipe, so any read of a next frame would wait with no end.
        ReflectionHelpers.setField(map, "source", new MjpegInputStream(new PipedInputStream(new PipedOutputStream())));
        // onDraw runs on its own daemon thread, so a draw that waits cannot hang the test or the
        // JVM. If it has not finished after three seconds, the assertion fails.
        Thread draw = new Thread(() -> map.onDraw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))));
        draw.setDaemon(true);
        draw.start();
        draw.join(3000);
        assertFalse(draw.isAlive());
    }
}
