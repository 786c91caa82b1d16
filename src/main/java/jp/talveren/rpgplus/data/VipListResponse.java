/*
 * Wraps the vip_list array of a server reply and turns each member into a generic RowRecord for
 * display code.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import unnamed.RowRecord;

public final class VipListResponse {
    @JsonProperty( "vip_list" )
    public ArrayList<VipListMember> mVipMembers;

    public final List<RowRecord> toVipList() {
        // A response without a "vip_list" field gives an empty list.
        if (this.mVipMembers == null) {
            return new ArrayList<RowRecord>();
        }
        // Presized to the member count. The output keeps the input order.
        final List<RowRecord> rowRecords = new ArrayList<RowRecord>(this.mVipMembers.size());
        for (final VipListMember vipMember : this.mVipMembers) {
            RowRecord record = new RowRecord();
            // Member data goes into RowRecord slots whose names do not describe it: invite code
            // into count, start time into secondaryObject, expiry into code and clan size into
            // sortOrder. Code reading these records must use this same mapping.
            record.title = vipMember.explicitType;
            record.value = vipMember.mPlayerID;
            record.subtitle = vipMember.mUsername;
            record.count = vipMember.mInviteCode;
            record.level = vipMember.mPlayerLevel;
            record.iconName = vipMember.mPlayerImageBaseCacheKey;
            record.description = vipMember.mPlayerOutfitBaseCacheKey;
            record.primaryObject = vipMember.mReceivedRequest;
            record.secondaryObject = vipMember.mTimeStarted;
            record.code = vipMember.mTimeExpires;
            record.sortOrder = vipMember.mPlayerClanSize;
            rowRecords.add(record);
        }
        return rowRecords;
    }
}
