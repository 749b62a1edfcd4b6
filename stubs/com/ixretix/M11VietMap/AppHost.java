// Stand-in for the Android device that hosts the app: Robolectric runs the launcher activity from the
// manifest, with the engine stand-in (ShadowPapagoJNI) and the map-update server stand-in
// (MapServerStub) running, follows each screen the app starts, and prints what the screens show.
// It takes the first-run step a user would take: the map download over Wi-Fi.
// Start: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package com.ixretix.M11VietMap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevan.X8VN.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import tw.com.velrenia.imap.MapServerStub;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final Set<Object> shown = new HashSet<Object>();

    /** The device: permissions, a phone id, Wi-Fi connected, 2 GiB free on every storage, the update server set in dev mode. */
    public static Application prepareDevice(MapServerStub server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.GET_ACCOUNTS");
        // The device id is a fixed value, where a real phone reports its own.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The network is always a connected Wi-Fi one; on a real device it changes, and
        // getActiveNetworkInfo gives null when offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These block counts are fixed and read from no disk, unlike a real StatFs, which queries
        // the file system.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        PackageInfo services = new PackageInfo();   // the services app that Papago looks for on return from the map upgrade
        services.packageName = "com.goyourlife.services";
        shadowOf(app.getPackageManager()).installPackage(services);
        if (server != null) {
            server.writeDevConfig(Environment.getExternalStorageDirectory());
            app.getSharedPreferences("Papago", 0).edit().putBoolean("IMAP_DEV_MODE", true).commit();
        }
        return app;
    }

    @Test
    public void run() throws Exception {
        MapServerStub server = MapServerStub.start();
        Application app = prepareDevice(server);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, launcher.activityInfo.name);
        for (int step = 0; step < 80; step++) {
            if (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("== screen: " + activity.getClass().getSimpleName()
                        + (activity.isFinishing() ? " (finished)" : ""));
                print(activity.getWindow().getDecorView());
            }
            // The main looper's clock moves only here, by 500 ms a step, not with real time as on
            // a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && shown.add(dialog)) {
                    showDialog(app, dialog);
                }
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    private void showDialog(Application app, Dialog dialog) {
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView());
        if (dialog instanceof AlertDialog) {
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            // Only this dialog gets an answer, always the positive button; any other dialog is
            // printed and left showing.
            if (message != null && message.toString().equals(app.getString(R.string.alert_dialog_downmapfile_usingnerwork))) {
                System.out.println("   (the user chooses: " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText() + ")");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
