// Stand-in for the SponsorPay SDK's SPCurrencyServerErrorResponse.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
    /** The error message. */
    public final String a;

    public SPCurrencyServerErrorResponse(String message) {
        a = message;
    }
}
