// Stand-in for the AdColony SDK's rewarded (virtual currency) video ad (com.jirbo.adcolony.AdColonyV4VCAd) of a zone;
// never filled, so no reward is ever given.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyVideoAd {
    boolean confirmationDialog;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    @Override
    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdColonyV4VCAd withConfirmationDialog(boolean show) {
        confirmationDialog = show;
        return this;
    }
}
