/*
 * Hosts a WebViewLayout for a URL and type taken from the launch intent. StartWebViewActivity
 * writes text and counts into WebConfigManager, then starts the activity. onResume and onPause
 * forward to the WebView by reflection and register or unregister the accelerometer listener,
 * whose newest event is kept for getAccelerometorSensorEvent. A static weak reference and the
 * key_h5_login preference mark the activity as live from onCreate until onDestroy, which clears
 * both, clears the WebView and broadcasts its own process id.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.NullProvider;
import com.ixvotec.util.Commons;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WebViewActivity extends Activity implements SensorEventListener {
	private String mUrl;
	private int mType;
	private WebViewLayout mLayout;
	public static final String    WEBVIEW_URL                 = "webview_url";
	public static final String    WEBVIEW_TYPE                 = "webview_type";

	private boolean mClickLogin = false;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private SensorEvent mLastSensorEvent;
	public static WeakReference<WebViewActivity> sWebViewActivity;
	/**
	 * Does nothing when context is null; otherwise stores the loading text and the diamond, coin
	 * and life counts, then starts this activity with url and type as extras.
	 */
	public static void StartWebViewActivity(Context context, String url, int type) {
		if (context != null) {
			WebConfigManager.getInstanse(GameApp.mContext).setStringValue("sharepic_loading", NativeUtil.getLanguageTextByKey("sharepic_loading"));
			WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
			WebConfigManager.getInstanse(GameApp.mContext).setIntValue("coin_count", NativeUtil.getCurCoin(false));
			WebConfigManager.getInstanse(GameApp.mContext).setIntValue("life_count", NativeUtil.getCurHP(false));

			CocosSharedPreferenceHelper.getLevel();

			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(WEBVIEW_URL, url);
			intent.putExtra(WEBVIEW_TYPE, type);

			Commons.startActivity(context, intent);

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parseIntent(getIntent());
		// Only type 3 keeps the window out of fullscreen. Every other type goes fullscreen,
		// including the -1 default for a missing extra.
		if (mType == 3) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}


		Cocos2dxHelper.initByService(this);
		// A weak reference lets other code reach the live activity without keeping it from being
		// collected.
		sWebViewActivity = new WeakReference<WebViewActivity>(this);

		// Stays true while this activity exists; onDestroy sets it back to false.
		SharePreferenceHelper.setBoolean("key_h5_login", true);

		mLayout = new WebViewLayout(this, mUrl, mType);
		setContentView(mLayout);
		NullProvider.acquire(this);

		// The sensor is looked up once here, registered in onResume and unregistered in onPause.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
    
	 private void parseIntent(Intent intent){
	    mUrl = intent.getStringExtra(WEBVIEW_URL);
	    mType = intent.getIntExtra(WEBVIEW_TYPE, -1);
   }
    
            
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
            // Calls WebView.onPause by reflection; any failure is ignored so the rest of onPause
            // still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mLayout.getWebView(), (Object[]) null);
        } catch (Exception e) { }

		mSensorManager.unregisterListener(this);
		// After a pause the getter returns null until a reading arrives following the next resume.
		mLastSensorEvent = null;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(mLayout.getWebView(), (Object[]) null);
        } catch (Exception e) { }

		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sWebViewActivity = null;
		NullProvider.release(this);

		//从 H5 切回到本地的时候，重置为false
		SharePreferenceHelper.setBoolean("key_h5_login", false);

		if (mLayout != null) {
			mLayout.clearWebView();
		}
		// Passes this activity's own process id with the broadcast.
		GameBroadcast.sendKillWebProcess(GameApp.mContext, android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		// While a login click is flagged, back is ignored. Otherwise the layout handles it first,
		// and the activity closes only when the layout returns false or is null.
		if (!mClickLogin && (mLayout == null || !mLayout.onReturnKeyPressed()) ) {
			super.onBackPressed();
		}
	}
	
	public WebViewLayout getLayout() {
		return mLayout;
	}

	public void setClickLogin(boolean state){
		mClickLogin = state;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the latest reading is kept; earlier ones are overwritten.
		mLastSensorEvent = event;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Returns null before the first reading and after onPause.
	 */
	public SensorEvent getAccelerometorSensorEvent() {
		return mLastSensorEvent;
	}
}
