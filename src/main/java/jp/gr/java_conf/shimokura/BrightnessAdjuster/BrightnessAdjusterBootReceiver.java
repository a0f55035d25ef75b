/*
 * Starts BrightnessAdjusterBootService for every broadcast it receives, without checking the
 * intent's action, so any broadcast the manifest routes here triggers the boot-time work.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BrightnessAdjusterBootService once the phone has booted; that service decides from the
 * saved preferences what to apply.
 */
public class BrightnessAdjusterBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BrightnessAdjusterBootService.class));
	}
}
