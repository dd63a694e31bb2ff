/*
 * Loads the product catalog from a CSV asset into two static maps and answers lookups against
 * them. The activity_005 row goes to one map and every other row to the other.
 * setInfodataFromAsset must run before any lookup, or the lookups find nothing and return null.
 * generateProductInfo sorts only the ordinary products, serializes them to JSON and both pushes
 * and returns that text. getGid is a fixed table that does not depend on the CSV at all.
 */
package com.ixvotec.pay.UniPay.pay;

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

public class UniProductInfoGenerator {

    public static final String activity_005 = "activity_005";
    public static final String activity_001 = "activity_001";
    private static final String DIAMOND_2 = "diamond_004";
    private static final String DIAMOND_11 = "diamond_005";
    private static final String DIAMOND_25 = "diamond_006";
    //raw id
    private static final String RAW_DIAMOND_12 = "008";
    private static final String RAW_DIAMOND_34 = "009";
    private static final String RAW_DIAMOND_75 = "010";
    private static final String ChristmastreePackage = "christmastree_package";
    private static final String RESURRECTION_BOX1 = "resurrection_box1";
    private static final String UNLOCK_MUSIC_FADED = "fragment_003";
    private static final String SELECTION_MUSIC1 = "selection_music1";
    /**
     * Keyed by column 0; holds every row except activity_005, and a repeated id keeps the later
     * row because put replaces the value.
     */
    private static Map<String, ProductInfo> mProductMap = new HashMap<>();
    /**
     * Holds only the activity_005 row, which generateProductInfo therefore never lists.
     */
    private static Map<String, ProductInfo> mActivityMap = new HashMap<>();

