/*
 * Holds a guild's public summary: name, tag, description, owner, member counts, war points, rank,
 * invite code and score. Jackson fills it through the field annotations, or the streaming parse
 * maps the same keys one by one and logs and skips any other. Each field keeps its default ("" or
 * 0, city_phase_v05 at -1) when the JSON lacks the key.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class GuildSummary implements Serializable, RPGJsonStreamParser {
	private static final long serialVersionUID = -8647008584927168045L;
	private static final String TAG = GuildSummary.class.getSimpleName();

	@JsonProperty("tag")
	public String mTag = "";

	@JsonProperty("allow_open_enrollment")
	public int mAllowOpenEnrollment = 0;

	@JsonProperty("member_count")
	public int mMemberCount = 0;

	@JsonProperty("member_limit")
	public int mMemberLimit = 0;

	@JsonProperty("war_points")
	public int mWarPoints = 0;

	@JsonProperty("rank")
	public int mRank = 0;

	@JsonProperty("invite_code")
	public String mInviteCode = "";

	@JsonProperty("owner_id")
	public String mOwner = "";

	@JsonProperty("owner_name")
	public String mOwnerName = "";

	@JsonProperty("name")
	public String mName = "";

	@JsonProperty("guild_description")
	public String mGuildDesc = "";

	@JsonProperty("id")
	public String mId = "";

	@JsonProperty("guild_id")
	public String mGuildId = "";
	
	@JsonProperty ("city_phase_v05")
	public int city_phase_v05 = -1;

	/**
	 * The only field read as long; it has no initializer and starts at 0.
	 */
	@JsonProperty("metascore")
	public long metascore;
	
	@Override
	public void parse(JsonParser p) throws IOException {
		// Expects the parser on the summary's opening brace; each pass takes a field name, steps
		// to its value and stores it by key, ending on the matching END_OBJECT.
		while (p.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = p.getCurrentName();
			p.nextToken();
			if ("tag".equals(fieldname)) {
				mTag = p.getText();
			} else if ("allow_open_enrollment".equals(fieldname)) {
				// getIntValue needs a numeric token; a quoted number or a null here makes Jackson
				// throw.
				mAllowOpenEnrollment = p.getIntValue();
			} else if ("member_count".equals(fieldname)) {
				mMemberCount = p.getIntValue();
			} else if ("member_limit".equals(fieldname)) {
				mMemberLimit = p.getIntValue();
			} else if ("war_points".equals(fieldname)) {
				mWarPoints = p.getIntValue();
			} else if ("rank".equals(fieldname)) {
				mRank = p.getIntValue();
			} else if ("invite_code".equals(fieldname)) {
				mInviteCode = p.getText();
			} else if ("owner_id".equals(fieldname)) {
				mOwner = p.getText();
			} else if ("owner_name".equals(fieldname)) {
				mOwnerName = p.getText();
			} else if ("name".equals(fieldname)) {
				mName = p.getText();
			} else if ("guild_description".equals(fieldname)) {
				mGuildDesc = p.getText();
			} else if ("id".equals(fieldname)) {
				mId = p.getText();
			} else if ("guild_id".equals(fieldname)) {
				mGuildId = p.getText();
			} else if ("city_phase_v05".equals(fieldname)) {
				city_phase_v05 = p.getIntValue();
			} else if ("metascore".equals(fieldname)) {
				metascore = p.getLongValue();
			} else {
				JsonParserSupport.logUnusedField(fieldname, TAG);
				// skipChildren skips a nested object or array whole; for a scalar it does nothing,
				// and the loop moves to the next field.
				p.skipChildren();
			}
		}
	}

}
