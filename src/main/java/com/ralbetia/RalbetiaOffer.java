package com.ralbetia;

import java.io.Serializable;
import java.util.List;

/**
 * Represents an individual offer (or placement).
 * @see RalbetiaOfferRequestListener#onLoadOffer
 */
public class RalbetiaOffer implements Serializable {
    /**
     * The ad text to display in the app.
     */
    String adText;

    /**
     * The reward to display in the app.
     */
    String reward;

    /**
     * Offers if this is a Garden placement.
     */
    List<RalbetiaOffer> linkedOffers;

    /**
     * Set only by parseOffer; stays Undefined when "offer_mode" is missing or not one of shadow,
     * direct or garden.
     */
    RalbetiaOffer.OfferMode mode;
    String offerName;
    String sessionId;
    String splashPage;
    String resourceName;
    String offerUrl;
    private String placementId;

    /** How an offer is shown. */
    public enum OfferMode {
        Undefined, Shadow, Direct, Garden
    }

    /**
     * Every offer, linked ones included, carries the placement ID it was requested with.
     */
    RalbetiaOffer(String placementId) {
        this.placementId = placementId;
        this.mode = RalbetiaOffer.OfferMode.Undefined;
    }

    /**
     * The placement ID of the current offer.
     */
    public String placementId() {
        return this.placementId;
    }

    /**
     * The name of the current offer.
     */
    public String name() {
        return this.offerName;
    }

    /**
     * The ad text to display in the app.
     */
    public String adText() {
        return this.adText;
    }

    /**
     * The reward to display in the app.
     */
    public String reward() {
        return this.reward;
    }

    /**
     * Offers if this is a Garden placement.
     */
    public List<RalbetiaOffer> linkedOffers() {
        // Null unless the offer is a Garden placement whose response held an "offer_list" array.
        return this.linkedOffers;
    }
}
