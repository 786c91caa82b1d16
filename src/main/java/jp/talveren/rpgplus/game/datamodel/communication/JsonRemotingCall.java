package jp.talveren.rpgplus.game.datamodel.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.SessionObject;
import jp.talveren.rpgplus.data.StatsObject;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import unnamed.ErrorLogger;
import unnamed.GameManager;

/*
 * A call towards JSON remoting for server communication
 */
public class JsonRemotingCall extends AbstractJsonCall {

    /**
     * The current max sequence number sent
     */
    public int mMaxSequenceNumberSent = -1;

    public JsonRemotingCall(Command... commands) {
        super(commands);
    }

    @Override
    public void setStatsObject(StatsObject statsObject) {
        mStatsObject = statsObject;
    }

    /*
     * Converts the properties into a JSON string
     */
    @Override
    public String toJsonArray() {
    	// The list order is the wire format: session, commands, active player, downloadables,
    	// stats. Reordering changes what the server reads at each index.
    	final List<Object> json = new ArrayList<Object>();
    	
    	// Build json objects
    	json.add(buildSessionObject());
    	json.add(mCommands);
    	json.add(buildActivePlayerObject());
    	json.add(buildDownloadables());
    	json.add(mStatsObject);
    	
		// Stays empty when serialization fails, so callers receive "" rather than an exception.
		String jsonString = "";
		
		// Use the object mapper of RPGPlusApplication to translate data into JSON
		try {
            jsonString = RPGPlusApplication.getObjectMapper().writeValueAsString(json);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
			// The stack trace is rendered into a buffer so the full trace reaches ErrorLogger as
			// text.
			ByteArrayOutputStream os = new ByteArrayOutputStream(128);
            e.printStackTrace(new PrintWriter(os, true));
            ErrorLogger.log("Json Serialization Exception: " + os.toString());
		} catch (JsonMappingException e) {
			e.printStackTrace();
			ByteArrayOutputStream os = new ByteArrayOutputStream(128);
            e.printStackTrace(new PrintWriter(os, true));
            ErrorLogger.log("Json Serialization Exception: " + os.toString());
		} catch (IOException e) {
			e.printStackTrace();
			ByteArrayOutputStream os = new ByteArrayOutputStream(128);
            e.printStackTrace(new PrintWriter(os, true));
            ErrorLogger.log("Json Serialization Exception: " + os.toString());
		}
		return jsonString;
    }

    /**
     * Build a @SessionObject.
     */
    private SessionObject buildSessionObject() {
        // Assumes at least one command; an empty array throws here. The first and last commands
        // give the sequence range, e.g. commands numbered 7..9 give 7 and 9.
        return new SessionObject(mCommands[0].mSequenceNumber, mCommands[mCommands.length - 1].mSequenceNumber, mCommands);
    }

    /**
     * Build a @Player Object. This is the player object which represents the
     * active player.
     */
    private Player buildActivePlayerObject() {
        return GameManager.getInstance().playerManager.getPlayer();
    }

}