    /**
     * Clears both maps, then reloads them from the CSV asset, so earlier entries never survive a
     * reload. Column rawindexid supplies the raw product id; UniPay passes 9. Fields are split on
     * plain commas, so no field may contain one. A row with too few columns throws, which ends the
     * loop and keeps only the rows read before it. The asset is closed on every path.
     */
    public static void setInfodataFromAsset(Activity mActivity, int rawindexid) {
        mProductMap.clear();
        mActivityMap.clear();
        try (InputStreamReader inputReader = new InputStreamReader(mActivity.getResources().getAssets().open("res/CN/cn_pt2.csv"))) {
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // skip the header line
            bufReader.readLine();
            while ((line = bufReader.readLine()) != null) {
                Log.d("setInfodataFromAsset", line);
                // split drops trailing empty strings, so a row whose last fields are blank can
                // yield fewer than rawindexid+1 columns and throw here.
                String[] strSplit = line.split(",");
                ProductInfo productInfo = new ProductInfo.Builder()
                        .setProductId(strSplit[0])
                        .setPriceInfo(strSplit[1])
                        .setTitle(strSplit[2])
                        .setDescription(strSplit[3])
                        .setPriceAmount(strSplit[4])
                        .setRawProductId(strSplit[rawindexid])
                        .build();
                if (strSplit[0].equals(activity_005)) {
                    mActivityMap.put(strSplit[0], productInfo);
                } else {
                    mProductMap.put(strSplit[0], productInfo);
                }
                Log.d("setInfodataFromAsset", "mActivityMap size=" + mActivityMap.size() + "  mProductMap size=" + mProductMap.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("setInfodataFromAsset", e.getMessage());
        }
    }

    /**
     * Builds the JSON array text of the ordinary products in ProductComparator order, hands it to
     * setPriceCallback, and returns the same text. HashMap.entrySet is not null, so with nothing
     * loaded the result is the text "[]" and the callback still fires.
     */
    public static String generateProductInfo() {
        JSONArray productObjectList = new JSONArray();
        Set<Map.Entry<String, ProductInfo>> mset = mProductMap.entrySet();
        String strProductInfo = null;
        if (mset != null) {
            List<ProductInfo> list = new ArrayList<ProductInfo>();
            for (Map.Entry<String, ProductInfo> entry : mset) {
                list.add(entry.getValue());
            }

            Collections.sort(list, new ProductComparator());
            for (ProductInfo info : list) {
                productObjectList.put(info.toJsonObject());
            }
            PublicMethodUtil.getInst().getiPublicMethod().setPriceCallback(productObjectList.toString());
            strProductInfo = productObjectList.toString();
        }
        return strProductInfo;
    }

    /**
     * Checks the product map first, then the activity map, and returns null if the id is in
     * neither. UniPay sends this value as productCode.
     */
    public static String getRawProductId(String id) {
        ProductInfo info = mProductMap.get(id);
        if (info != null) {
            return info.getRawProductId();
        } else {
            info = mActivityMap.get(id);
            if (info != null) {
                return info.getRawProductId();
            }
        }

        return null;
    }

    /**
     * Fixed table that ignores the loaded maps; for example diamond_005 gives "009", and any id
     * not listed gives null.
     */
    public static String getGid(String productID) {
        String s = null;
        if (DIAMOND_2.equals(productID)) {
            s = RAW_DIAMOND_12;
        } else if (DIAMOND_11.equals(productID)) {
            s = RAW_DIAMOND_34;
        } else if (DIAMOND_25.equals(productID)) {
            s = RAW_DIAMOND_75;
        } else if (activity_001.equals(productID)) {
            s = "007";
        } else if (activity_005.equals(productID)) {
            s = "011";
        } else if (ChristmastreePackage.equals(productID)) {
            s = "012";
        } else if (UNLOCK_MUSIC_FADED.equals(productID)) {
            s = "013";
        } else if (RESURRECTION_BOX1.equals(productID)) {
            s = "014";
        } else if (SELECTION_MUSIC1.equals(productID)) {
            s = "016";

        }
        return s;
    }

    /**
     * Reads only the product map, so activity_005 and unknown ids both give null.
     */
    public static String getPriceAmount(String id) {
        ProductInfo info = mProductMap.get(id);
        if (info != null) {
            return info.getPriceAmount();
        }
        return null;
    }


    /**
     * Scans the keys of the product map and then the activity map, so it finds entries in the same
     * order as getRawProductId. A null id matches nothing and gives null.
     */
    public static ProductInfo getProductInfo(String id) {
        if (mProductMap.size() != 0) {
            for (String key : mProductMap.keySet()) {
                if (key.equals(id)) {
                    return mProductMap.get(key);
                }
            }
        }

        if (mActivityMap.size() != 0) {
            for (String key : mActivityMap.keySet()) {
                if (key.equals(id)) {
                    return mActivityMap.get(key);
                }
            }
        }


        return null;
    }


    /**
     * Puts christmastree_package and album_001 after every other id. All other ids, and those two
     * between themselves, sort by ascending string order. For example, diamond_004, diamond_005 and album_001 come out as
     * diamond_004, diamond_005, album_001.
     */
    private static class ProductComparator implements Comparator<ProductInfo> {
        @Override
        public int compare(ProductInfo lhs, ProductInfo rhs) {
            String lhsId = lhs.getProductId();
            String rhsId = rhs.getProductId();

            // rhs is one of the two trailing ids and lhs is not, so lhs sorts first.
            if ((rhsId.equals(ChristmastreePackage) || rhsId.equals("album_001"))
                    && !lhsId.equals(ChristmastreePackage) && !lhsId.equals("album_001")) {
                return -1;
            }

            if ((lhsId.equals(ChristmastreePackage) || lhsId.equals("album_001"))
                    && !rhsId.equals(ChristmastreePackage) && !rhsId.equals("album_001")) {
                return 1;
            }
            // Both ids are ordinary, or both are trailing. For example, album_001 against
            // christmastree_package is positive the other way round, so album_001 comes first.
            return lhsId.compareTo(rhsId);
        }
    }
}
