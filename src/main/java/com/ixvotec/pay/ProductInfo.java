/*
 * Holds one product's six text fields; the nested Builder fills them, and the getters or
 * toJsonObject read them. The Builder writes into the single ProductInfo it made at construction.
 * So build returns that same object every time, and a setter called after build still changes it.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the product table. toJsonObject gives the entry of the price list handed to the host.
 */
public class ProductInfo implements IProduct {

    private String mProductId;
    private String mPriceInfo;
    private String mTitle;
    private String mDescription;
    private String mPriceAmount;
    private String mRawProductId;

    @Override
    public String getProductId() {
        return mProductId;
    }

    public String getRawProductId() {
        return mRawProductId;
    }

    public String getPriceAmount() {
        return mPriceAmount;
    }

    /**
     * Builds a new object on each call. Android's JSONObject.put drops the key when the value is
     * null, so an unset field is missing from the entry rather than present as null. The catch
     * only prints, and the entry is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", mProductId);
            object.put("priceInfo", mPriceInfo);
            object.put("title", mTitle);
            object.put("description", mDescription);
            object.put("priceAmount", mPriceAmount);
            object.put("rawProductId", mRawProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static class Builder {
        private final ProductInfo mInfo = new ProductInfo();

        public Builder setProductId(String productId) {
            mInfo.mProductId = productId;
            return this;
        }

        public Builder setPriceInfo(String priceInfo) {
            mInfo.mPriceInfo = priceInfo;
            return this;
        }

        public Builder setTitle(String title) {
            mInfo.mTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            mInfo.mDescription = description;
            return this;
        }

        public Builder setPriceAmount(String priceAmount) {
            mInfo.mPriceAmount = priceAmount;
            return this;
        }

        public Builder setRawProductId(String rawProductId) {
            mInfo.mRawProductId = rawProductId;
            return this;
        }

        public ProductInfo build() {
            return mInfo;
        }
    }
}
