package com.lorsarix.crimecity.communication.servicebased.filters;

import android.os.Message;

/**
 * A message that is passed into or from a filter - this message has a message
 * id and a data object associated with it
 * 
 */
public class FilterMessage {
	
	// Message and data for this filter message
	private Message mMessage = new Message();
	private Object mData;

	/**
	 * Constructor for the FilterMessage that takes the message id and the data parameter
	 * @param messageId
	 * @param data - Data is automatically cast to the appropriate type on the client side
	 */
	public FilterMessage(int messageId, Object data) {
		// The message id travels in what, so getMessageId and Handler dispatch read the same
		// value.
		mMessage.what = messageId;
		// Points back to this wrapper so the receiving handler can get to the data.
		mMessage.obj = this;
		mData = data;
	}
	
	/**
	 * Get the message id associated with this filter message
	 */
	public int getMessageId() {
		return mMessage.what;
	}

	/**
	 * Gets the underlying message type for this message
	 */
	public Message getMessage() {
		return mMessage;
	}
	
	/**
	 * Gets the data associated with this message
	 */
	@SuppressWarnings("unchecked")
	public <V> V getData() {
		// Unchecked cast; a wrong type argument fails only where the caller uses the result.
		return (V) mData;
	}
}
