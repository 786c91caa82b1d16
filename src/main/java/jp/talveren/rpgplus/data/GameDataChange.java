/*
 * Holds the prices and store count of one game-data change and fills them by streaming through a
 * JSON object, keyed on the same names the Jackson annotations declare. Instances come from
 * FACTORY, and parse must be handed a parser sitting on the object's opening brace.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class GameDataChange implements RPGJsonStreamParser {

	private static final String TAG = GameDataChange.class.getSimpleName();

	@JsonProperty("target_type")
	public String mTargetType;

	@JsonProperty("target_id")
	public int mTargetId;

	@JsonProperty("money_cost")
	public int mMoneyCost;

	@JsonProperty("gold_cost")
	public int mGoldCost;

	@JsonProperty("respect_cost")
	public int mRespectCost;

	@JsonProperty("in_store")
	public int mInStore;

	@Override
	public void parse(JsonParser jp) throws IOException {
		// Each pass reads a field name or stops at the closing brace; the following nextToken
		// moves onto the value the getters below read.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("target_type".equals(fieldName)) {
				mTargetType = jp.getText();
			} else if ("target_id".equals(fieldName)) {
				mTargetId = jp.getIntValue();
			} else if ("money_cost".equals(fieldName)) {
				mMoneyCost = jp.getIntValue();
			} else if ("gold_cost".equals(fieldName)) {
				mGoldCost = jp.getIntValue();
			} else if ("respect_cost".equals(fieldName)) {
				mRespectCost = jp.getIntValue();
			} else if ("in_store".equals(fieldName)) {
				mInStore = jp.getIntValue();
			} else {
				JsonParserSupport.logUnusedField(fieldName, TAG);
				// Skips a nested object or array whole so the next pass lands on a field name; a
				// scalar value needs no skip.
				jp.skipChildren();
			}
		}

	}

	public static final RPGParserFactory<GameDataChange> FACTORY = new Factory();

	/**
	 * The private constructor leaves FACTORY as the only instance; each create() returns a fresh,
	 * unfilled object.
	 */
	final static class Factory implements RPGParserFactory<GameDataChange> {
		private Factory() {
		}

		@Override
		public final GameDataChange create() {
			return new GameDataChange();
		}
	}

}
