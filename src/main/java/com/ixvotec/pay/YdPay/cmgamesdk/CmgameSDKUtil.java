/*
 * Runs a carrier billing purchase in two stages: a signed form POST on a background thread gets an
 * order id, then GameInterface.doBilling runs on the main thread with that id and the caller's
 * billing index. onCreate must run first, because it stores the activity, loads the product table
 * and initializes the SDK. The order id is a static shared by the request thread and PayCallback,
 * which reports the outcome through MobPayAgentHolder.
 */
package com.ixvotec.pay.YdPay.cmgamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.YdPay.pay.MobPayAgentHolder;
import com.ixvotec.pay.YdPay.pay.MobProductInfoGenerator;
import com.ixvotec.sig.SnsSigCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CmgameSDKUtil {

    private static WeakReference<Activity> sActRef;

	/**
	 * Returns null both before onCreate and after the referenced activity has been collected.
	 */
	public static Activity getActivity(){
        if(sActRef != null && sActRef.get() != null)
            return sActRef.get();
        return null;
    }

	public static void onCreate(Activity activity) {
		sActRef = new WeakReference<>(activity);
		// column 8 of the product table holds the CM billing index
		MobProductInfoGenerator.setInfodataFromAsset(activity, 8);
		GameInterface.initializeApp(activity);
			
	}

	/**
	 * Without a live activity this returns silently and reports no failure, so the caller's
	 * callback never fires.
	 */
	public static void pay(String productid, final String billingIndex) {
		if(getActivity() != null){
			requestOrderId(productid, billingIndex);
		}
	}

	/**
	 * Written on the request thread and read later on the main thread by the billing Runnable and
	 * PayCallback, so a second pay before the first completes overwrites it.
	 */
	private static String mCpOrderId;

	public static boolean isMusicEnable(){

		return GameInterface.isMusicEnabled();
	}

	private final static String CMBILLING_KEY = "YOUR_CMBILLING_KEY&";
	private static final String sURL = "https://payment.example/mno/pay/get_order";
	private static final String sURI = "/mno/pay/get_order";

	// Fetches an order id from the server, then starts billing on the main thread.
	private static void requestOrderId(String productid, final String pBillingIndex) {
		// Bound to the main looper so that the billing call posted from the network thread runs on
		// the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final Thread thread = new Thread() {
			@Override
			public void run() {
				HttpPost httpPost = null;
				try {
								
					PublicMethodUtil.IPublicMethod publicmethod = PublicMethodUtil.getInst().getiPublicMethod();

					if(publicmethod != null){

						String uid = "";
						String platformType = "";
						String isFirst = "";

						String socialinfo = publicmethod.getUserData();
						if(!TextUtils.isEmpty(socialinfo)){
							// The user data is comma separated: index 2 is the uid, with index 0
							// used when it is empty; index 1 is the platform type and index 3 the
							// first-purchase flag, empty when there is no index 3. Empty user data
							// leaves all three as empty strings.
							String[] splitres = socialinfo.split(",");

							if(splitres.length > 2){
								uid = splitres[2];
								if(TextUtils.isEmpty(uid))
									uid = splitres[0];
								platformType = splitres[1];
								isFirst = splitres.length > 3 ? splitres[3] : "";
							}
						}

						HashMap<String, String> map = new HashMap<>();
						map.put("socialId", uid);
						map.put("platformType", platformType);
						map.put("productCode", productid);
						map.put("isFirst", isFirst);
						// The signature covers exactly the four posted fields; sign itself is only
						// added to the form.
						String sig = SnsSigCheck.makeSig("POST", sURI, map, CMBILLING_KEY);

						List<NameValuePair> params = new ArrayList<>();

						params.add(new BasicNameValuePair("socialId", uid));
						params.add(new BasicNameValuePair("platformType", platformType));
						params.add(new BasicNameValuePair("productCode", productid));
						params.add(new BasicNameValuePair("isFirst", isFirst));
						params.add(new BasicNameValuePair("sign", sig));

						httpPost = new HttpPost(sURL);
						httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpResponse response = httpclient.execute(httpPost);
						String result = EntityUtils.toString(response.getEntity());
						Log.d("lx","cmbilling-> result---" + result);
						// The body is read before the status is checked, so a non-200 response is
						// still logged before falling through to payFail.
						int res = response.getStatusLine().getStatusCode();
						if (res == HttpStatus.SC_OK) {
							if(TextUtils.isEmpty(result)){
								MobPayAgentHolder.payFail();
								return;
							}

							JSONObject json = new JSONObject(result);
							// A missing or non-numeric res_code throws and the catch turns it into
							// payFail; a missing orderId gives an empty string, which also ends in
							// payFail.
							int resCode = json.getInt("res_code");
							if(resCode == 0){
								mCpOrderId = json.optString("orderId");
								if(!TextUtils.isEmpty(mCpOrderId)){
									handler.post(new Runnable() {
										@Override
										public void run() {
											// The activity may be collected while the order was
											// requested; that ends in a failure.
											Activity activity = getActivity();
											if (activity != null) {
												GameInterface.doBilling(activity, true,
														true, pBillingIndex, mCpOrderId, new PayCallback());
											} else {
												MobPayAgentHolder.payFail();
											}
										}
									});
									// Only this return skips the payFail below; a res_code of 1 or
									// an empty orderId reaches it.
									return;
								}
							}

							
						}
						MobPayAgentHolder.payFail();
					}else{
						MobPayAgentHolder.payFail();
					}
				} catch (Exception e) {
					// Network, parsing and JSON errors all end here, so each path through run
					// either posts billing or reports exactly one failure.
					Log.e("lx","cmbilling-> getorderid exception.",e);
					MobPayAgentHolder.payFail();
				}
			}
		};
		thread.start();
	}

	/**
	 * Result code 1 saves and sends the static order id, 2 reports failure, and any other code
	 * counts as a cancel.
	 */
	static class PayCallback implements GameInterface.IPayCallback {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			switch (resultCode) {
			case 1: // success
				PublicMethodUtil.IPublicMethod publicmethod = PublicMethodUtil.getInst().getiPublicMethod();
				publicmethod.saveOrderId(mCpOrderId);
				MobPayAgentHolder.sendOrder(mCpOrderId);
				break;
			case 2: // failed
				MobPayAgentHolder.payFail();
				break;
			default:
				MobPayAgentHolder.payCancel();
				break;
			}
		}
	}

}
