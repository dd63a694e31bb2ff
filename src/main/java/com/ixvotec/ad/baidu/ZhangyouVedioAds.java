/*
 * Video ad singleton that drives the DuoKu SDK in three stages. onCreate keeps the activity and
 * starts SDK init, a successful init caches a video, and show plays the cached one. The state
 * lives in isInitSuccess, loadAdSuccess and viewEntity: the SDK callbacks update it and canShow
 * reads it. After a video finishes, the next one is cached at once and the listener gets
 * onVideoCompleted.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;

public class ZhangyouVedioAds extends BaseAds {
	private static final int SeatId = 2051335;
	private ViewEntity viewEntity = null;
	private boolean loadAdSuccess = false;
	private static ZhangyouVedioAds sInstance = null;
	private IAdListener mIAdListener;
	/**
	 * Kept from onCreate and used by prepare and canShow; it is null until onCreate runs.
	 */
	private Activity mActivity;
	private boolean isInitSuccess = false;

	@Override
	public void setListener(IAdListener mIAdListener) {
		this.mIAdListener = mIAdListener;
	}

	public static ZhangyouVedioAds getInstance() {
		if (sInstance == null) {
			synchronized (ZhangyouVedioAds.class) {
				if (sInstance == null) {
					sInstance = new ZhangyouVedioAds();
				}
			}
		}
		return sInstance;
	}

	private static final String TAG = "BaiduAd--BaiduVideoAd";

	@Override
	public void onCreate(final Activity act) {
		Log.d(TAG, "onCreate");
		super.onCreate(act);
		mActivity = act;
		initSdk(act);
	}

	@Override
	public void prepare() {
		Log.d(TAG, "into prepare()");
		// If init has not succeeded, prepare retries it, and a successful init loads a video by
		// itself. Otherwise it caches another video unless one is already cached. Without an
		// activity from onCreate, neither happens.
		if (!isInitSuccess) {
			initSdk(mActivity);
		} else {
			if (mActivity != null && !loadAdSuccess) {
				loadAd(mActivity);
			}
		}

	}

	@Override
	public boolean canShow() {
		Log.d(TAG, "canShow" + loadAdSuccess);
		// Returns false here; the checks run init first, then activity and entity, then whether
		// caching has reported ready.
		if (!isInitSuccess) {
			return isInitSuccess;
		} else if ((mActivity == null) || (viewEntity == null)) {
			return false;
		} else {
			return loadAdSuccess;
		}
	}

	@Override
	public boolean show(Activity act) {
		if (canShow()) {
			// Plays the entity cached by the last loadAd, using the activity passed to this method
			// rather than the stored one.
			DuoKuAdSDK.getInstance().showVideoImmediate(act, viewEntity);
			return true;
		}
		return false;
	}

	private void initSdk(final Activity act) {
		// A null activity skips init without a callback, leaving isInitSuccess false.
		if (act != null) {
			DuoKuAdSDK.getInstance().init(act, new InitListener() {
				@Override
				public void onBack(int errorCode, String errorMsg) {
					if (errorCode == 0) {
						Log.d(TAG, "initSdk: Success");
						isInitSuccess = true;
						// On success the block views are set up and caching starts right away, so
						// no separate prepare call is needed.
						DuoKuAdSDK.getInstance().initBlock(act);
						loadAd(act);
					} else {
						isInitSuccess = false;
						Log.d(TAG, "initSdk: fail:" + errorCode + "--desc:" + errorMsg);
					}
				}
			});
		}

	}

	public void loadAd(final Activity act) {
		Log.d(TAG, "loadAd");
		// A new entity replaces the old one before the cache result arrives, so canShow relies on
		// loadAdSuccess to tell whether a video is ready.
		viewEntity = new ViewEntity();
		viewEntity.setType(4); //设置广告Type
		viewEntity.setDirection(1); //设置广告方向
		viewEntity.setSeatId(SeatId); //广告配置的id
		DuoKuAdSDK.getInstance().cacheVideo(act, viewEntity, new CallBackListener() {
			@Override
			public void onReady() {
				Log.d(TAG, "onReady：广告缓存成功");
				loadAdSuccess = true;
			}

			@Override
			public void onComplete() {
				// Cleared first so that canShow reports false while the next video is being
				// cached.
				loadAdSuccess = false;
				Log.d(TAG, "onComplete：视频播放完毕");
				if (act != null) {
					loadAd(act);
				}
				// If no listener has been set, the notice is skipped.
				if (mIAdListener != null) {
					mIAdListener.onVideoCompleted();
				}
			}

			@Override
			public void onClick(int state) {
				Log.d(TAG, "onClick:type=" + state);
			}

			@Override
			public void onFailMsg(String msg) {
				Log.d(TAG, "onFailMsg:" + msg);
			}
		});
	}

}
