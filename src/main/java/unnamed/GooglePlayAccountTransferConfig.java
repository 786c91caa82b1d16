package unnamed;

import jp.talveren.rpgplus.common.model.AccountTransferConfig;

/**
 * Google Play account transfer settings. The app id is the game's UDID, the provider type is
 * fixed, and the provider id and name are public fields that start empty.
 */
public final class GooglePlayAccountTransferConfig implements AccountTransferConfig {
    public String providerId = "";
    public String providerName = "";

    @Override
    public final String getAppId() {
        return Game.getUdid();
    }

    @Override
    public final String getProviderType() {
        return "googleplay";
    }

    @Override
    public final String getProviderId() {
        return providerId;
    }

    @Override
    public final String getProviderName() {
        return providerName;
    }
}
