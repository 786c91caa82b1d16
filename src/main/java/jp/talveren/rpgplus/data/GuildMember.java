/*
 * Holds one guild member's identity, rank, level, roles, donations and outfit, filled from server
 * JSON either through the Jackson annotations or through the hand-written streaming parse, whose
 * factory creates each instance. Every instance starts pre-filled from the current player, so
 * fields missing from the JSON keep those values. The update methods change state and then notify
 * Observable observers. updateDefenseLeader derives its flag from mRole and updateOutfit needs
 * mOutfitBaseCacheKey, so both only give a meaningful result after parsing.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

import unnamed.GameState;

public class GuildMember extends Observable implements RPGJsonStreamParser {
	private static final String TAG = GuildMember.class.getSimpleName();

	/**
	 * Rank ids for mRankId; the constructors start it at 0, which matches none of these.
	 */
	public static final int RANK_LEADER 		= 1;
	public static final int RANK_OFFICER 		= 2;
	public static final int RANK_MEMBER			= 3;
	
	public static final RPGParserFactory<GuildMember> FACTORY = new Factory();

	@JsonProperty("player_id")
	public String mPlayerID;
	@JsonProperty("username")
	public String mUsername;
	/**
	 * Stays null until setDonationAmount receives a parsable value.
	 */
	public Map<String, Long> donationAmount;
	/**
	 * parse() never sets this; updateDefenseLeader derives it from mRole, or updateWithGuildMember
	 * copies it.
	 */
	public boolean isDefenseLeader = false;
	@JsonProperty("rank_id") public int mRankId = 0;
	@JsonProperty("level") public int mLevel;
	@JsonProperty("image_base_cache_key") public String mImageBaseCacheKey;
	@JsonProperty("outfit_base_cache_key") public String mOutfitBaseCacheKey;
	@JsonProperty("clan_size")
	public int mClanSize = 0;
	/**
	 * Neither is read by parse(); the constructors set mPermissions to "" and mRankTag stays null
	 * unless copied in.
	 */
	public String mPermissions;
	public String mRankTag;
	@JsonProperty("role")
	public ArrayList<String>  mRole;
	
	/**
	 * These stay null until updateOutfit or updateWithGuildMember fills them.
	 */
	public PlayerOutfit mOutfit;
	public OutfitOption mBody;
	public OutfitOption mHair;
	
	// JACKSON: setter for donation amount
	@JsonSetter("donation_amount")
	public void setDonationAmount (String donationCompact) {
		ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
		
		if (donationCompact != null) {
			try {
				// The value is a string that itself holds a JSON object, e.g. "{"a":500}" becomes
				// a map with a → 500; a null string leaves the field as it was.
				donationAmount = mapper.readValue(donationCompact, 
						new TypeReference<HashMap<String, Long>>(){});
			} catch (IOException e) {
				// malformed json leaves donationAmount unchanged
			}	
		}
	}
	
	/**
	 * Creates instances for the stream parser.
	 */
	static final class Factory implements RPGParserFactory<GuildMember>
	{

		private Factory() {}

		@Override
		public final GuildMember create() {
			// Goes through the no-arg constructor, so the instance carries the current player's
			// values before parse overwrites what the JSON supplies.
			return new GuildMember();
		}

	}

	public GuildMember() {
		this(GameState.getInstance());
	}
	
	/**
	 * This method is used with the constructor that does not take any params, and sets the member 
	 * with the parameters.
	 * @param gameInformation
	 */
	public GuildMember(GameState gameInformation){
		// Without a loaded player the identity fields stay null and mLevel stays 0.
		if(gameInformation.player != null){
			mPlayerID 				= gameInformation.player.player.mPlayerID;
			mUsername				= gameInformation.player.player.mUsername;
			mLevel					= gameInformation.player.getLevel();
			mImageBaseCacheKey		= gameInformation.player.player.mImageBaseCacheKey;
			mOutfitBaseCacheKey 	= gameInformation.player.player.mOutfitBaseCacheKey;
		}
		mRankId = 0;
		mPermissions = "";
	}
	
	public GuildMember(HashMap<String, Object> mem){
		// Expects values of matching type: a missing level or rank_id throws NullPointerException
		// on unboxing, and another type throws ClassCastException; missing string keys give null.
		mPlayerID			= (String) mem.get("player_id");
		mUsername			= (String) mem.get("username");
		mLevel				= (Integer) mem.get("level");
		mImageBaseCacheKey 	= (String) mem.get("image_base_cache_key");
		mOutfitBaseCacheKey = (String) mem.get("outfit_base_cache_key");
		mRankId				= (Integer) mem.get("rank_id");
		mPermissions 		= "";
	}
	
	public void updateWithGuildMember (final GuildMember other) {
		// Copies references, not contents, so mRole, donationAmount and the outfit objects end up
		// shared with other.
		mPlayerID = other.mPlayerID; 
		mUsername = other.mUsername; 
		donationAmount = other.donationAmount; 
		isDefenseLeader = other.isDefenseLeader;  
		mRankTag = other.mRankTag; 
		mRankId = other.mRankId;
		mLevel = other.mLevel;
		mImageBaseCacheKey = other.mImageBaseCacheKey;
		mOutfitBaseCacheKey = other.mOutfitBaseCacheKey;
		mPermissions = other.mPermissions;
		mRole = other.mRole;
		mClanSize = other.mClanSize;
		mPermissions = other.mPermissions;
		mOutfit = other.mOutfit;
		mBody = other.mBody;
		mHair = other.mHair;

		// setChanged must come first, or Observable ignores notifyObservers.
		this.setChanged();
		this.notifyObservers();
	}
	
	public void updateRankId(int rank) {
		mRankId = rank;
		this.setChanged();
		this.notifyObservers();
	}

	public void updateDefenseLeader() {
		// Cleared first so a list without "defense_leader" turns the flag off;
		// ["officer","defense_leader"] sets it true. With null mRole the flag is cleared but
		// observers are not notified.
		isDefenseLeader = false;
		if (mRole != null) {
			for (String s : mRole){
				if (s.equals("defense_leader")) {
					isDefenseLeader = true;
				}
			}
			this.setChanged();
			this.notifyObservers();
		}
	}	
	
	public void updateOutfit(DatabaseAdapter databaseAdapter) {
		// The outfit is built from mOutfitBaseCacheKey, and body and hair are then looked up by
		// the ids it exposes.
		mOutfit = new PlayerOutfit(mOutfitBaseCacheKey);
		mBody = RPGPlusApplication.getCustomDatabaseTable()
								.getOutfitOption(databaseAdapter, mOutfit.mBody);
		mHair = RPGPlusApplication.getCustomDatabaseTable()
								.getOutfitOption(databaseAdapter, mOutfit.mHair);

		this.setChanged();
		this.notifyObservers();
	}

	@Override
	public void parse(JsonParser p) throws IOException {
		// Expects the parser on the object's opening brace; each pass reads a field name, steps to
		// its value, and the loop stops on the matching END_OBJECT.
		while (p.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = p.getCurrentName();
			p.nextToken();
			if ("player_id".equals(fieldname)) {
				mPlayerID = p.getText();
			} else if ("username".equals(fieldname)) {
				mUsername = p.getText();
			} else if ("donation_amount".equals(fieldname)) {
				setDonationAmount(p.getValueAsString());
			} else if ("role".equals(fieldname)) {
				// A null role keeps the previous mRole; otherwise a fresh list collects each
				// element's text until END_ARRAY.
				if (p.getCurrentToken() != JsonToken.VALUE_NULL) {
					mRole = new ArrayList<String>();
					while ((p.nextToken()) != JsonToken.END_ARRAY) {
						mRole.add( p.getText() );
					}
				}
			} else if ("rank_id".equals(fieldname)) {
				mRankId = p.getIntValue();
			} else if ("level".equals(fieldname)) {
				mLevel = p.getIntValue();
			} else if ("image_base_cache_key".equals(fieldname)) {
				mImageBaseCacheKey = p.getText();
			} else if ("outfit_base_cache_key".equals(fieldname)) {
				mOutfitBaseCacheKey = p.getText();
			} else if ("clan_size".equals(fieldname)) {
				mClanSize = p.getIntValue();
			} else {
				//log and skip any other fields which are not in our model.
				JsonParserSupport.logUnusedField(fieldname, TAG);
				// skipChildren jumps past a nested object or array so the next nextToken lands on
				// a field name; for a scalar it does nothing.
				p.skipChildren();
			}
		}
	}

}
