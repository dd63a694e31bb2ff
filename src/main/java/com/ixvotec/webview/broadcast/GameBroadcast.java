package com.ixvotec.webview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Ends the H5 screen's process once the screen is gone. Runs in the game's process, so a pid
 * equal to its own (the H5 screen in the game's process) is left alive.
 */
public class GameBroadcast extends BroadcastReceiver {

	private static final String EXTRA_PID = "pid";

	public static void sendKillWebProcess(Context context, int pid) {
		Intent intent = new Intent(context, GameBroadcast.class);
		intent.putExtra(EXTRA_PID, pid);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int pid = intent.getIntExtra(EXTRA_PID, Process.myPid());
		if (pid != Process.myPid()) {
			Process.killProcess(pid);
		}
	}
}
