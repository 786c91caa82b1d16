package com.lorsarix.crimecity.communication.servicebased.filters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;

/**
 * Abstract filter class that is used to process the input message, do any
 * processing necessary according to the implementation of the filter then push
 * it to any output filters if necessary.
 * 
 */
public abstract class Filter {
	private static final String LOG_TAG = Filter.class.getSimpleName();
	// The special message for removing output filters from the filter - this is
	// used only by the manager
	public static final int REMOVE_ALL_OUTPUTS_MSG = -2;
	/**
	 * Ids -1 to -3 are negative so they cannot clash with the 0 and up ids of the concrete
	 * filters.
	 */
	public static final int ERROR_MSG = -3;
	public static final int DEFAULT_MSG = -1;

	/**
	 * Set by the subclass: by PassiveFilter in its constructor, by ActiveFilter on its looper
	 * thread.
	 */
	protected FilterHandler mFilterHandler;

	/**
	 * Handler sub class for just this filter. Messages sent to this handler
	 * are delivered to the filter on the handler's looper thread
	 * 
	 */
	public class FilterHandler extends Handler {
		/**
		 * Binds to the given looper, so handleMessage runs on that looper's thread.
		 */
		public FilterHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Binds to the looper of the thread that calls it; that thread must have prepared a
		 * looper.
		 */
		public FilterHandler() {
			super();
		}

		/**
		 * Sends the Message inside the FilterMessage, whose obj is the FilterMessage itself;
		 * handleMessage depends on that to get the data back.
		 */
		public void sendFilterMessage(FilterMessage inputMessage) {
			sendMessage(inputMessage.getMessage());
		}

		/**
		 * Runs on the handler's looper thread, so the filter's handle methods are called one at a
		 * time for each handler.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Dispatch on the message id; the message object is the FilterMessage
			// CHECKSTYLE:OFF
			switch (msg.what) {
			// Needs no payload, so obj is not checked.
			case REMOVE_ALL_OUTPUTS_MSG:
				removeOutputFilters();
				break;
			case ERROR_MSG:
				// Any message whose obj is not a FilterMessage, such as one sent with plain
				// sendMessage, throws on the looper thread.
				if (!(msg.obj instanceof FilterMessage)) {
					throw new IllegalArgumentException("Expecting FilterMessage but got a different type");
				}
				// Only the data object is passed on; the error message id is dropped.
				handleErrorMessage(((FilterMessage) msg.obj).<Object> getData());
				break;
			default:
				if (!(msg.obj instanceof FilterMessage)) {
					throw new IllegalArgumentException("Expecting FilterMessage but got a different type");
				}
				// Every id other than the two special ones goes to handleInputMessage, DEFAULT_MSG
				// included.
				handleInputMessage((FilterMessage) msg.obj);
				break;
			}

			// CHECKSTYLE:ON
		}
	}

	/**
	 * Tuple class that contains the filter to notified with the message
	 * 
	 */
	public class FilterTuple {
		/**
		 * The handler to send to, and the id put on the message it receives, which need not be the
		 * id that fired.
		 */
		public FilterHandler mFilterHandler;
		public int mMessageId;
		/**
		 * When true the tuple is removed after the first notification for the id that fired.
		 */
		public boolean mRemoveAfterInvocation;

	}

	/**
	 * Return the filter handler associated with this filter
	 */
	public FilterHandler getFilterHandler() {
		return mFilterHandler;
	}

	/**
	 * Register a filter to be notified when a particular event occurs with a
	 * given message ID
	 * 
	 * @param filter
	 *            The filter to notify
	 * @param messageId
	 *            The message to notify on
	 * @param removeAfterInvocation
	 *            Determines if the filter should update just once or for all
	 *            time
	 */
	public abstract void registerFilter(FilterHandler filter, int messageId, boolean removeAfterInvocation);

	/**
	 * Register a filter to be notified when a particular event occurs with a
	 * given set of message ID
	 * 
	 * @param filter
	 *            The filter to notify
	 * @param getNotifiedOnMsgId
	 *            The message to notify on
	 * @param listenToMsgIds
	 *            The event to listen to to cause the notification
	 * @param removeAfterInvokation
	 *            Determines if the filter should update just once or for all
	 *            time
	 * @param getNotifiedOnErrorMessages
	 *            If true, the registered filter will be notified with a
	 *            message id of -3 when this filter reports an error
	 */
	public abstract void registerFilter(FilterHandler filter, int getNotifiedOnMsgId, int[] listenToMsgIds, boolean removeAfterInvokation,
			boolean getNotifiedOnErrorMessages);

	/**
	 * Notify the set of registers filters with a given message id and with the
	 * parameter data
	 * 
	 * @param messageId
	 *            The message id to be distributed to listening filters
	 * @param data
	 *            The data to be distributed to listening filters
	 */
	protected abstract <T> void notifyOutputFilters(int messageId, T data);

	/**
	 * Notify all the listening filters that an error has occurred by sending
	 * them an ERROR_MSG. The given data object is passed along with the message
	 * 
	 * @param <T>
	 *            Error object associated with this error
	 */
	protected abstract <T> void notifyOutputFiltersOfError(T errorInfoObject);

	/**
	 * Implementation of how to handle an input message
	 * 
	 * @param inputMessage
	 *            - The input message to handle
	 */
	protected abstract void handleInputMessage(FilterMessage inputMessage);

	/**
	 * Implementation of how to handle an error message
	 * 
	 * @param <T>
	 *            The type of object to expect in this error message
	 * @param errorInfoObject
	 *            The contents of the error message
	 */
	protected abstract <T> void handleErrorMessage(T errorInfoObject);

	/**
	 * Removes all the registered output streams
	 */
	protected abstract void removeOutputFilters();

	/**
	 * Interface method that is called during setup of the command filter chains
	 */
	public abstract void onFilterChainSetup(CommandFilterChainManager manager);
}
