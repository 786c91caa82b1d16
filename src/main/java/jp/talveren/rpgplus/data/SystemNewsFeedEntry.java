/*
 * Turns a system message into a feed entry: the poster's username is the title and the message is
 * the body. It has no portrait, outfit key, action text or consumed items.
 */
package jp.talveren.rpgplus.data;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class SystemNewsFeedEntry extends Feed {

    @JsonProperty("poster_username")
    public String posterUsername;
    @JsonProperty("message")
    public String message;

    /**
     * Does nothing, so tapping this entry starts no action.
     */
    @Override
    public void performAction(Activity activity) {

    }

    @Override
    public String getOutfitBaseCacheKey() {
        return "";
    }

    @Override
    public String getPortraitUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return posterUsername;
    }

    @Override
    public String getBody() {
        return message;
    }

    @Override
    public boolean hasDisplayableConsumedItems() {
        return false;
    }

    @Override
    public String getActionText() {
        return "";
    }
}
