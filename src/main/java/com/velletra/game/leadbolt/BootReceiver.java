/*
 * For each broadcast it receives, reads the Leadbolt notification and icon keys from string
 * resources and creates an AdController for each, loading one notification ad and one icon ad.
 */
package com.velletra.game.leadbolt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvoro.hr.R;
import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String notificationApiKey = context.getResources().getString(R.string.leadbolt_notification_id);
		String iconApiKey = context.getResources().getString(R.string.leadbolt_icon_id);
		
		AdController leadboltNOTIFICATION = new AdController(context, notificationApiKey);
		leadboltNOTIFICATION.loadNotification();
		
		AdController leadboltICON = new AdController(context, iconApiKey);
		leadboltICON.loadIcon();
	}
}
