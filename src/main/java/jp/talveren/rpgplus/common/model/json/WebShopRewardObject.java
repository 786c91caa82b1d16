package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

import jp.talveren.rpgplus.common.model.WebShopRewardItem;

/**
 * Java object to represent a web shop reward (money, gold, version and items).
 * 
 * Do NOT change the field names unless appropriate annotations are added to the field as well.
 */
public class WebShopRewardObject extends Observable implements Serializable {
    @JsonProperty("money")
    public long                       mMoney;
    @JsonProperty("gold")
    public long                       mGold;
    @JsonProperty("version")
    public long                       mVersion;
    @JsonProperty("items")
    public ArrayList<WebShopRewardItem> mItems;

    /**
     * Copies each field and then notifies observers even if nothing changed. The items list is
     * shared by reference, not copied.
     */
    public void updateWebShopRewardObject(WebShopRewardObject webShopRewardObject) {
        this.mMoney = webShopRewardObject.mMoney;
        this.mGold = webShopRewardObject.mGold;
        this.mVersion = webShopRewardObject.mVersion;
        this.mItems = webShopRewardObject.mItems;

        this.setChanged();
        this.notifyObservers();
    }

    public WebShopRewardObject(long money, long gold, long version, ArrayList<WebShopRewardItem> items) {
        this.mMoney = money;
        this.mGold = gold;
        this.mVersion = version;
        this.mItems = items;
    }

    /**
     * Starts with zero values and an empty list so mItems is non-null for a fresh instance.
     */
    public WebShopRewardObject() {
        this.mMoney = 0;
        this.mGold = 0;
        this.mVersion = 0;
        this.mItems = new ArrayList<WebShopRewardItem>();
    }
}
