// Stand-in for Play Billing: the product details found by queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Has no list of unfetched products, unlike Play Billing's result; ids that were not found are
 * simply absent.
 */
public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = Collections.unmodifiableList(productDetailsList);
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
