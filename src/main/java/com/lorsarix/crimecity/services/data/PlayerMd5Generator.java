/*
 * Computes MD5 signatures used to check data exchanged with the server: one over a player's state
 * and two over JSON payloads. Each method joins the data with a fixed key in a fixed layout and
 * hashes the result with Md5Generator, so any change to the order, separators or text form of a
 * value changes the digest. The class holds no state and cannot be instantiated.
 */
package com.lorsarix.crimecity.services.data;

import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.Md5Generator;

public class PlayerMd5Generator {

	private PlayerMd5Generator() { // empty private constructor to prevent instantiation
	}

	/**
	 * Rebuilds the signed string from the player and returns true only when its digest equals the
	 * server's digest under String.equals, which is case-sensitive and false for a null server
	 * value.
	 */
	public static boolean doesPlayerMD5Match(String inMd5AsReceivedFromServer, CCPlayer player) {
		// generate the MD5 signature for the player data
		StringBuilder playerSignatureBuilder = new StringBuilder();
		playerSignatureBuilder.append("some");
		playerSignatureBuilder.append("-");
		playerSignatureBuilder.append("salt");
		playerSignatureBuilder.append("-");
		playerSignatureBuilder.append("7171717171717171");
		playerSignatureBuilder.append("-");
		playerSignatureBuilder.append("abcde");
		playerSignatureBuilder.append(",");
		// the player values follow, comma separated
		playerSignatureBuilder.append(player.mMaxEnergy);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mLastUpdateEnergyValue);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mRawLastUpdateEnergyTime);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mMaxStamina);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mLastUpdateStaminaValue);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mRawLastUpdateStaminaTime);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mMoney);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mRespect);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mGold);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mBankBalance);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mSkillPoints);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mLevel);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mAttack);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mDefense);
		playerSignatureBuilder.append(",");
		// Booleans are written as 1 or 0 rather than true or false, so the text matches the signed
		// form.
		playerSignatureBuilder.append(player.mIsTutorialComplete ? "1" : "0");
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mIsBanned ? "1" : "0");
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mIsTestAccount ? "1" : "0");
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mWidthExpansionLevel);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mLengthExpansionLevel);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mExpansionDirection);
		playerSignatureBuilder.append(",");
		// A missing start time is written as the literal text null; otherwise the date goes
		// through Game.time().formatDate, so the date format is also part of the signature.
		playerSignatureBuilder.append((null == player.mExpansionTimeStarted) ? "null" : Game.time().formatDate(player.mExpansionTimeStarted));
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mClanSize);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append((null == player.mLastGameLoadTime) ? "null" : Game.time().formatDate(player.mLastGameLoadTime));
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mServerSequenceNum);
		playerSignatureBuilder.append(",");
		playerSignatureBuilder.append(player.mPlayerID);

		// checking for a MATCH
		String inMD5Computed = Md5Generator.generateMd5(playerSignatureBuilder.toString());

		boolean retVal = false;
		if (inMD5Computed.equals(inMd5AsReceivedFromServer)) {
			retVal = true;
		}
		return retVal;
	}

	public static String generateSharedGamePropertiesMd5(String inJsonString) {
		// the salt is the prefix followed by the two arrays interleaved
		char[] builderIdArray = {'0', '0', '0', '0', '0', '0', '0', '0'}, playerIdArray = {'0', '0', '0',
				'0', '0', '0', '0', '0'};
		String decodeKey = "SHARED_PROPS_SALT_";
		// Each pass appends one character from playerIdArray and then one from builderIdArray at
		// the same index, so the two eight-character arrays add sixteen characters to the prefix,
		// in the order player, builder, player, builder.
		for (int inx = 0, len = playerIdArray.length; inx < len; inx++) {
			decodeKey = decodeKey + playerIdArray[inx] + builderIdArray[inx];
		}

		// The key is appended after the JSON text, so the JSON must be exactly the text the other
		// side hashed.
		String saltedGameProps = inJsonString + decodeKey;

		return Md5Generator.generateMd5(saltedGameProps);
	}

	/**
	 * Builds its key the same way as generateSharedGamePropertiesMd5 but with its own prefix and
	 * an underscore separator, so the two methods give different digests for the same JSON.
	 */
	public static String generateGameDataChangesMd5(String inJsonString) {
		// used to generate an MD5 signature for the "gameDataChanges" data structure
		char[] builderIdArray = {'0', '0', '0', '0', '0', '0', '0', '0'}, playerIdArray = {'0', '0', '0',
				'0', '0', '0', '0', '0'};
		StringBuilder decodeKey = new StringBuilder();
		decodeKey.append("GAME_DATA_SALT");
		decodeKey.append("_");

		for (int inx = 0, len = playerIdArray.length; inx < len; inx++) {
			decodeKey.append(playerIdArray[inx]).append(builderIdArray[inx]);
		}

		String saltedGameProps = inJsonString + decodeKey.toString();

		String retVal = Md5Generator.generateMd5(saltedGameProps);
		return retVal;
	}

}
