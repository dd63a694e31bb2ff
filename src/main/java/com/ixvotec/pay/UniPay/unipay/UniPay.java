/*
 * Pays through the Unicom SDK in three hops: a server order request, the SDK payment, then a
 * result callback. onCreate keeps a weak reference to the activity and loads the catalog with
 * column 9 as the raw id. pay stores the caller's callback and starts a worker thread. That thread
 * builds a signed form POST from the user data, device id, SIM MCC and IP address, and asks the
 * server for an order id. On success it posts back to the main thread to start payOnline, and
 * OnLineListener turns the SDK result into a success or failure call on the stored callback.
 * mCallBack and mCpOrderId are shared per payment, so a second pay before the first finishes
 * overwrites them.
 */
package com.ixvotec.pay.UniPay.unipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.UniPay.pay.UniProductInfoGenerator;
import com.ixvotec.sig.SnsSigCheck;
import com.unicom.dcLoader.Utils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UniPay extends PayAgent {

    private static final String sURL = "https://pay.example/uni/pay/get_order";
    private static final String sURI = "/uni/pay/get_order";
    private static final String UNICOM_KEY = "YOUR_UNICOM_SIGN_KEY&";
    private static UniPay sInstance;
    /**
     * Held weakly so the agent does not keep the activity alive; getRef also treats a finishing
     * activity as absent.
     */
    private WeakReference<Activity> mActivityRef;
    private PayCallback mCallBack;
    /**
     * Written on the worker thread from the server reply and read later on the main thread by
     * unicomPayOnline and the listener.
     */
    private String mCpOrderId;
    private String mImei = "00000000";
    /**
     * Empty until getMcc reads a SIM operator of at least three characters; it then caches that
     * prefix.
     */
    private String mMcc = "";
    /**
     * Empty until getLocalHostIp finds an IPv4 address; it then caches the padded form.
     */
    private String mIpAddress="";

    /**
     * Creates the shared instance lazily on first use, taking the class lock only while the
     * instance is still null.
     */
    public static UniPay getInstance() {
        if (sInstance == null) {
            synchronized (UniPay.class) {
                if (sInstance == null) {
                    sInstance = new UniPay();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the callback first so that both the order request and the listener report to it. If
     * the activity is gone, nothing starts and the callback is never called.
     */
    @Override
    public void pay(String productId, int count, PayCallback callBack) {
        mCallBack = callBack;
        if (getRef() != null) {
            Log.d("unicompay", "productId =" + productId);
            requestOrderId(productId);
        }
    }

    /**
     * Passes the raw product id and the server order id to the SDK; the result arrives at
     * OnLineListener.
     */
    private void unicomPayOnline(String productId, String orderid) {
        if (getRef() != null) {
            Utils.getInstances().payOnline(getRef(), productId, "0", orderid, OnLineListener);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
        // Column index 9 of each CSV row becomes the raw product id, later sent as productCode.
        UniProductInfoGenerator.setInfodataFromAsset(activity, 9);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the lifecycle event to the SDK; onPause does the same for pause.
        Utils.getInstances().onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        Utils.getInstances().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * resultCode 1 counts as success; 2 also shows the SDK's error text as a toast when the
     * activity is alive; every other code is a failure. With no stored callback, success does
     * nothing, including the saveOrderId step.
     */
    private Utils.UnipayPayResultListener OnLineListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String orderinfo, int resultCode, int returnCode, String error) {
            Log.d("unicompay", orderinfo + "..." + resultCode + ".." + error);
            switch (resultCode) {
                case 1:
                    //支付成功
                    if (mCallBack != null) {
                        PublicMethodUtil.getInst().getiPublicMethod().saveOrderId(mCpOrderId);
                        // The reported product id is the server order id, not the product id, and
                        // it is read from mCpOrderId each time it is asked for.
                        mCallBack.onSendOrderInfo(new IProduct() {
                            @Override
                            public String getProductId() {
                                return mCpOrderId;
                            }
                        }, PublicMethodUtil.PLATFORM_UNICOM);
                    }
                    break;
                case 2:
                    if (getRef() != null && !TextUtils.isEmpty(error)) {
                        Toast.makeText(getRef(), error, Toast.LENGTH_SHORT).show();
                    }
                    callbackFail();
                    break;
                case 3:
                    callbackFail();
                    break;
                default:
                    callbackFail();
                    break;
            }
        }
    };

    /**
     * Returns the activity only when the reference is set, not cleared and not finishing;
     * otherwise it returns null, which callers use to skip their work.
     */
    private Activity getRef() {
        return mActivityRef != null && mActivityRef.get() != null
                && !mActivityRef.get().isFinishing() ? mActivityRef.get() : null;
    }

    /**
     * Reports failure with a null product.
     */
    private void callbackFail() {
        if (mCallBack != null) {
            mCallBack.onPayFailed(null, PublicMethodUtil.PLATFORM_UNICOM);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Runs the network request off the main thread. userData is comma-separated: index 2 is
     * socialId, falling back to index 0 when empty; index 1 is platformType; index 3, if present, is
     * isFirst.
     * gId is null when the product id is unknown. Every failure path calls callbackFail from this
     * worker thread, not the main thread.
     */
    private void requestOrderId(String productid) {
        // Bound to the main looper so that the SDK call at the end runs on the main thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        Thread getOrderIdThread = new Thread() {
            public void run() {

                try {
                    String socialId = "";
                    String platformType = "";
                    String isFirst = "";
                    // Comes from the CSV column chosen in onCreate, not from getGid; it is null
                    // for an id in neither map.
                    final String gId = UniProductInfoGenerator.getRawProductId(productid);
                    PublicMethodUtil.IPublicMethod iPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
                    if (iPublicMethod != null) {
                        String userData = iPublicMethod.getUserData();
                        if (!TextUtils.isEmpty(userData)) {
                            String[] arr = userData.split(",");
                            // Needs at least three fields, otherwise all three values stay empty
                            // and the request is still sent. For example "u1,2,,1" gives socialId
                            // "u1", platformType "2" and isFirst "1". "u1,2," splits to only two
                            // fields, so all three stay empty.
                            if (null != arr && arr.length > 2) {
                                socialId = arr[2];
                                if (TextUtils.isEmpty(socialId))
                                    socialId = arr[0];
                                platformType = arr[1];
                                isFirst = arr.length > 3 ? arr[3] : "";
                            }
                        }

                        final String imei = getImei();
                        String mcc = getMcc();
                        String ipaddress = getLocalHostIp();

                        // The signature covers this map, so the form list below must carry the
                        // same names and values plus sign; change both together.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("socialId", socialId);
                        params.put("platformType", platformType);
                        params.put("imei", imei);
                        params.put("productCode", gId);
                        // The macaddress field carries the MCC prefix from getMcc.
                        params.put("macaddress", mcc);
                        params.put("ipaddress", ipaddress);
                        params.put("isFirst", isFirst);

                        String sig = SnsSigCheck.makeSig("POST", sURI, params, UNICOM_KEY);

                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("socialId", socialId));
                        list.add(new BasicNameValuePair("platformType", platformType));
                        list.add(new BasicNameValuePair("imei", imei));
                        list.add(new BasicNameValuePair("productCode", gId));
                        list.add(new BasicNameValuePair("macaddress", mcc));
                        list.add(new BasicNameValuePair("ipaddress", ipaddress));
                        list.add(new BasicNameValuePair("isFirst", isFirst));
                        list.add(new BasicNameValuePair("sign", sig));

                        HttpPost post = new HttpPost(sURL);
                        post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpResponse httpResponse = client.execute(post);
                        // The body is read before the status is checked, so a non-200 reply is
                        // still logged and then falls through to callbackFail.
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        Log.d("unicompay--", "result---" + result);
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            if (TextUtils.isEmpty(result)) {
                                callbackFail();
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-numeric res_code throws and ends in the catch. Only
                            // res_code 0 with a non-empty oid avoids callbackFail.
                            int rescode = jsonObject.getInt("res_code");
                            if (rescode == 0) {
                                // optString yields an empty string when oid is absent, which the
                                // next check treats as failure.
                                mCpOrderId = jsonObject.optString("oid");
                                if (!TextUtils.isEmpty(mCpOrderId)) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            unicomPayOnline(gId, mCpOrderId);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                        callbackFail();
                    } else {
                        callbackFail();
                    }
                } catch (Exception e) {
                    Log.e("unicom", "getorderid exception.", e);
                    callbackFail();
                }
            }
        };
        getOrderIdThread.start();
    }

    /**
     * Returns the cached mImei. It asks TelephonyManager for the device id only when the cache is
     * empty and the activity is alive, and keeps the old value if that call throws.
     */
    private String getImei() {
        if (getRef() != null) {
            if (TextUtils.isEmpty(mImei)) {
                try {
                    TelephonyManager mTelephonyMgr = (TelephonyManager) getRef().getSystemService(Context.TELEPHONY_SERVICE);
                    mImei = mTelephonyMgr.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mImei;
    }

    /**
     * Caches the first three characters of the SIM operator, so "12345" gives "123". It returns ""
     * without caching when there is no activity, the operator is shorter than three characters or
     * the call throws, so a later call tries again.
     */
    private String getMcc() {
        if (!TextUtils.isEmpty(mMcc))
            return mMcc;
        Context context = getRef();
        if (context == null)
            return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mcc = tm.getSimOperator();
            if (mcc != null && mcc.length() >= 3) {
                mMcc = mcc.substring(0, 3);
                return mMcc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    public String getLocalHostIp() {
        if (!TextUtils.isEmpty(mIpAddress))
            return mIpAddress;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        // zero-pad each octet to three digits and join them
                        String[] array = ip.getHostAddress().split("\\.");
                        for (int i = 0, len = array.length; i < len; i++) {
                            String tempStr = array[i];
                            if (tempStr.length() != 3) {
                                StringBuilder tempb = new StringBuilder();
                                int cout = 3 - tempStr.length();
                                for (int j = 0; j < cout; j++) {
                                    tempb.append("0");
                                }
                                tempb.append(array[i]);
                                array[i] = tempb.toString();
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        for (String string : array) {
                            sb.append(string);
                        }
                        mIpAddress = sb.toString();
                        return mIpAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIpAddress;
    }


}
