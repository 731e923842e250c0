/*
 * Broadcast receiver that finishes the activity it was built with whenever a broadcast it is
 * registered for arrives, so that context must be an Activity.
 */
package com.obmevex.android.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Finish extends BroadcastReceiver{
	private Context context;

	public Finish(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity) this.context).finish();
	}

}
