/*
 * A process-wide singleton through which shared code reaches callbacks that other code registers:
 * IPublicMethod, IListener, IOrionConfig and the exit listeners. It also records the current
 * channel number. Most forwarding getters return "" when no callback is registered, and
 * cleanOrderId does nothing in that case. onGameExit forwards with no check. All callbacks start
 * null and are replaced by their setters, so the last registration wins.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.pay.PayAgent;

public class PublicMethodUtil {

	private final static String SHARE_PREF_NAME = "com.white.tap2.pay_info";
	public final static String ORDER_ID = "order_id";

	// 产品渠道定义
	@Deprecated
	public static final int PLATFORM_HUAWEI = 3;
	/**
	 * Channel codes to pass to setCurrentPlatform. They run from 3 to 23.
	 */
	public static final int PLATFORM_XIAOMI = 4;
	public static final int PLATFORM_BAIDU = 5;
	public static final int PLATFORM_MIDAS = 6;
	public static final int PLATFORM_YYB = 7;
	public static final int PLATFORM_TENCENT = 8;
	public static final int PLATFORM_CMBILLING = 9;
	public static final int PLATFORM_UNICOM = 10;
	public static final int PLATFORM_DIAN_XIN = 11;
	public static final int PLATFORM_OPPO = 12;
	public static final int PLATFORM_LENOVO = 13;
	public static final int PLATFORM_UC = 14;
	public static final int PLATFORM_COOLPAD = 15;
	public static final int PLATFORM_JINLI = 16;
	public static final int PLATFORM_MEIZU = 17;
	public static final int PLATFORM_VIVO = 18;
	public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;
    public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_HUAWEI_NEW = 22;
    public static final int PLATFORM_DOUYIN = 23;

	/**
	 * Starts at 0, which matches none of the channel codes, so 0 means no channel has been set
	 * yet.
	 */
	public  int mCurrentPlatform = 0;

	/**
	 * Built lazily by getInst with a double null check around a class lock. The private
	 * constructor makes getInst the only way to get an instance.
	 */
	private static PublicMethodUtil mInstance = null;

	/**
	 * Stays null until setListener is called, and until then getYYBInfo returns "".
	 */
	private IListener mListener;
	private IPublicMethod mPublicMethod;
	/**
	 * These exit listeners are public fields, so callers may read them directly. Each stays null
	 * until its setter runs.
	 */
	public ISWTGameExit mSWTListener;
	public IYDGameExit mYDListener;
	public ITencentExipre mExipreListener;

    private IOrionConfig mOrionConfig;

	private PublicMethodUtil() {
	}

	public static PublicMethodUtil getInst() {
		if (mInstance == null) {
			synchronized (PublicMethodUtil.class) {
				if (mInstance == null) {
					mInstance = new PublicMethodUtil();
				}
			}
		}
		return mInstance;
	}

	public void setListener(IListener listener) {
		mListener = listener;
	}

	public String getYYBInfo() {
		if (mListener != null) {
			return mListener.getYYBInfo();
		} else {
			return "";
		}
	}

	public String getUserData() {
		if (mPublicMethod != null) {
			return mPublicMethod.getUserData();
		} else {
			return "";
		}
	}

	/**
	 * Clears the order by saving an empty string through the callback. Without a registered
	 * IPublicMethod, nothing happens.
	 */
	public void cleanOrderId() {
		if (mPublicMethod != null) {
			mPublicMethod.saveOrderId("");
		}
	}

	public String getOrderId() {
		if (mPublicMethod != null) {
			return mPublicMethod.getOrderId();
		} else {
			return "";
		}
	}

	public void setSWTExitListener(ISWTGameExit listener) {
		mSWTListener = listener;
	}

	public void setYDExitListener(IYDGameExit listener) {
		mYDListener = listener;
	}

	public void setTencentExpireListener(ITencentExipre listener) {
		mExipreListener = listener;
	}

    public IOrionConfig getOrionConfig(){
        return mOrionConfig;
    }

    public void setOrionConfig(IOrionConfig iOrionConfig){
        mOrionConfig = iOrionConfig;
    }

    public void setCurrentPlatform(int pf){
    	// Logs every change under the tag "platform" before storing the value.
    	Log.d("platform","platform is "+ pf);
    	mCurrentPlatform = pf;
    }
    
    public int getCurrentPlatform(){
    	return mCurrentPlatform;
    }

    /**
     * Has no null check, so setiPublicMethod must be called first or this throws
     * NullPointerException.
     */
    public void onGameExit(){
        mPublicMethod.onGameExit();
    }

    public void setiPublicMethod(IPublicMethod iPublicMethod){
        mPublicMethod = iPublicMethod;
    }

    public IPublicMethod getiPublicMethod(){
        return mPublicMethod;
    }

	public interface ISWTGameExit {
		void onSWTExit();
	}

	public interface IYDGameExit {
		void onYDExit();
	}

	public interface ITencentExipre {
		void onTencentExipre();
	}

	/**
	 * Implemented outside this class and registered with setiPublicMethod. It carries user data,
	 * the order id, channel, account checks, image loading, payment-agent access and ad reporting.
	 */
	public interface IPublicMethod {
		String getUserData();

		void saveOrderId(String id);

		String getOrderId();

		String getChannelId();

		void checkTencentUrlLogin();

		void checkDiffAccount();

		void imageLoaderMyVolley(String url, ImageLoader.ImageListener imageListener);

		boolean isNoWifiState(Context context);

		void onGameExit();

		int getDiamondNum(boolean isOutSide);

		boolean getPicksAdOverClickEnable();

		String getUUID();

		String getFbId();

		void setPriceCallback(String callback);

		PayAgent getChinaMobileAgent();

		void setChinaMobileAgent(PayAgent agent);

		void setGLRunnable(Runnable runnable);

		void reportAdClick(int platform, int type, int id, int value);

		void payfail4399(int price);

		void sendOrderInfo4399(String orderid, String uid, int price);
	}


	public interface IListener {
		String getYYBInfo();
	}

    /**
     * AdControlUtil uses this in its type-2 branch. It calls onIconShow, then getIconUrl for the
     * image, and calls onIconClick with the activity when the icon is tapped.
     */
    public interface IOrionConfig{
        void onIconClick(Activity act);
        void onIconShow();
        String getIconUrl();
    }
}
