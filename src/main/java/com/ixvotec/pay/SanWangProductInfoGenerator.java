/*
 * Routes product-table queries to the generator for the current carrier type. Each method asks
 * NetworkOperater again, using the context held by SanWangPayAgentHolder. The methods differ on
 * unmatched types: getProductInfo and generateProductInfo return null, while
 * generateProductInfoForMobile and getRawProductId fall back to the CHINA_MOBILE_PAY generator.
 */
package com.ixvotec.pay;

import com.ixvotec.pay.DxPay.pay.TeleProductInfoGenerator;
import com.ixvotec.pay.UniPay.pay.UniProductInfoGenerator;
import com.ixvotec.pay.YdPay.pay.MobProductInfoGenerator;
import com.ixvotec.util.NetworkOperater;

public class SanWangProductInfoGenerator {

    /**
     * There is no CHINA_MOBILE_PAY branch, so that type also gets null here.
     */
    public static ProductInfo getProductInfo(String productId) {
        int type = NetworkOperater.getInstance().getType(SanWangPayAgentHolder.getContext());
        ProductInfo productInfo = null;
        if (type == SanWangPayAgentHolder.TELECOM_PAY) {
            productInfo = TeleProductInfoGenerator.getProductInfo(productId);
        } else if (type == SanWangPayAgentHolder.UNICOM_PAY) {
            productInfo = UniProductInfoGenerator.getProductInfo(productId);
        }
        return productInfo;
    }

    /**
     * Any type other than the three constants returns null.
     */
    public static String generateProductInfo() {
        int type = NetworkOperater.getInstance().getType(SanWangPayAgentHolder.getContext());
        String info = null;
        if (type == SanWangPayAgentHolder.TELECOM_PAY) {
            info = TeleProductInfoGenerator.generateProductInfo();
        } else if (type == SanWangPayAgentHolder.UNICOM_PAY) {
            info = UniProductInfoGenerator.generateProductInfo();
        } else if (type == SanWangPayAgentHolder.CHINA_MOBILE_PAY) {
            info = MobProductInfoGenerator.generateProductInfo();
        }
        return info;
    }

    /**
     * Same as generateProductInfo, except every type other than TELECOM_PAY and UNICOM_PAY uses
     * the CHINA_MOBILE_PAY generator.
     */
    public static String generateProductInfoForMobile() {
        int type = NetworkOperater.getInstance().getType(SanWangPayAgentHolder.getContext());
        String info = null;
        if (type == SanWangPayAgentHolder.TELECOM_PAY) {
            info = TeleProductInfoGenerator.generateProductInfo();
        } else if (type == SanWangPayAgentHolder.UNICOM_PAY) {
            info = UniProductInfoGenerator.generateProductInfo();
        } else {
            info = MobProductInfoGenerator.generateProductInfo();
        }
        return info;
    }


    /**
     * Any type other than TELECOM_PAY and UNICOM_PAY reads the raw id from the CHINA_MOBILE_PAY
     * generator. Each generator returns its own value for an unknown id.
     */
    public static String getRawProductId(String productId) {

        int type = NetworkOperater.getInstance().getType(SanWangPayAgentHolder.getContext());
        String RawProductId = null;
        if (type == SanWangPayAgentHolder.TELECOM_PAY) {
            RawProductId = TeleProductInfoGenerator.getRawProductId(productId);
        } else if (type == SanWangPayAgentHolder.UNICOM_PAY) {
            RawProductId = UniProductInfoGenerator.getRawProductId(productId);
        } else {
            RawProductId = MobProductInfoGenerator.getRawProductId(productId);
        }
        return RawProductId;
    }

    /**
     * Only the unicom generator supplies a price. Telecom and every other type give null.
     */
    public static String getPriceAmount(String productId) {

        int type = NetworkOperater.getInstance().getType(SanWangPayAgentHolder.getContext());
        String priceAmount = null;
        if (type == SanWangPayAgentHolder.TELECOM_PAY) {
            priceAmount = null ;
        } else if (type == SanWangPayAgentHolder.UNICOM_PAY) {
            priceAmount = UniProductInfoGenerator.getPriceAmount(productId);
        } else {
            priceAmount = null ;
        }
        return priceAmount;
    }


}
