/*
 * PayCallback hands products to the host as this type, showing only the id.
 */
package com.ixvotec.pay;

public interface IProduct {
    String getProductId();
}
