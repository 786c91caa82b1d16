/*
 * Shared base for attack and rob news entries, holding the attacker's ID, name, level and image
 * keys, plus the outcome flag, count, area and consumed items read from JSON. The attacker's image
 * keys serve as the portrait and outfit keys. The success flag decides both the button label and
 * what the button does.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Abstract class meant to store some data common to PVP Feed entries.
 *
 */
public abstract class CCPVPNewsFeedEntry extends CCFeed {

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

    @JsonProperty("success")
    public boolean mSuccess;

    @JsonProperty("times")
    public int mTimes;

    @JsonProperty("area_id")
    public int mAreaId;

    @JsonProperty("consumed_items")
    public ArrayList<CCNewsConsumedItem> mConsumedItems;

    @Override
    public String getPortraitUrl()
    {
        return mAttackerImageBaseCacheKey;
    }

    @Override
    public String getOutfitBaseCacheKey()
    {
        return mAttackerOutfitBaseCacheKey;
    }

    /**
     * A true mSuccess labels the button as attack and a false one as revenge, and performAction
     * branches on the same flag.
     */
    @Override
    public String getActionText()
    {
        return mSuccess ? mResources.getString(R.string.news_attack)
            : mResources.getString(R.string.news_revenge);
    }

    @Override
    public void performAction(Activity act)
    {
        // With mSuccess set, this opens the attack screen for this attacker and waits for its
        // result. Otherwise it hands a result carrying the attacker ID back to the calling
        // activity and closes this one.
        if (mSuccess)
        {
            Intent i = new Intent(act, AttackAnimationActivity.class);
            i.putExtra("rivalId", mAttackerId);
            i.putExtra("rivalImageUrl", mAttackerImageBaseCacheKey);
            i.putExtra("rivalOutfit", mAttackerOutfitBaseCacheKey);
            i.putExtra("rivalName", mAttackerUsername);
            i.putExtra("rivalLevel", mAttackerLevel);
            i.putExtra("fromMore", false);
            i.putExtra("showAnimation", true);
            act.startActivityForResult(i, 1337);
        }
        else
        {
            Intent i = new Intent();
            i.putExtra("com.lorsarix.crimecity.extras.type", 17);
            i.putExtra("com.lorsarix.crimecity.extras.rivalId", mAttackerId);

            // setResult must come before finish so the caller receives the type and rival ID
            // extras.
            act.setResult(1005, i);
            act.finish();
        }
    }
}
