/*
 * An Application subclass that installs multidex while the base context is attached, and inits the
 * pay agent holder in every process. It inits the ad and platform SDKs only when the current
 * process is the main one, meaning its name equals the package name. getProcessName finds that
 * name by falling through three sources: the proc cmdline file, the running-process list, and the
 * manifest process name.
 */
package com.ixvotec;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.ixvotec.pay.SanWangPayAgentHolder;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.platform.single.DKPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class BaseApplication extends SanApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in every process, including secondary ones, because it comes before the
		// main-process check.
		SanWangPayAgentHolder.init(this);
		// 仅在主进程中初始化多酷SDK
		if (getPackageName().equals(getProcessName(this))) {
			DuoKuAdSDK.getInstance().initApplication(this);
			DuoKuAdSDK.getInstance().setOnline(true,this);
			DuoKuAdSDK.getInstance().setDebug(false);
			DKPlatform.getInstance().invokeBDInitApplication(this);// 初始化
		}
	}
	@Override
	protected void attachBaseContext(Context paramContext) {
		super.attachBaseContext(paramContext);
		// Installed right after super.attachBaseContext, because MultiDex needs the base context
		// set.
		MultiDex.install(this);
	}
	/**
	 * 读取 /proc/self/cmdline 获取当前进程名，失败时通过 ActivityManager 查找，最后回退到应用的进程名
	 */
	public static String getProcessName(Context context) {
		BufferedReader reader = null;
		try {
			// cmdline holds the name followed by NUL bytes. trim() removes them because it strips
			// every char up to U+0020, so "com.ixvotec\0" becomes "com.ixvotec".
			File file = new File("/proc/self/cmdline");
			if (file.exists() && !file.isDirectory()) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				// The cmdline file has no newline, so readLine returns its whole content with the
				// trailing NULs. An empty read skips the return and falls through to the
				// ActivityManager lookup.
				String processName = reader.readLine();
				if (!TextUtils.isEmpty(processName)) {
					return processName.trim();
				}
			}
		} catch (Exception e) {
			// Any read failure is only printed, and the method goes on to the next source.
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
				if (runningAppProcesses != null) {
					for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
						// Matches this process by pid in the list of running processes.
						if (info.pid == android.os.Process.myPid()) {
							return info.processName.trim();
						}
					}
				}
			}
		}
		// The last resort is the manifest process name, which is the package name unless one is
		// declared. In a secondary process this can therefore return the main process name.
		return context.getApplicationInfo().processName;
	}
}
