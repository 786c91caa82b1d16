// Stand-in for the SponsorPay SDK's SPCurrencyServerSuccessfulResponse.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccessfulResponse {
    /** The currency earned since the last request. */
    public final double a;

    public SPCurrencyServerSuccessfulResponse(double deltaOfCoins) {
        a = deltaOfCoins;
    }
}
