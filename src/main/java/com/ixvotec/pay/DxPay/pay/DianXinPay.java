/*
 * Runs a two-step payment: pay looks up the product in TeleProductInfoGenerator, builds a
 * parameter map from comma-separated user data and, on a new thread, sends a signed POST that is
 * expected to return an order id. The response and the product go to MyHandler, which parses
 * res_code and orderId and either starts an EgamePay charge through eGamePay or reports failure.
 * onCreate must run first, because it initialises EgamePay, loads the product table and stores the
 * activity that eGamePay passes to the SDK. mPayCallback is shared by all stages and is replaced
 * by each pay call.
 */
package com.ixvotec.pay.DxPay.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.ProductInfo;
import com.ixvotec.sig.OpensnsException;
import com.ixvotec.sig.SnsSigCheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, reached through getInstance.
 */
public class DianXinPay extends PayAgent {

    static final String TAG = "DianXinPay";

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches PayHolder, and
     * class initialisation runs only once even across threads.
     */
    static final class PayHolder {
        static final DianXinPay instance = new DianXinPay();
    }

    public static DianXinPay getInstance() {
        return PayHolder.instance;
    }

    /**
     * Set only in onCreate. Until then it is null, and eGamePay hands it to EgamePay.pay as is.
     */
    private Activity mActivity;
    /**
     * Holds the callback of the latest pay call. Results of an earlier payment that arrive later
     * are reported here.
     */
    private PayCallback mPayCallback = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * handleMessage runs on that thread.
     */
    MyHandler mHandler = new MyHandler();



