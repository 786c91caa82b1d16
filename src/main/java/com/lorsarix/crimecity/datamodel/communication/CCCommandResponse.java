/*
 * Holds one command's reply as mapped by Jackson. setReturnValue reads an optional "success" entry
 * to decide the outcome; a missing entry counts as success. It then converts the raw value to the
 * class that CCCommandResponseMapper picks from service, method and status, or on failure to the
 * class it returns for empty keys. getField reads a named entry only when the converted value is a
 * Map.
 */
package com.lorsarix.crimecity.datamodel.communication;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.CCCommandResponseMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class CCCommandResponse {

	@JsonProperty("method")
	public String mMethod;
	@JsonProperty("service")
	public String mService;
	@JsonProperty("sequence_num")
	public int mSequenceNumber;
	@JsonProperty("_explicitType")
	public String mExplicitType;
	@JsonProperty("status")
	public String mCommandStatus;
	
	

	public Object mReturnValue;// Defined by setter

	private boolean commandSuccessStatus = false;
	

	public boolean getCommandSuccessStatus() {
		return commandSuccessStatus;
	}
	
	@JsonSetter("return_value")
	public void setReturnValue(Object value) {

		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Object> find = (LinkedHashMap<String, Object>) value;
		
		if (find != null && find.containsKey("success") ) {
			commandSuccessStatus = (Boolean)find.get("success");
		} else {
			commandSuccessStatus = true;
		}
		
		if (commandSuccessStatus) {
			
			long startTime = System.currentTimeMillis();
			// Jackson calls setters in key order, so service, method and status are set here only
			// if those keys come before return_value.
			mReturnValue = CrimeCityApplication.getObjectMapper().convertValue(value, 
						CCCommandResponseMapper.getClassForResponse(mService, mMethod, mCommandStatus));
			
			double elapsedSeconds =  (System.currentTimeMillis() - startTime) / 1000.0;
			
		} else {
			mReturnValue = CrimeCityApplication.getObjectMapper().convertValue(value, 
					CCCommandResponseMapper.getClassForResponse("", "", ""));
		}
		
	}

	@SuppressWarnings("unchecked")
	public <T> T getField(String field) {
		if (mReturnValue instanceof Map<?, ?>) {
			return (T) ((Map<String, Object>) mReturnValue).get(field);

		}

		return null;
	}
}
