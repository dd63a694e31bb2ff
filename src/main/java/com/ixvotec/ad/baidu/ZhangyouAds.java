/*
 * Image ad singleton that always reports itself as showable and, on show, asks the DuoKu SDK for a
 * block view with a fixed seat id. The SDK's callbacks pass a successful display and a user close
 * (click state 1) to the listener set through setListener. That listener must therefore be set
 * before show is called.
 */
package com.ixvotec.ad.baidu;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.TimeOutListener;

public class ZhangyouAds extends BaseAds {

	private static final int SeatId = 2051334;
	private static ZhangyouAds sInstance = null;
	private IAdListener mIAdListener;

	private static final String TAG = "BaiduAd--BaiduAd";

	@Override
	public void setListener(IAdListener mIAdListener) {
		this.mIAdListener = mIAdListener;
	}

	public static ZhangyouAds getInstance() {
		if (sInstance == null) {
			synchronized (ZhangyouAds.class) {
				if (sInstance == null) {
					sInstance = new ZhangyouAds();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void onCreate(final Activity act) {
		Log.d(TAG, "onCreate");
		initSdk(act);
	}

	@Override
	public void prepare() {
		Log.d(TAG, "into prepare()");
	}

	@Override
	public boolean canShow() {
		Log.d(TAG, "canShow: always true");
		return true;
	}

	@Override
	public boolean show(Activity act) {
		// canShow always returns true here, so show always calls showAd and returns true; the true
		// means the request was made, not that an ad appeared.
		if (canShow()) {
			showAd(act);
			return true;
		}
		return false;
	}

	private void initSdk(Activity act) {
	}

	public void showAd(final Activity act) {
		ViewEntity viewEntity = new ViewEntity();
		viewEntity.setType(1); //设置广告type，兼容浮层浏览
		viewEntity.setDirection(1); //设置广告方向
		viewEntity.setSeatId(SeatId); //广告配置的id
		DuoKuAdSDK.getInstance().showBlockView(act, viewEntity, new TimeOutListener() {
			@Override
			public void onSuccess(String bidId) {
				Log.d(TAG, "onSuccess: bid=" + bidId);
				mIAdListener.onInsertADShow();
			}

			@Override
			public void onFailed(int errorCode) {
				Log.d(TAG, "onFailed: ErrorCode=" + errorCode);

			}

			@Override
			public void onClick(int state) {
				Log.d(TAG, "onClick: type=" + state);
				// Only state 1 reaches the listener; state 2 and any other value are just logged.
				if (state == 1) {
					Log.d(TAG, "用户点击-关闭广告");
					mIAdListener.onInsertADClose();
				} else if (state == 2) {
					Log.d(TAG, "点击广告");
				}
			}
		});
	}

}
