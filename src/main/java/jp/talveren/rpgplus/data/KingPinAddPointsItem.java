/*
 * Plain bean that keeps a VIP points value, an id and a gold value as strings; its getters and
 * setters read and write the public fields directly, with no conversion or checks.
 */
package jp.talveren.rpgplus.data;

public class KingPinAddPointsItem
{
    public String vipPoints;
    public String id;
    public String gold;

    public String getGold()
    {
        return this.gold;
    }

    public String getId()
    {
        return this.id;
    }

    public String getVipPoints()
    {
        return this.vipPoints;
    }

    public void setGold(String gold)
    {
        this.gold = gold;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setVipPoints(String vipPoints)
    {
        this.vipPoints = vipPoints;
    }
}
