package com.ixvotec.pay.YdPay.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.ProductInfo;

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

public class MobProductInfoGenerator {

    private static final String DIAMOND_11 = "diamond_005";
    private static final String DIAMOND_25 = "diamond_006";
    private static final String DIAMOND_2 = "diamond_004";
    private static final String RAW_DIAMOND_34 = "diamond_005";
    private static final String RAW_DIAMOND_75 = "diamond_006";
    private static final String RAW_DIAMOND_12 = "diamond_004";
    private static final String SELECTION_MUSIC1 = "selection_music1";
    private static final String RESURRECTION_BOX1 = "resurrection_box1";
    private static final String ChristmastreePackage = "christmastree_package";
    private static final String UNLOCK_MUSIC_FADED = "fragment_003";
    public static final String activity_001 = "activity_001";
    public static final String activity_005 = "activity_005";
    /**
     * Keyed by product id, which is column 0 of the asset.
     */
    private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();

    private static Map<String, ProductInfo> mActivityMap = new HashMap<>();

	/**
	 * Loads product info from the bundled CSV asset; rawindexid selects the column used as raw product id.
	 */
	public static void setInfodataFromAsset(Activity mActivity,int rawindexid) {
		// Both maps are cleared first so that a reload replaces the data instead of merging with
		// it. If the asset cannot be opened, both maps stay empty. The asset is closed on every path.
		mProductMap.clear();
		mActivityMap.clear();
		try (InputStreamReader inputReader = new InputStreamReader(mActivity.getResources().getAssets().open("res/CN/cn_pt2.csv"))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			// skip the header row
            bufReader.readLine();
			// Each row needs at least max(5, rawindexid + 1) fields, so with rawindexid 8 it needs
			// nine. A shorter row throws and ends loading, but the rows read before it are kept. A
			// repeated product id overwrites the earlier row.
			while((line = bufReader.readLine()) != null)
			{
				Log.d("setInfodataFromAsset", line);
				String[] chinesedataarr = line.split(",");
				ProductInfo productInfo = new ProductInfo.Builder().setProductId(chinesedataarr[0]).setPriceInfo(chinesedataarr[1])
						.setTitle(chinesedataarr[2]).setDescription(chinesedataarr[3]).setPriceAmount(chinesedataarr[4])
						.setRawProductId(chinesedataarr[rawindexid]).build();
				// activity_005 is kept apart, so generateProductInfo leaves it out, while
				// getRawProductId still finds it.
				if (chinesedataarr[0].equals(activity_005)) {

					mActivityMap.put(chinesedataarr[0],productInfo);
				}else {
					mProductMap.put(chinesedataarr[0], productInfo);
				}
				Log.d("setInfodataFromAsset", "mActivityMap size="+mActivityMap.size()+"  mProductMap size="+mProductMap.size());
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			Log.d("setInfodataFromAsset", e.getMessage());
		}
	}
    
	/**
	 * Hands the product list, sorted by ProductComparator, to setPriceCallback as a JSON array
	 * string and returns the same string.
	 */
	public static String generateProductInfo() {
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, ProductInfo>> entries = mProductMap.entrySet();
        if (null != entries) {
            List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
            for (Map.Entry<String, ProductInfo> entry : entries) {
                productInfoList.add(entry.getValue());
            }
            Collections.sort(productInfoList, new ProductComparator());
            for (ProductInfo productInfo : productInfoList) {
                JSONObject jsonObject = productInfo.toJsonObject();
                jsonArray.put(jsonObject);
            }
            PublicMethodUtil.IPublicMethod publicmethod = PublicMethodUtil.getInst().getiPublicMethod();
            publicmethod.setPriceCallback(jsonArray.toString());
            return jsonArray.toString();
        }
        return null;
    }

    /**
     * Searches the product map first and then the activity map. Returns null for an id found in
     * neither.
     */
    public static String getRawProductId(String productId) {
        ProductInfo productInfo = mProductMap.get(productId);
        if (null != productInfo) {
            return productInfo.getRawProductId();
        } else {
			ProductInfo productInfoactivity = mActivityMap.get(productId);
			if (null != productInfoactivity){
				return productInfoactivity.getRawProductId();
			}
		}
		return null;
    }

    // Puts the christmas tree package and album_001 at the end, the rest by product id.
    private static class ProductComparator implements Comparator<ProductInfo> {

        @Override
        public int compare(ProductInfo left, ProductInfo right) {
            String leftProductId = left.getProductId();
            String rightProductId = right.getProductId();

            // Either pinned id sorts after every other id. For example, album_001, b, a comes out
            // as a, b, album_001. The two pinned ids sort by product id between themselves.
            if ((rightProductId.equals(ChristmastreePackage) || rightProductId.equals("album_001"))
                    && !leftProductId.equals(ChristmastreePackage) && !leftProductId.equals("album_001")) {
                return -1;
            }

            if ((leftProductId.equals(ChristmastreePackage) || leftProductId.equals("album_001"))
                    && !rightProductId.equals(ChristmastreePackage) && !rightProductId.equals("album_001")) {
                return 1;
            }

            return leftProductId.compareTo(rightProductId);
        }
    }
}
