/*
 * Keeps the price table read from a CSV in the app assets in two static maps and serves lookups
 * and a JSON export from them. setInfodataFromAsset must run first; it routes the row whose id is
 * activity_005 to the activity map and each other row to the product map. getProductInfo searches
 * both maps, while generateProductInfo and getPriceAmount see only the product map. The sorted
 * export is also pushed to the registered IPublicMethod handler.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductInfoGenerator {
	private static final String DIAMOND_11 = "diamond_002";
	private static final String DIAMOND_2 = "diamond_001";
	private static final String DIAMOND_25 = "diamond_003";
	private static final String DIAMOND_4 = "diamond_004";
	private static final String DIAMOND_5 = "diamond_005";
	private static final String DIAMOND_6 = "diamond_006";
	private static final String DIAMOND_7 = "diamond_007";
	
	
	private static final String SELECTION_MUSIC1 = "selection_music1";
	private static final String UNLOCK_MUSIC_FADED = "fragment_003";
	
    private static final String ChristmastreePackage = "christmastree_package";


	private static final String ACTIVITY_001 = "activity_001";
	private static final String ACTIVITY_004 = "activity_004";
	private static final String ACTIVITY_002 = "activity_002";
	private static final String ACTIVITY_003 = "activity_003";
	private static final String ACTIVITY_005 = "activity_005";

    private static final String RESURRECTION_BOX1 = "resurrection_box1";


	/**
	 * Keyed by the first CSV column; a later row with the same id replaces the earlier one.
	 */
	private static Map<String, ProductInfo> mProductMap = new HashMap<>();
	private static Map<String, ProductInfo> mActivityMap = new HashMap<>();

	public static void setInfodataFromAsset(Activity mActivity, int rawindexid) {

		// Both maps are cleared before reading, so a failed asset open leaves them empty, and a
		// bad row ends the loop while keeping rows already read.
		mProductMap.clear();
		mActivityMap.clear();

		try (InputStreamReader inputReader = new InputStreamReader(mActivity.getResources().getAssets().open("res/CN/cn_pt2.csv"))) {
		    //解析带定价的csv文件
	        BufferedReader bufReader = new BufferedReader(inputReader);
            //跳过表头
	        String line = "";
            // The first line is the header and is discarded.
            line = bufReader.readLine();
	        while((line = bufReader.readLine()) != null) {
                Log.d("setInfodataFromAsset", line);
	        	// Plain comma split with no quote handling, so fields cannot contain commas; a row
	        	// with fewer than rawindexid+1 columns throws ArrayIndexOutOfBoundsException,
	        	// which the outer catch logs.
	        	String[] strSplit = line.split(",");

	        	ProductInfo productInfo = new ProductInfo.Builder().setProductId(strSplit[0])
	        			.setPriceInfo(strSplit[1])
	        			.setTitle(strSplit[2])
	        			.setDescription(strSplit[3])
	        			.setPriceAmount(strSplit[4]).setRawProductId(strSplit[rawindexid]).build();

	        	if(strSplit[0].equals(ACTIVITY_005)) {
	        		mActivityMap.put(strSplit[0], productInfo);
	        	}else {
                    mProductMap.put(strSplit[0], productInfo);
	        	}
	        	Log.d("setInfodataFromAsset","mActivityMap size="+mActivityMap.size()+"  mProductMap size="+mProductMap.size());
	        }

	    } catch (Exception e) {
	            e.printStackTrace();
                Log.d("setInfodataFromAsset",e.getMessage());
	    }
	}


	/**
	 * Returns a JSON array string of all product-map entries in comparator order, "[]" when the
	 * map is empty; the same string goes to setPriceCallback when a handler is registered.
	 */
	public static String generateProductInfo() {
		String productInfoJson = null;
		JSONArray productArray = new JSONArray();
		Set<Map.Entry<String, ProductInfo>> entries = mProductMap.entrySet();

		if(entries != null) {
			List<ProductInfo> productList = new ArrayList<>();

			for (Map.Entry<String, ProductInfo> entry : entries) {
				productList.add(entry.getValue());
			}

			Collections.sort(productList, new ProductComparator());

			for(ProductInfo info : productList) {
				JSONObject productJsonObject = info.toJsonObject();
				productArray.put(productJsonObject);

			}

			PublicMethodUtil.IPublicMethod mPublicMethod = PublicMethodUtil.getInst().getiPublicMethod();
			if(mPublicMethod != null){

				mPublicMethod.setPriceCallback(productArray.toString());
			}

			productInfoJson = productArray.toString();

		}

		return productInfoJson;
	}

	public static String getRawProductId(String pfProductid) {
        return pfProductid;
	}

    /**
     * Looks only in the product map, so activity_005 or an unknown id yields null.
     */
    public static String getPriceAmount(String pfProductId) {
		String priceAmount = null;
    	ProductInfo productInfo = mProductMap.get(pfProductId);
    	if(productInfo != null) {
    		priceAmount = productInfo.getPriceAmount();
    	}
    	return priceAmount;
    }

    /**
     * Puts christmastree_package and album_001 after every other id and otherwise uses
     * String.compareTo; e.g. album_001, diamond_001, activity_001 sort to activity_001,
     * diamond_001, album_001, and of the two special ids album_001 comes first.
     */
    private static class ProductComparator implements Comparator<ProductInfo> {
		@Override
		public int compare(ProductInfo lhs, ProductInfo rhs) {

			String productId = lhs.getProductId();
			String rhsProductId = rhs.getProductId();

			if((rhsProductId.equals(ChristmastreePackage) || rhsProductId.equals("album_001"))
					&& !productId.equals(ChristmastreePackage) && !productId.equals("album_001")) {
				return -1;
			} else if((productId.equals(ChristmastreePackage) || productId.equals("album_001"))
					&& !rhsProductId.equals(ChristmastreePackage) && !rhsProductId.equals("album_001")) {
				return 1;
			}

			return productId.compareTo(rhsProductId);
		}
	}


	public static ProductInfo getProductInfo(String productId) {
		// The product map is checked first, then the activity map; the result is null when neither
		// holds the id.
		ProductInfo productInfo = mProductMap.get(productId);
		if(productInfo == null){
			productInfo = mActivityMap.get(productId);
		}

		return productInfo;
	}
}
