/*
 * Holds one command's result as read from a streaming JSON parser: service, method, status,
 * sequence number, a success flag, and a return value whose Java type depends on those fields.
 * parse walks the object's fields. The return value is decoded in place if success, service,
 * method and status all came before it; otherwise it is buffered as a tree and decoded after the
 * loop. FACTORY creates empty instances through RPGParserFactory.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

import unnamed.ResponseTypeRegistry;
import unnamed.Logger3;

public class CommandResponse implements RPGJsonStreamParser {
    public static final String TAG = CommandResponse.class.getSimpleName();
    public static final RPGParserFactory<CommandResponse> FACTORY = new Factory();

    public Object mReturnValue;
    public String mService;
    public String mMethod;
    public String mCommandStatus;
    /**
     * Defaults to true, so a response with no success field counts as successful.
     */
    public boolean commandSuccessStatus = true;
    public int mSequenceNumber;
    /**
     * Set once success has been read; it decides whether return_value can be decoded in place.
     */
    private boolean parsedSuccess = false;

    /**
     * Holds a return_value that arrived too early, until the field loop ends.
     */
    private TreeNode returnValueTree;
    
    public boolean getCommandSuccessStatus(){
    	return commandSuccessStatus;
    }
    
    /**
     * Returns the entry for key when the return value decoded to a Map, and null otherwise. The
     * cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    public <T> T getField(String key) {
        if (mReturnValue instanceof Map<?, ?>) {
            return (T) ((Map<?, ?>) mReturnValue).get(key);
        } else {
            return null;
        }
    }

    /**
     * Parse JSON into a CommandResponse
     *
     * @param p parser positioned inside the response object
     * @throws IOException
     */
    @Override
    public void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            if ("service".equals(fieldName)) {
                mService = p.getText();
            } else if ("method".equals(fieldName)) {
                mMethod = p.getText();
            } else if ("status".equals(fieldName)) {
                mCommandStatus = p.getText();
            } else if ("sequence_num".equals(fieldName)) {
                mSequenceNumber = p.getIntValue();
            } else if ("success".equals(fieldName)) {
            	commandSuccessStatus = p.getValueAsBoolean();
            	parsedSuccess = true;
            } else if ("return_value".equals(fieldName)) {
                // Decoding needs the success flag plus service, method and status, because the
                // type lookup uses them. If any is still missing, the value is buffered as a tree.
                if(!parsedSuccess || mService == null || mMethod == null || mCommandStatus == null) {
                    Logger3.log(TAG, "the return_value is before the success field causing extremely inefficient JSON parsing");
                    returnValueTree = p.readValueAsTree();
                }else{
                    returnValueTree = null;
                    parseReturnValue(p);
                }
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Ignore properties in the JSON that we don't care about
                p.skipChildren();
            }
        }
        // For example, if return_value comes before success, the kept tree is replayed here
        // through the application ObjectMapper, once all fields are known.
        if (returnValueTree != null){
            JsonParser tree = returnValueTree.traverse(RPGPlusApplication.getObjectMapper());
            parseReturnValue(tree);
        }
    }

    private void parseReturnValue(final JsonParser p) throws IOException{
        TypeReference returnType;
        // Successful responses look up the registered type for service, method and status; failed
        // ones always decode into a HashMap of String to Object.
        if (commandSuccessStatus) {
            returnType = ResponseTypeRegistry.getResponseType(mService, mMethod, mCommandStatus);
        } else {
            returnType = new TypeReference<HashMap<String, Object>>() {};
        }
        mReturnValue = RPGPlusApplication.getObjectMapper().reader(returnType).readValue(p);
    }

    /**
     * The private constructor means FACTORY is the only instance.
     */
    static final class Factory implements RPGParserFactory<CommandResponse> {
        @Override
        public final CommandResponse create() {
            return new CommandResponse();
        }

        private Factory() {
        }
    }
}