    @Override
    public void pay(final String productId, int count, PayCallback callback) {
        Log.d(TAG, "pay");
        // This is null for an id in neither map, and the priceInfo check below then ends the call.
        final String RawProductId = TeleProductInfoGenerator.getRawProductId(productId);
        mPayCallback = callback;
        final String url;

        final HashMap<String, String> map = new HashMap<String, String>();
        PublicMethodUtil.IPublicMethod iPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
        String socialId = "";
        String platformType = "";
        boolean isFirst = false;
        // Example: user data "a,b,c,1" gives socialId c, platformType b and isFirst true. "a,b,,0"
        // has an empty third field, so socialId falls back to a. Data with fewer than three fields
        // leaves both empty and isFirst false.
        if(iPublicMethod != null) {
            String userData = iPublicMethod.getUserData();
            if (!TextUtils.isEmpty(userData)) {
                String[] arr = userData.split(",");
                if (arr.length > 2) {
                    socialId = arr[2];
                    if (TextUtils.isEmpty(socialId)) {
                        socialId = arr[0];
                    }
                    platformType = arr[1];
                    isFirst = arr.length > 3 && "1".equals(arr[3]);
                }
            }
        }
        // Wraps the store id, so the early failure and handler failures report the id the caller
        // passed.
        final IProduct product = new IProduct() {
            @Override
            public String getProductId() {
                return productId;
            }
        };
        ProductInfo priceInfo = TeleProductInfoGenerator.getProductInfo(productId);
        // An unknown product fails at once, before any network call.
        if (priceInfo == null) {
            if (callback != null) {
                callback.onPayFailed(product, PublicMethodUtil.PLATFORM_DIAN_XIN);
            }
            return;
        }
        Log.d(TAG, "pay"+(priceInfo.getPriceAmount().equals("test")?"1":priceInfo.getPriceAmount()));
        // A price of "test" is sent as fee 1, and any other price is sent unchanged. The worker
        // thread parses the fee with Integer.parseInt, so the price must be an integer string.
        map.put("fee",priceInfo.getPriceAmount().equals("test")?"1":priceInfo.getPriceAmount());
        map.put("socialId",socialId);
        map.put("platformType",platformType);
        map.put("productCode",RawProductId);
        map.put("isFirst", (isFirst ? "1" : "0"));
        // The query string repeats the map values, encoded, but only the map goes into the signature.
        url = "https://orders.example/dx/pay/getOrderId?socialId="+Uri.encode(socialId)
                +"&platformType="+Uri.encode(platformType)+"&"+"productCode="+RawProductId+"&fee="+map.get("fee")+"&isFirst="+(isFirst?"1":"0");


        // The network call runs off the calling thread, and its result comes back only through
        // mHandler.
        new Thread(){
            @Override
            public void run() {
                String httpresponse = httpPost(url,map);
                Message msg = new Message();
                msg.what = 1;
                // The product travels with the message, so overlapping payments keep their own.
                msg.obj = new Object[]{httpresponse, product};
                // arg1 carries the parsed fee to the handler, which passes it to eGamePay as
                // toolsPrice.
                msg.arg1 = Integer.parseInt(map.get("fee"));
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * The second stage charges through EgamePay. cpParams carries the server order id, and
     * priority is set to sms.
     */
    private void eGamePay(final String orderId, int fee) {
        final HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put("toolsPrice", String.valueOf(fee));
        payParams.put("priority", "sms");
        payParams.put("cpParams", orderId);

        // This product wraps the order id, not the store id, so SDK results report the order id as
        // the product id.
        final IProduct product = new IProduct() {
            @Override
            public String getProductId() {
                return orderId;
            }
        };
        // Each listener method reads mPayCallback when the SDK calls it, not when the charge
        // started.
        EgamePay.pay(mActivity, payParams,
                new EgamePayListener() {
                    @Override
                    public void paySuccess(Map<String, String> params) {
                        Log.d(TAG, "paySuccess");
                        if (mPayCallback != null) {
                            // The order id is saved only when a callback and a public-method helper
                            // exist. Success is reported through onSendOrderInfo, not a pay-success
                            // callback.
                            PublicMethodUtil.IPublicMethod iPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
                            if (iPublicMethod != null) {
                                iPublicMethod.saveOrderId(orderId);
                            }
                            mPayCallback.onSendOrderInfo(product, PublicMethodUtil.PLATFORM_DIAN_XIN);
                        }
                    }

                    @Override
                    public void payFailed(Map<String, String> params, int errorInt) {
                        // errorInt and params are only logged by name and not passed on, so the
                        // caller sees a plain failure.
                        Log.d(TAG, "payFailed");
                        if (mPayCallback != null) {
                            mPayCallback.onPayFailed(product, PublicMethodUtil.PLATFORM_DIAN_XIN);
                        }
                    }

                    @Override
                    public void payCancel(Map<String, String> params) {
                        Log.d(TAG, "payCancel");
                        if (mPayCallback != null) {
                            mPayCallback.onPayCancel(product, PublicMethodUtil.PLATFORM_DIAN_XIN);
                        }
                    }
                });
    }


    @Override
    public void onCreate(Activity activity) {
        // Init comes before the table load. 5 is the CSV column that setInfodataFromAsset reads
        // the raw product id from.
        EgamePay.init(activity);
        TeleProductInfoGenerator.setInfodataFromAsset(activity, 5);
        mActivity = activity;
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
    public void exitGame(final Activity activity) {
        if (activity != null) {
            super.exitGame(activity);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }




    /**
     * Signs the map with SnsSigCheck over the method "post" and the URL path, then appends the
     * signature as the sign query parameter. setDoOutput(false) means no body is written, so the
     * server sees the parameters only in the query string. It returns "" on a status other than
     * 200 or 201, an IOException or a signature error, and the handler treats "" as failure.
     */
    private String httpPost(String dstUrl, HashMap<String, String> map) {
        String res = "";
        int responseCode = 0;
        try {
            String sign="";
            URL u = new URL(dstUrl);
            String path = u.getPath();
            sign = SnsSigCheck.makeSig("post", path, map, "YOUR_APP_SECRET&");
            // The one-argument encode uses the platform default charset.
            sign = URLEncoder.encode(sign);

            // The URL built in pay already has a query, so the signature is joined with "&".
            if (u.getQuery() == null) {
                dstUrl = dstUrl + "?sign=" + sign;
            } else {
                dstUrl = dstUrl + "&sign=" + sign;
            }
            URL url = new URL(dstUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setReadTimeout(10000);
            httpConn.setConnectTimeout(10000);
            httpConn.setRequestMethod("POST");
            httpConn.connect();

            responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_CREATED) {
                StringBuffer sb = new StringBuffer();
                String readLine = "";
                BufferedReader responseReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(),
                                "UTF-8"), 10240);
                // Reading stops at end of stream or at the first empty line, and each kept line is
                // followed by "\n".
                while (!TextUtils.isEmpty(readLine = responseReader.readLine())) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                httpConn.disconnect();
                res = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OpensnsException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "response is " + res);
        return res;
    }

    /**
     * Copies the product from each message into its field before parsing, so payFail reports the
     * product of the message being handled.
     */
    class MyHandler extends Handler {
        private IProduct product;

        public void setProduct(IProduct product) {
            this.product = product;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1 are handled. Others are ignored.
            if (msg.what == 1) {
                Object[] objs = (Object[]) msg.obj;
                String httpresponse = (String) objs[0];
                setProduct((IProduct) objs[1]);
                if (!TextUtils.isEmpty(httpresponse)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(httpresponse);
                        // A missing res_code becomes -1 and counts as failure. For example,
                        // {"res_code":0,"orderId":"X"} leads to eGamePay("X", fee).
                        int resCode = jsonObject.optInt("res_code", -1);
                        if (resCode == 0) {
                            String orderId = jsonObject.optString("orderId", "");
                            // Success also needs a non-empty orderId. optString returns "" when
                            // the key is absent.
                            if (!TextUtils.isEmpty(orderId)) {
                                eGamePay(orderId, msg.arg1);
                            } else {
                                payFail();
                            }
                        } else {
                            payFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        payFail();
                    }
                } else {
                    payFail();
                }
            }
        }

        /**
         * Reports failure on the telecom platform id, as this class does throughout.
         */
        void payFail() {
            Log.d(TAG, "payFailed");
            if (mPayCallback != null) {
                mPayCallback.onPayFailed(product, PublicMethodUtil.PLATFORM_DIAN_XIN);
            }
        }


    }


}
