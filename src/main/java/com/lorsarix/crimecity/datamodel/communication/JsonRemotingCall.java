/*
 * Serializes a batch of commands into the JSON request body. toJsonArray builds a five-element
 * array and writes it with the application's Jackson ObjectMapper. The session object is built
 * fresh on each call from the first and last commands' sequence numbers and the whole command
 * array, so its MD5 hash covers exactly the commands in this payload.
 */
package com.lorsarix.crimecity.datamodel.communication;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.game.CCGameInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonRemotingCall extends AbstractJsonCall {

    public int mMaxSequenceNumberSent = -1;

    public JsonRemotingCall(CCCommand... params) {
        super(params);
    }

    @Override
    public void setStatsObject(CCStatsObject stats) {
        mStatsObject = stats;
    }

    /**
     * constructs the JSON array payload.
     * 
     * @return the String of JSON for network communication
     */
    @Override
    public String toJsonArray() {

        String commandArrayJsonString = "";
        // The position of each part is fixed by this order: session, commands, active player,
        // downloadables, then stats.
        ArrayList<Object> commandArray = new ArrayList<Object>();
        commandArray.add(buildSessionObject());
        commandArray.add(mCommands);
        // update the local player
        commandArray.add(buildActivePlayerObject());
        commandArray.add(buildDownloadables());
        commandArray.add(mStatsObject);

        final ObjectMapper objectMapper = CrimeCityApplication.getObjectMapper();

        Exception e = null;
        boolean failed = false;
        try {
            // JsonGenerationException and JsonMappingException extend IOException, so they are
            // caught first. On any of the three the method returns the initial "" rather than
            // throwing.
            commandArrayJsonString = objectMapper.writeValueAsString(commandArray);

        } catch (JsonGenerationException e2) {
            e2.printStackTrace();
            failed = true;
            e = e2;
        } catch (JsonMappingException e2) {
            e2.printStackTrace();
            failed = true;
            e = e2;
        } catch (IOException e2) {
            e2.printStackTrace();
            failed = true;
            e = e2;
        } finally {
            if (failed) {
                // The stack trace is printed into an in-memory buffer. The flush is needed before
                // toString(), or text still held by the PrintWriter would be missing from the log.
                ByteArrayOutputStream bops = new ByteArrayOutputStream(128);
                PrintWriter ps = new PrintWriter(bops);
                e.printStackTrace(ps);
                ps.flush();
                Logger.logError("Json Serialization Exception: " + bops.toString());
            }
        }

        return commandArrayJsonString;
    }

    /**
     * Reads the first and last array elements: commands numbered 12, 13 and 14 give start "12" and
     * end "14". An empty batch would throw ArrayIndexOutOfBoundsException here.
     */
    private CCSessionObject buildSessionObject() {
        CCSessionObject session =
                new CCSessionObject(mCommands[0].mSequenceNumber, mCommands[mCommands.length - 1].mSequenceNumber,
                        mCommands);// get these three values from commands
        return session;
    }

    /**
     * Returns the live active player object itself, not a snapshot.
     */
    private CCPlayer buildActivePlayerObject() {
        CCGameInformation gameInfo = CCGameInformation.getInstance();
        return gameInfo.mActivePlayer;
    }

}
