package jp.talveren.rpgplus.common.model.json;

/**
 * Kind of a tier pack event, as TierPackEvent derives it from its targeted and starter flags.
 */
public enum TierPackEventType {
    TARGETED, STARTER, BUNDLE
}
