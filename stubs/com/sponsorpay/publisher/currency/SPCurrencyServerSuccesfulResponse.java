// Stand-in for the older SponsorPay SDK's SPCurrencyServerSuccesfulResponse (spelled so by that SDK version).
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccesfulResponse {
    /** The currency earned since the last request. */
    public final double a;

    public SPCurrencyServerSuccesfulResponse(double deltaOfCoins) {
        a = deltaOfCoins;
    }
}
