/*
 * Supplies the pay agents: both support flags are fixed to true, so generateProductInfo always
 * takes the ProductInfoGenerator branch; SMS pay comes from SanWangPayAgentHolder and third-party
 * pay from the BaiDuPay singleton.
 */
package com.ixvotec.pay;

public class PayAgentHolder extends AbsPayAgentHolder {
    /**
     * The nested class loads on first access to Instance, which creates the holder lazily and
     * once.
     */
    static final class Holder {
        public static final AbsPayAgentHolder Instance = new PayAgentHolder();
    }

    public static AbsPayAgentHolder createInstance() {
        return Holder.Instance;
    }

    public static boolean isSupportMobilePay() {
        return true;
    }

    public static boolean isSupportThirdPartyPay() {
        return true;
    }

    @Override
    public void generateProductInfo() {
        if(isSupportThirdPartyPay()) {
            ProductInfoGenerator.generateProductInfo();
        } else {
            SanWangProductInfoGenerator.generateProductInfo();
        }
    }

    @Override
    public PayAgent getSMSPay() {
        return SanWangPayAgentHolder.get();
    }

    @Override
    public PayAgent getThirdPartyPay() {
        return BaiDuPay.getInstance();
    }
}
