// Stand-in for the AdColony SDK's reward listener (com.jirbo.adcolony.AdColonyV4VCListener).
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
