package com.ixretix.M11VietMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pelnevan.PapagoJNI;

/**
 * Maps battery broadcasts to a level code 0–4 for the native side.
 */
class BatteryStatusReceiver extends BroadcastReceiver
{
	final Papago papago;

	BatteryStatusReceiver(Papago papago)
	{
		this.papago = papago;
	}

	public void onReceive(Context context, Intent intent)
	{
		// 4 is kept when health is not good and the device is unplugged.
		int percent = 4;
		String action = intent.getAction();
		if (action.equals("android.intent.action.SCREEN_OFF"))
			return;
		if (!action.equals("android.intent.action.BATTERY_CHANGED"))
			return;
		int health = intent.getIntExtra("health", 0);
		int level = intent.getIntExtra("level", 0);
		int plugged = intent.getIntExtra("plugged", 0);
		// Good health: level under 20 gives 0, under 50 gives 1, else 2; e.g. level 35 gives
		// 1.
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			if (level < 20)
				percent = 0;
			else if (level < 50)
				percent = 1;
			else {
				percent = 2;
			}
		}
		// AC or USB gives 3 whatever the level; e.g. level 10 on USB gives 3.
		switch (plugged) {
		case BatteryManager.BATTERY_PLUGGED_AC:
		case BatteryManager.BATTERY_PLUGGED_USB:
			percent = 3;
		}
		PapagoJNI.updateBatteryStatus(percent);
	}
}
