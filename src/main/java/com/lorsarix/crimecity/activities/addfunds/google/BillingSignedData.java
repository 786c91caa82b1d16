package com.lorsarix.crimecity.activities.addfunds.google;

/**
 * Pairs a signed payload with its signature; both fields are immutable.
 */
public class BillingSignedData {
    /** The signed data */
    public final String mSignedData;
    /** The signature of the signed data */
    public final String mSignature;

    public BillingSignedData(String signedData, String signature) {
        mSignedData = signedData;
        mSignature = signature;
    }
}
