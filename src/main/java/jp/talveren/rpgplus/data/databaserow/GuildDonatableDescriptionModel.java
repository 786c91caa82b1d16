/*
 * Abstract base with three public mutable row fields, hidden rather than set by
 * GuildDonatableDescription.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class GuildDonatableDescriptionModel {

    public int            id;
    public String         name;
    public String         channelAcquisition;

}
