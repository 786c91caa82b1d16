/*
 * Turns a server response string into a CCServerResponse on the looper its handler was created
 * with (the given one, or the creating thread's) and passes the result to output filters
 * registered for message id 0. Error messages from upstream are forwarded unchanged to filters
 * registered for errors.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.os.Looper;
import android.util.Log;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.communication.CCServerResponse;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class CommandDeserializationFilter extends PassiveFilter {

	private static final String LOG_TAG = CommandDeserializationFilter.class.getSimpleName();

	/**
	 * Input id for the JSON string; the same id is reused for the outgoing notification, so
	 * downstream registrations must listen on 0.
	 */
	public static final int DESERIALIZE_MSG = 0;

	private String mBgThreadError;
	private CommandFilterChainManager mFilterChainManager;
	/**
	 * Reset to null at the start of each deserialization, so a failed parse never forwards the
	 * previous response.
	 */
	private CCServerResponse mServerResponse;

	public CommandDeserializationFilter() {
		super();
	}

	public CommandDeserializationFilter(Looper looper) {
		super(looper);
	}

	@Override
	protected void handleInputMessage(FilterMessage inputMessage) {
		switch (inputMessage.getMessageId()) {
		case DESERIALIZE_MSG:
			String content = inputMessage.<String> getData();
			deserializeContent(content);
			// Pass the deserialized response (null if deserialization failed)
			// to the output filters
			notifyOutputFilters(inputMessage.getMessageId(), mServerResponse);
			break;
		// Other ids are ignored, and no output filter is notified.
		default:
			break;
		}
	}

	private CCServerResponse deserializeContent(String content) {
		mServerResponse = null;
		// Parsing is skipped while mBgThreadError is set, so the response stays null.
		if (null == mBgThreadError) {
			// Every failure, Throwable included, is logged and leaves the response null.
			try {
				mServerResponse = CrimeCityApplication.getObjectMapper().readValue(content, CCServerResponse.class);
			} catch (JsonParseException | JsonMappingException jsme) {
				Log.e(LOG_TAG, "Could not parse server response", jsme);
			} catch (IOException ioe) {
				Log.e(LOG_TAG, "Could not read server response", ioe);
			} catch (Throwable mue) {
				Log.e(LOG_TAG, "Could not map server response", mue);
			}
		}
		return mServerResponse;
	}

	@Override
	public void onFilterChainSetup(CommandFilterChainManager manager) {
		mFilterChainManager = manager;
	}

	@Override
	protected <T> void handleErrorMessage(T errorInfoObject) {
		notifyOutputFiltersOfError(errorInfoObject);
	}

}
