package com.lorsarix.crimecity.communication.servicebased.filters;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for a filter that operates on the thread from which it is
 * called
 * 
 */
public abstract class PassiveFilter extends Filter {

	// List of registered filters for all messages of the output filter
	private List<FilterTuple> mOutputFilterTuples;
	// Map of output filters, one per output message, each pairing the id of the
	// message to notify that filter on and the FilterHandler of the output
	// filter
	private Map<Integer, List<FilterTuple>> mOutputFilterTupleMap;
	/**
	 * Error listeners; a set, so each handler gets one copy of each error.
	 */
	private Set<FilterHandler> mOutputFilterErrorHandlerSet;

	/**
	 * Default constructor for the PassiveFilter
	 */
	public PassiveFilter() {
		// No looper given: the handler binds to the calling thread's looper, which must already be
		// prepared.
		init(null);
	}

	/**
	 * Constructor for the PassiveFilter that allows a different looper to be
	 * passed in
	 * 
	 * @param looper
	 */
	public PassiveFilter(Looper looper) {
		init(looper);
	}

	/**
	 * Unlike ActiveFilter, the handler exists once the constructor returns.
	 */
	private void init(Looper looper) {
		mOutputFilterTuples = new ArrayList<FilterTuple>();
		mOutputFilterTupleMap = new HashMap<Integer, List<FilterTuple>>();

		// Create a FilterHandler on the given looper, or on the current
		// thread's looper if none is given
		if (looper == null) {
			mFilterHandler = new FilterHandler();
		} else {
			mFilterHandler = new FilterHandler(looper);
		}

		mOutputFilterErrorHandlerSet = new HashSet<FilterHandler>();
	}

	/**
	 * Same notify logic as ActiveFilter; the removal is done after the loop to avoid
	 * ConcurrentModificationException.
	 */
	@Override
	protected <T> void notifyOutputFilters(int messageId, T data) {
		// Use a set of filter tuples that want the same message - this makes it
		// easier to remove registrations that only want to be notified once
		List<FilterTuple> tuplesToRemove = new ArrayList<PassiveFilter.FilterTuple>();
		// Check to see if there are any filters registered for this request
		if (mOutputFilterTupleMap.containsKey(messageId)) {
			// if there are, go through each one and notify them with the data
			// parameter
			List<FilterTuple> registeredFilters = mOutputFilterTupleMap.get(messageId);

			for (FilterTuple tuple : registeredFilters) {
				// A new FilterMessage per tuple, since a Message cannot be queued twice at once.
				FilterMessage msg = new FilterMessage(tuple.mMessageId, data);
				tuple.mFilterHandler.sendFilterMessage(msg);
				if (tuple.mRemoveAfterInvocation) {
					tuplesToRemove.add(tuple);
				}
			}

			// Remove all the tuples that are once only
			registeredFilters.removeAll(tuplesToRemove);
		}
	}

	@Override
	protected <T> void notifyOutputFiltersOfError(T errorInfoObject) {
		for (FilterHandler handler : mOutputFilterErrorHandlerSet) {
			FilterMessage msg = new FilterMessage(ERROR_MSG, errorInfoObject);
			handler.sendFilterMessage(msg);
		}
	}

	@Override
	public void registerFilter(FilterHandler handler, int messageId, boolean removeAfterInvokation) {
		FilterTuple tuple = new FilterTuple();
		tuple.mFilterHandler = handler;
		tuple.mMessageId = messageId;
		tuple.mRemoveAfterInvocation = removeAfterInvokation;
		// Adds to mOutputFilterTuples and to the map entry for messageId.
		mOutputFilterTuples.add(tuple);
		listenTo(messageId, tuple);
	}

	@Override
	public void registerFilter(FilterHandler handler, int getNotifiedOnMsgId, int[] listenToMsgIds, boolean removeAfterInvokation,
			boolean registerForErrors) {

		FilterTuple tuple = new FilterTuple();
		tuple.mFilterHandler = handler;
		tuple.mMessageId = getNotifiedOnMsgId;
		tuple.mRemoveAfterInvocation = removeAfterInvokation;
		// The same tuple is shared across the lists of all listened ids.
		for (int i = 0; i < listenToMsgIds.length; ++i) {
			listenTo(listenToMsgIds[i], tuple);
		}

		if (registerForErrors) {
			mOutputFilterErrorHandlerSet.add(handler);
		}
	}

	private void listenTo(int messageId, FilterTuple tuple) {
		if (!mOutputFilterTupleMap.containsKey(messageId)) {
			List<FilterTuple> filterTupleList = new ArrayList<PassiveFilter.FilterTuple>();
			mOutputFilterTupleMap.put(messageId, filterTupleList);
		}
		mOutputFilterTupleMap.get(messageId).add(tuple);
	}

	@Override
	protected final void removeOutputFilters() {
		// Clears the list, the id registrations and the error handlers.
		mOutputFilterTuples.clear();
		mOutputFilterTupleMap.clear();
		mOutputFilterErrorHandlerSet.clear();
	}

}
