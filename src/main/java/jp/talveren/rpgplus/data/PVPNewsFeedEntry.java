/*
 * Abstract news entry for a player-versus-player event, bound by Jackson from the other player's
 * id, name, level, portrait and outfit keys plus a success flag. That flag picks both the action
 * text and what performAction does. When it is true, performAction opens AttackAnimationActivity
 * about that player. When it is false, it hands the player's id back to the calling activity as a
 * result and closes the current one.
 */
package jp.talveren.rpgplus.data;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;

public abstract class PVPNewsFeedEntry extends Feed {
    @JsonProperty("attacker_id")
    public String mAttackerId;

    @JsonProperty("attacker_username")
    public String mAttackerUsername;

    @JsonProperty("attacker_level")
    public int mAttackerLevel;

    @JsonProperty("attacker_image_base_cache_key")
    public String mAttackerImageBaseCacheKey;
    
    @JsonProperty("attacker_outfit_base_cache_key")
    public String mAttackerOutfitBaseCacheKey;

    @JsonProperty("area_id")
    public int mAreaId;

    @JsonProperty("times")
    public int mTimes;

    @JsonProperty("success")
    public boolean mSuccess;

    @Override
    public String getActionText() {
        // mResources is inherited from Feed and must be non-null when this runs.
        return mSuccess ? mResources.getString(R.string.news_attack) : mResources.getString(R.string.news_revenge);
    }

    @Override
    public String getOutfitBaseCacheKey() {
        return mAttackerOutfitBaseCacheKey;
    }

    @Override
    public String getPortraitUrl() {
        return mAttackerImageBaseCacheKey;
    }

    @Override
    public void performAction(Activity activity) {
        if (mSuccess) {
            Intent i = new Intent(activity, AttackAnimationActivity.class);
            i.putExtra("rivalId", mAttackerId);
            i.putExtra("rivalImageUrl", mAttackerImageBaseCacheKey);
            i.putExtra("rivalOutfit", mAttackerOutfitBaseCacheKey);
            i.putExtra("rivalName", mAttackerUsername);
            i.putExtra("rivalLevel", mAttackerLevel);
            i.putExtra("fromMore", false);
            i.putExtra("showAnimation", true);
            activity.startActivityForResult(i, 1337);
        }
        else {
            // The result intent carries a type and the player id in extras, and finish() delivers
            // it to the activity that started this one for a result.
            Intent intent = new Intent();
            intent.putExtra("jp.talveren.rpgplus.extras.type", 17);
            intent.putExtra("jp.talveren.rpgplus.extras.rivalId", mAttackerId);
            activity.setResult(1005, intent);
            activity.finish();
        }
    }

}
