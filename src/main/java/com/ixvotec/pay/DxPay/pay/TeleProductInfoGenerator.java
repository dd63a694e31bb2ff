/*
 * Keeps the product table read from a CSV asset in two static maps: rows with id activity_005 go
 * to mActivityMap and all others go to mProductMap. Lookups by store id search the regular
 * products first, then the activity entries. generateProductInfo serialises only the regular
 * products, sorted by ProductComparator, and hands the JSON to the public-method helper as well as
 * returning it. Both maps stay empty until setInfodataFromAsset runs, so lookups give null before
 * the load, and a reload clears them first.
 */
package com.ixvotec.pay.DxPay.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.ProductInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class TeleProductInfoGenerator {

	
    /**
     * activity_005 is the one id that setInfodataFromAsset routes to mActivityMap.
     */
    public static final String activity_001 = "activity_001";
    public static final String activity_005 = "activity_005";
	
	private static final String DIAMOND_10="diamond_004";
	private static final String DIAMOND_50="diamond_005";
	private static final String DIAMOND_100="diamond_006";
	
	private static final String SELECTION_MUSIC1="selection_music1";
	private static final String christ_package="christmastree_package";
	private static final String UNLOCK_MUSIC_FADED="fragment_003";
	private static final String RESURRECTION_BOX1="resurrection_box1";
	
	private static final String RAW_DIAMOND_12="dx.diamond04";
	private static final String RAW_DIAMOND_34="dx.diamond05";
	private static final String RAW_DIAMOND_75="dx.diamond06";
	

	
	/**
	 * Both maps are keyed by store product id, so a later CSV row with the same id replaces the
	 * earlier one.
	 */
	private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();
	private static Map<String, ProductInfo> mActivityMap = new HashMap<String, ProductInfo>();
	

	/**
	 * Clears both maps, skips the header line, then reads columns 0 id, 1 price info, 2 title, 3
	 * description, 4 price amount and rawindexid raw id. Fields cannot contain commas. A short row
	 * throws, which ends the load with the earlier rows kept. The asset is closed on every path.
	 */
	public static void setInfodataFromAsset(Activity mActivity, int rawindexid) {
		mProductMap.clear();
		mActivityMap.clear();
		// try-with-resources closes the asset stream. The readers wrap that stream and are not
		// closed separately.
		try (InputStream is = mActivity.getResources().getAssets()
					.open("res/CN/cn_pt2.csv")) {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufReader = new BufferedReader(isr);
			String line = "";
			bufReader.readLine();
			while ((line = bufReader.readLine()) != null) {
				Log.d("setInfodataFromAsset", line);
				String[] strSplit = line.split(",");
				ProductInfo productInfo = new ProductInfo.Builder()
						.setProductId(strSplit[0]).setPriceInfo(strSplit[1])
						.setTitle(strSplit[2]).setDescription(strSplit[3])
						.setPriceAmount(strSplit[4]).setRawProductId(strSplit[rawindexid])
						.build();
				if (strSplit[0].equals(activity_005)) {
					mActivityMap.put(strSplit[0], productInfo);
				} else {
					mProductMap.put(strSplit[0], productInfo);
				}
				Log.d("setInfodataFromAsset",
						"mActivityMap size="+mActivityMap.size()+"  mProductMap size="+mProductMap.size());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("setInfodataFromAsset", e.getMessage());
		}
	}
	
	/**
	 * Matches on the store product id. Regular products are searched first, then the activity map.
	 */
	public static ProductInfo getProductInfo(String productId){
		// The key scan matches what a direct get would give. A null or unknown id falls through to
		// null.
		if(mProductMap.size() != 0){
			for (String key: mProductMap.keySet()) {   
			    if(key.equals(productId)){
			    	return mProductMap.get(key);
			    }
			}
		}
		if(mActivityMap.size() != 0) {
			for (String key: mActivityMap.keySet()) {
				if(key.equals(productId)){
					return mActivityMap.get(key);
				}
			}
		}
		return null;
	}
	   

	/**
	 * entrySet is never null, so the branch always runs and the result is a JSON array, empty
	 * before loading. The public-method helper must be set, since setPriceCallback is called on it
	 * directly.
	 */
	public static String generateProductInfo() {
		JSONArray jsonArray = new JSONArray();
		Set<Map.Entry<String, ProductInfo>> productSet = mProductMap
				.entrySet();
		String str = null;
		if (productSet != null) {
			List<ProductInfo> productInfoslist = new ArrayList<ProductInfo>();
			for (Map.Entry<String, ProductInfo> entry : productSet) {
				productInfoslist.add(entry.getValue());
			}
			// Example: ids b, album_001 and a sort as a, b, album_001.
			Collections.sort(productInfoslist, new ProductComparator());
			for (ProductInfo productInfo: productInfoslist) {
				jsonArray.put(productInfo.toJsonObject());
			}
			
			PublicMethodUtil.getInst().getiPublicMethod().setPriceCallback(jsonArray.toString());
			str = jsonArray.toString();
		}
		return str;
	}
	
	/**
	 * Uses direct map gets in the same order as getProductInfo, and returns null when neither map
	 * has the id.
	 */
	public static String getRawProductId(String productId){
		String  rawProductId = null;
		ProductInfo productInfo = mProductMap.get(productId);
		if(productInfo != null){
			rawProductId = productInfo.getRawProductId();
		} else {
			productInfo = mActivityMap.get(productId);
			if(productInfo!=null){
				rawProductId = productInfo.getRawProductId();
			}
		}
		return rawProductId;
	}

    /**
     * christmastree_package and album_001 sort after the other ids, and the rest, like those two
     * between themselves, follow string order.
     */
    private static class ProductComparator implements Comparator<ProductInfo> {


        @Override
        public int compare(ProductInfo lhs, ProductInfo rhs) {
            String id1 = lhs.getProductId();
            String id2 = rhs.getProductId();
            if ((id2.equals(christ_package) || id2.equals("album_001"))
                    && !id1.equals(christ_package) && !id1.equals("album_001")) {
                return -1;
            }

            if ((id1.equals(christ_package) || id1.equals("album_001"))
                    && !id2.equals(christ_package) && !id2.equals("album_001")) {
                return 1;
            }

            return id1.compareTo(id2);
        }
    }
	
}
