package jp.talveren.rpgplus.common.model;

import java.io.Serializable;

/**
 * All model configuration for account transfer.
 */
public interface AccountTransferConfig extends Serializable {

    /**
     * Provider identity and app id needed for an account transfer; the whole config is
     * Serializable.
     */
    String getProviderId();
    String getProviderName();
    String getProviderType();
    String getAppId();
}
