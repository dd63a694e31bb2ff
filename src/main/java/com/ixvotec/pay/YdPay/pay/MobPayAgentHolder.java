/*
 * Holds one static PayAgent that connects the game's pay interface to the CM billing flow and
 * relays the results. pay stores the caller's callback and hands the ids to CmgameSDKUtil, and the
 * later payFail, payCancel and sendOrder calls report through that callback.
 */
package com.ixvotec.pay.YdPay.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.YdPay.cmgamesdk.CmgameSDKUtil;

public class MobPayAgentHolder {

	public static final int PLATFORM_ID_CMBILLING = PublicMethodUtil.PLATFORM_CMBILLING;

	/**
	 * Never assigned here, so failure and cancel reports carry -1 as the product id.
	 */
	private static int sCurrentPackageId = -1;

	public static PayCallback sPayCallback;

	private static PayAgent sPayAgent = new PayAgent() {


		@Override
		public void onCreate(Activity activity) {
			CmgameSDKUtil.onCreate(activity);
		}

		@Override
		public void onStart(Activity activity) {

		}

		@Override
		public void onResume(Activity activity) {

		}

		@Override
		public void onRestart(Activity activity) {

		}

		@Override
		public void onPause(Activity activity) {

		}

		@Override
		public void onStop(Activity activity) {

		}

		@Override
		public void onDestroy(Activity activity) {

		}

		@Override
		public void onNewIntent(Intent intent) {

		}

		@Override
		public String[] getSyncReqArgs() {
			return null;
		}

		@Override
		public void pay(String productId, int count, PayCallback callback) {
			// Replaces any earlier callback, so a purchase that is still running reports to the
			// newest caller; count is ignored.
			sPayCallback = callback;
			// Null when the product is missing from both loaded maps; it is still passed on as the
			// billing index.
			String rawproductId = MobProductInfoGenerator.getRawProductId(productId);
			if (!TextUtils.isEmpty(productId)) {
				CmgameSDKUtil.pay(productId, rawproductId);
			}
		}

		@Override
		public void exitGame(Activity activity) {
			super.exitGame(activity);
		}
	};

	private MobPayAgentHolder() {

	}

	public static PayAgent get() {
		return sPayAgent;
	}
	
	public static void payFail(final String...args) {
		if(sPayCallback == null) return;
        sPayCallback.onPayFailed(new IProduct() {
			@Override
			public String getProductId() {
				return "" + sCurrentPackageId;
			}
		}, PLATFORM_ID_CMBILLING, args);
    }

	public static void payCancel(final String...args) {
		if(sPayCallback == null) return;
        sPayCallback.onPayCancel(new IProduct() {
			@Override
			public String getProductId() {
				return "" + sCurrentPackageId;
			}
		}, PLATFORM_ID_CMBILLING, args);
    }

	public static void sendOrder(final String mCpOrderId) {
		if (sPayCallback == null) {
			return;
		}
		// Unlike failure and cancel, this product reports the order id as its product id.
		sPayCallback.onSendOrderInfo(new IProduct() {
			@Override
			public String getProductId() {

				return mCpOrderId;
			}
		}, PLATFORM_ID_CMBILLING);
	}

}
