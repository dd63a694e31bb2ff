/*
 * Robolectric tests of WebViewActivity, mostly by launching it through StartWebViewActivity,
 * taking the recorded intent and building the activity from it. They cover the first page load and
 * the cleanup on destroy, the window mode for type 3, back navigation, the kill-process broadcast
 * and a null context.
 */
package com.ixvotec.webview.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvotec.tile2.NullProvider;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.broadcast.GameBroadcast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Masks FLAG_FULLSCREEN out of the window's attribute flags, so any nonzero result means
	 * fullscreen.
	 */
	private static boolean fullscreen(WebViewActivity a) {
		return (a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void opensPageAndCleansUpOnDestroy() throws Exception {
		// The stub values set here are what the loading label and the WebConfig "diamond_count"
		// must later show: 7 set here, 7 expected from getInt.
		NativeUtil.setLanguageText("sharepic_loading", "loading...");
		NativeUtil.setDiamond(7);
		WebViewActivity.StartWebViewActivity(app, "http://h5/a", 1);
		// StartWebViewActivity only records the start, so the intent is fetched here and fed to
		// buildActivity; an application context needs FLAG_ACTIVITY_NEW_TASK.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		WebViewActivity a = c.get();
		WebView web = a.getLayout().getWebView();
		assertEquals("http://h5/a", shadowOf(web).getLastLoadedUrl());
		assertTrue(fullscreen(a));
		// The loading label is taken by position, as the layout's second child, so a change in
		// child order breaks this cast.
		TextView loading = (TextView) a.getLayout().getChildAt(1);
		assertEquals("loading...", loading.getText().toString());
		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5/a");
		assertEquals(View.GONE, loading.getVisibility());
		Object page = shadowOf(web).getJavascriptInterface("WebConfig");
		Method getInt = page.getClass().getMethod("getInt", String.class);
		getInt.setAccessible(true);
		assertEquals(7, getInt.invoke(page, "diamond_count"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_h5_login", false));
		// Reads NullProvider's static sClients map, keyed by activity, to get the client this
		// activity holds and later check that it was released.
		Field f = NullProvider.class.getDeclaredField("sClients");
		f.setAccessible(true);
		ContentProviderClient client = (ContentProviderClient) ((Map<?, ?>) f.get(null)).get(a);

		c.destroy();
		// Runs the work posted during destroy before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_h5_login", true));
		assertTrue(shadowOf(client).isReleased());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast must carry this process's pid, yet the process itself must not be
		// killed.
		assertEquals(Process.myPid(), sent.get(sent.size() - 1).getIntExtra("pid", -1));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void type3KeepsStatusBarAndActivityContextKeepsItsTask() {
		WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebViewActivity.StartWebViewActivity(host, "http://h5/a", 3);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertFalse(fullscreen(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()));
	}

	@Test
	public void backGoesBackInHistoryThenCloses() {
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		ShadowWebView web = shadowOf(a.getLayout().getWebView());
		// Two entries mean the first back press goes back once and the second, with no history
		// left, finishes.
		web.pushEntryToHistory("http://h5/a");
		web.pushEntryToHistory("http://h5/b");
		a.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void receiverKillsAnotherProcess() {
		// Uses the next pid so the target is not the test's own process.
		GameBroadcast.sendKillWebProcess(app, Process.myPid() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid() + 1));
	}

	@Test
	public void nullContextOpensNothing() {
		WebViewActivity.StartWebViewActivity(null, "http://h5/a", 1);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
