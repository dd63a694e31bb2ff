/*
 * Drives in-app payment through the DKPlatform SDK as a single shared PayAgent. onCreate loads the
 * product table, keeps a weak reference to the Activity, then initializes the SDK and, on one init
 * response code, runs a second game-init step. pay() looks up the product, opens the SDK pay
 * center and maps the returned status code to the PayCallback as order info, cancel or failure.
 * Every SDK call needs the Activity stored by onCreate, and the async responses share the current
 * product, order id and callback through instance fields. The lifecycle hooks forward statistics
 * pause and resume, game pause and exit to the SDK.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.PayLog;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKOrderPayChannelData;
import com.duoku.platform.single.item.DKOrderStatus;
import com.duoku.platform.single.item.GamePropsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuPay extends  PayAgent{
    /**
     * Static, so all code here shares the Activity from the most recent onCreate; the weak
     * reference lets that Activity be collected, after which getRef() returns null and the guarded
     * SDK calls are skipped.
     */
    private static  WeakReference<Activity> mActRef;
    private static BaiDuPay sInstance;
    /**
     * Product of the pay() call in progress; the success callbacks read this field only when
     * getProductId is invoked, so a later pay() changes what they report.
     */
    private ProductInfo mProductInfo;
    /**
     * Overwritten by every parsed pay response, and set to an empty string when bd_order_id is
     * absent, because optString defaults to "".
     */
    private  String  mCpOrderId;

    /**
     * Callback from the latest pay() call; the pay-center results report to it, and callbackFaile
     * does nothing while it is null.
     */
    private PayCallback mCallback;



    /**
     * Lazily creates the single instance with double-checked locking on the class;
     * PayAgentHolder.getThirdPartyPay returns this instance.
     */
    public static BaiDuPay getInstance() {

        if (sInstance == null) {
            synchronized (BaiDuPay.class) {
                if (sInstance == null) {
                    sInstance = new BaiDuPay();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void pay(String productId, int count, PayCallback callback) {

        PayLog.d("BaiDuPay pay productId:" + productId);

        // Stored before the lookup so the failure path below can reach it.
        mCallback = callback;
        mProductInfo = ProductInfoGenerator.getProductInfo(productId);
        // The table is filled by setInfodataFromAsset in onCreate; before that, or for an unknown
        // id, the lookup is null and the caller gets onPayFailed with a null product.
        if (null != mProductInfo) {
            baiduPay();
        } else {
            PayLog.d("BaiDuPay mProductInfo == null");
            callbackFaile();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        PayLog.d("onCreate");
        // Index 7 selects the CSV column that becomes each product's raw id, which is the id
        // baiduPay sends to the SDK.
        ProductInfoGenerator.setInfodataFromAsset(activity, 7);
        // Must be stored before initBDGameSDK, which reads the Activity through getRef().
        mActRef = new WeakReference<Activity>(activity);
        //初始化全mobile基地sdk
        initBDGameSDK();
    }

    /**
     * Null when onCreate has not run or the Activity has been collected; SDK callers check this
     * before using it.
     */
    private Activity getRef() {
        return  mActRef != null  && mActRef.get() != null ? mActRef.get(): null;
    }

    private void initBDGameSDK() {

        if(getRef() == null ) {
             PayLog.d("initBDGameSDK------mActivity == null");
        } else  {
           //初始化Platform
            DKPlatform.getInstance().init(getRef(), false, DKPlatformSettings.SdkMode.SDK_PAY, new IDKSDKCallBack() {
                @Override
                public void onResponse(String paramString) {
                    try{
                        JSONObject object = new JSONObject(paramString);
                        int code = object.getInt("function_code");
                        // Only this function_code starts the second init step; any other code, or
                        // a JSON error or missing key, ends here after the stack trace is printed.
                        if (code == 5001) {
                            initPingxuan();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private  void initPingxuan() {
        PayLog.d("bggameInit initPingxuan..");
        // Skipped silently without an Activity; the response is only logged.
        if(getRef() != null) {
            DKPlatform.getInstance().bdgameInit(getRef(), new IDKSDKCallBack() {
                public void onResponse(String paramString) {
                    PayLog.d("bggameInit initPingxuan success.." + paramString);
                }
            });
        }
    }
    public void callbackFaile() {
        // Reports failure with a null product and the platform constant.
        if(mCallback != null) {
            mCallback.onPayFailed(null, PublicMethodUtil.PLATFORM_BAIDU);
        }
    }

    private void baiduPay() {

        // Without a live Activity the method returns without opening the pay center or notifying
        // the callback.
        if(getRef() != null) {
            String extInfo = PublicMethodUtil.getInst().getUserData() + "," + mProductInfo.getRawProductId();
            PayLog.d("extInfo..."+extInfo);
            // The raw product id is passed as both the first and fourth argument; a price amount
            // of "test" is sent as "0.01", any other value unchanged.
            GamePropsInfo gpi = new GamePropsInfo(mProductInfo.getRawProductId(),
                    mProductInfo.getPriceAmount().equals("test") ? "0.01": mProductInfo.getPriceAmount(),
                    mProductInfo.getDescription(),mProductInfo.getRawProductId());
            gpi.setThirdPay("qpfangshua");
            DKPlatform.getInstance().invokePayCenterActivity(getRef(), gpi, null, null, new IDKSDKCallBack() {
                @Override
                public void onResponse(String s) {
                    PayLog.d("bdpay onResponse..."+s);
                    // A null or empty response counts as a failure.
                    if (TextUtils.isEmpty(s)) {
                        callbackFaile();
                    } else {

                        try
                        {
                            JSONObject object = new JSONObject(s);
                            // getInt throws JSONException when the key is missing, which ends in
                            // the failure callback in the catch below.
                            int mStatusCode = object.getInt("function_status_code");  //支付状态码
                            mCpOrderId = object.optString("bd_order_id"); //得到订单信息
                            // 判断功能结果状态码.
                            if (mStatusCode == 3010) {  //如果支付成功

                                String bd_order_status = object.optString("bd_order_status");
                                //支付成功, 但是客户端无法保证一定成功, 建议以后台的数据为准
                                PublicMethodUtil.IPublicMethod iPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
                                // The order id is saved only when a public-method handler is
                                // registered; the callback below is notified either way.
                                if (iPublicMethod != null) {
                                    iPublicMethod.saveOrderId(mCpOrderId);
                                }
                                // The product reported is the table id from getProductId(), not
                                // the raw id that was sent to the SDK.
                                mCallback.onSendOrderInfo(new IProduct() {
                                    @Override
                                    public String getProductId() {
                                        return mProductInfo.getProductId();
                                    }

                                }, PublicMethodUtil.PLATFORM_BAIDU);

                            } else if (mStatusCode == 3015) {

                                // Codes 3015 and 3013 and any code not listed end in onPayFailed,
                                // while 3014 and 3012 end in onPayCancel.
                                callbackFaile();
                            }
                                else if (mStatusCode == 3014) {

                                if(mCallback != null) {
                                    mCallback.onPayCancel(null, PublicMethodUtil.PLATFORM_BAIDU);
                                }

                            } else if (mStatusCode == 3011) {  // 如果结果未知，就以订单信息为准（慎重！）
                                String bd_order_pay_channel = object.optString("bd_order_pay_channel");

                                // For this code the order counts as paid only when the channel
                                // ends with DK_ORDER_CHANNEL_CMMM_CP and an order id came back;
                                // e.g. channel "X_DK_ORDER_CHANNEL_CMMM_CP" with bd_order_id "42"
                                // is saved and reported like a success, while the same channel
                                // with no order id fails.
                                if(bd_order_pay_channel.endsWith("DK_ORDER_CHANNEL_CMMM_CP") && !TextUtils.isEmpty(mCpOrderId)) {
                                    PublicMethodUtil.IPublicMethod iPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
                                    if (iPublicMethod != null) {
                                        iPublicMethod.saveOrderId(mCpOrderId);
                                    }
                                    mCallback.onSendOrderInfo(new IProduct() {
                                        @Override
                                        public String getProductId() {
                                            return mProductInfo.getProductId();
                                        }

                                    }, PublicMethodUtil.PLATFORM_BAIDU);
                                } else {
                                    callbackFaile();
                                }

                            } else if(mStatusCode == 3013) {

                                callbackFaile();
                            } else if (mStatusCode == 3012) {

                                mCallback.onPayCancel(null, PublicMethodUtil.PLATFORM_BAIDU);

                            } else {

                                callbackFaile();

                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                            // A malformed response is logged and reported as failure.
                            callbackFaile();

                        }

                    }

                }
            });
        }
    }

    private void savePaySuccessOrderId(String orderId) {
        PayLog.d("save orderid:"+orderId);
        String orderIdStr = SharePreferenceHelper.getString("order_ids", "");
        PayLog.d("savePaySuccess orderIdStr:"+orderIdStr);
        List<String> orderList = new ArrayList<String>();
        if(!TextUtils.isEmpty(orderIdStr)) {
            String[] orderIds = orderIdStr.split(",");
            Collections.addAll(orderList, orderIds);
        }

        orderList.add(orderId);

        StringBuilder builder = new StringBuilder();
        for(String id : orderList) {
            builder.append(id).append(",");
        }
        String buildStr = builder.toString();
        PayLog.d("buildStr:"+buildStr);
        SharePreferenceHelper.setString("order_ids", buildStr);
    }

    //获取其他尚未处理的订单
    public void checkRemainOrder(){
        // Reads the comma-joined ids stored under "order_ids" and queries each one; String.split
        // drops trailing empty strings, so a stored "a,b," queries only "a" and "b".
        String orderIdStr = SharePreferenceHelper.getString("order_ids", "");
        PayLog.d("checkRemainOrder orderIdStr:"+orderIdStr);
        List<String> orderList = new ArrayList<String>();
        if(!TextUtils.isEmpty(orderIdStr)) {
            String[] orderIds = orderIdStr.split(",");
            Collections.addAll(orderList, orderIds);
            for(String id : orderList) {
                // Each query is asynchronous, and the loop does not wait for any response.
                checkOrderStatus(id);
            }
        }
    }

    private void checkOrderStatus(String orderId) {
        PayLog.d("checkOrder..orderid:"+orderId);

            // Every id is queried with the YEEPAY channel value; the raw response is logged, and a
            // JSON error is printed and dropped.
            DKPlatform.getInstance().invokeQueryDKOrderStatus(getRef(), orderId,
                    DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY.getValue(), new IDKSDKCallBack() {
                        public void onResponse(String paramString) {
                            PayLog.d("checkOrder...onResponse:"+paramString);
                            if(!TextUtils.isEmpty(paramString)) {
                                try{
                                    JSONObject object = new JSONObject(paramString);
                                    int code = object.getInt("function_code");

                                    if (4000 == code) { //单机平台接口返回成功
                                        int orderStatus = object.getInt("bd_order_status");//整数值, 对应DKOrderStatus中的value
                                        if (DKOrderStatus.DK_ORDER_STATUS_SUCCESS.getValue() == orderStatus) { //订单成功

                                        } else if (DKOrderStatus.DK_ORDER_STATUS_DEALING.getValue() == orderStatus) {//订单处理中

                                        } else if (DKOrderStatus.DK_ORDER_STATUS_FAIL.getValue() == orderStatus) { //失败, 交易结束

                                        } else if (DKOrderStatus.DK_ORDER_STATUS_SMS_SEND.getValue() == orderStatus) {//等待短信发送结果

                                        } else if (DKOrderStatus.DK_ORDER_STATUS_UNKNOWN.getValue() == orderStatus) {//未知

                                        }

                                    }
                                }catch(JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
    }

    private void callSupplement() {
        PayLog.d("callSupplement start");
       IDKSDKCallBack supplementlistener = new IDKSDKCallBack() {
            @Override
            public void onResponse(String paramString) { //获取当前帐号的历史订单

                PayLog.d("callSupplement :"+paramString);
                if(!TextUtils.isEmpty(paramString)) {
                    try{
                        JSONObject object = new JSONObject(paramString);
                        int code = object.getInt("function_code");
                        if (2010 == code) { //有历史订单
                            String BDorderId = object.getString("bd_order_id");
                            String BDitemId = object.getString("bd_order_product_id");
                            String BDprice = object.getString("bd_order_price");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };

        DKPlatform.getInstance().invokeSupplementDKOrderStatus(getRef(), supplementlistener);
        PayLog.d("callSupplement end");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Paired with the pause call in onPause so the SDK's statistics follow the Activity's
        // foreground state.
        DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    private Toast mToast;
    public void showToast(final  String text) {
        // Does nothing without an Activity; otherwise runs on its UI thread, where a Toast must be
        // built and shown.
        if(getRef() != null) {
            getRef().runOnUiThread(new Runnable() {
                public void run() {
                    // One Toast is reused, so a new message replaces the text of the previous one
                    // instead of queueing another toast.
                    if (mToast == null) {
                        mToast = Toast.makeText(getRef(), text, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(text);
                    }
                    mToast.show();
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void exitGame(Activity activity){}

    @Override
    public void exitBaidu(final Activity activity) {
        PayLog.d("bdgameExit exitGame..");
        // Uses the Activity passed in rather than the stored reference; exitYd runs only from the
        // SDK exit response, so it waits until that flow answers.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String paramString) {
                        PayLog.d("bdgameExit success.." + paramString);
                        SanWangPayAgentHolder.exitYd();
                    }
                });
            }
        });
    }

    @Override
    public void onPlayState(boolean bplay) {
        super.onPlayState(bplay);
    }

    public void onGamePause() {
        // Uses the stored Activity, is skipped when it is gone, and only logs the response.
        if(getRef() != null) {
            DKPlatform.getInstance().bdgamePause(getRef(), new IDKSDKCallBack() {
                public void onResponse(String paramString) {
                    PayLog.d("bggamePause success.." + paramString);
                }
            });
        }
    }

    @Override
    public ProductInfo getByProductId(String productid) {
        // Same two-map lookup as pay(), so the activity entry is found as well.
        return ProductInfoGenerator.getProductInfo(productid);
    }


}
