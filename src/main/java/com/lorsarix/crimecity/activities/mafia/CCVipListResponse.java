/*
 * Wraps the server's vip_list array and turns each entry, in order, into an RGVip through
 * RGVip.fromVipList.
 */
package com.lorsarix.crimecity.activities.mafia;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCVipListResponse {
    
	@JsonProperty("vip_list")
	public ArrayList<CCVipListMember> mVipMembers; 
	
	public List<RGVip> toVipList () {
		// A missing vip_list gives an empty list rather than null.
		if (mVipMembers == null) return new ArrayList<RGVip>();
		List<RGVip> vips = new ArrayList<RGVip>(mVipMembers.size());
		for (CCVipListMember vipMember : mVipMembers) {
			vips.add(RGVip.fromVipList(vipMember));
		}
		return vips;
	}

}
