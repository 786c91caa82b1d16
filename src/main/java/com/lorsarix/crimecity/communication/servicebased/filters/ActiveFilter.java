package com.lorsarix.crimecity.communication.servicebased.filters;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A type of filter that runs its own thread context.
 * 
 */
public abstract class ActiveFilter extends Filter {
	// List of registered filters for all messages of the output filter
	private List<FilterTuple> mOutputFilterTuples = new ArrayList<FilterTuple>();
	// Map of output filters, one per output message, each pairing the id of the
	// message to notify that filter on and the FilterHandler of the output
	// filter
	private Map<Integer, List<FilterTuple>> mOutputFilterTupleMap = new HashMap<Integer, List<FilterTuple>>();
	/**
	 * Handlers that receive ERROR_MSG when this filter reports an error; being a set, a handler
	 * registered for errors twice gets one copy of each error.
	 */
	private Set<FilterHandler> mOutputFilterErrorHandlerSet = new HashSet<FilterHandler>();

	/**
	 * Created and started per instance, so each ActiveFilter owns one thread that never stops,
	 * since Looper.loop() never returns here.
	 */
	private LooperThread mLooperThread = new LooperThread();

	/**
	 * Class that runs a thread whose message queue is processed independently
	 * of the thread that created this filters
	 * 
	 */
	private class LooperThread extends Thread {

		public void run() {
			// Looper.prepare() must come before the FilterHandler is built, because the
			// no-argument Handler constructor binds to the current thread's looper.
			Looper.prepare();
			// Create a FilterHandler that points to this thread
			mFilterHandler = new FilterHandler();
			// Blocks for the life of the thread, delivering queued messages to mFilterHandler on
			// this thread.
			Looper.loop();
		}

	}

	/**
	 * Constructor for the ActiveFilter class - starts the thread that creates
	 * the filter handler in its run() method
	 */
	public ActiveFilter() {
		// mFilterHandler is set on the new thread, so it can still be null just after
		// construction, until run() has created it.
		mLooperThread.start();
	}

	@Override
	protected <T> void notifyOutputFilters(int messageId, T data) {
		// Use a set of filter tuples that want the same message - this makes it
		// easier to remove registrations that only want to be notified once
		List<FilterTuple> tuplesToRemove = new ArrayList<ActiveFilter.FilterTuple>();
		// Check to see if there are any filters registered for this request
		if (mOutputFilterTupleMap.containsKey(messageId)) {
			// if there are, go through each one and notify them with the data
			// parameter
			List<FilterTuple> registeredFilters = mOutputFilterTupleMap.get(messageId);
			// Each tuple gets a new FilterMessage, because one android.os.Message cannot be queued
			// on several handlers at once.
			for (FilterTuple tuple : registeredFilters) {
				FilterMessage msg = new FilterMessage(tuple.mMessageId, data);
				tuple.mFilterHandler.sendFilterMessage(msg);
				// Once-only tuples are collected and removed after the loop; removing inside the
				// for-each would throw ConcurrentModificationException.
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
		// A new message per handler, for the same reason as in notifyOutputFilters.
		for (FilterHandler handler : mOutputFilterErrorHandlerSet) {
			FilterMessage msg = new FilterMessage(ERROR_MSG, errorInfoObject);
			handler.sendFilterMessage(msg);
		}
	}

	@Override
	public void registerFilter(FilterHandler handler, int messageId, boolean removeAfterInvokation) {
		// Adds to mOutputFilterTuples and to the map under messageId, which notifyOutputFilters
		// reads, so this registration is notified of messageId.
		FilterTuple tuple = new FilterTuple();
		tuple.mFilterHandler = handler;
		tuple.mMessageId = messageId;
		tuple.mRemoveAfterInvocation = removeAfterInvokation;
		mOutputFilterTuples.add(tuple);
		listenTo(messageId, tuple);
	}

	@Override
	public void registerFilter(FilterHandler handler, int messageId, int[] callerMessageIds, boolean removeAfterInvokation, boolean registerForErrors) {

		FilterTuple tuple = new FilterTuple();
		tuple.mFilterHandler = handler;
		tuple.mMessageId = messageId;
		tuple.mRemoveAfterInvocation = removeAfterInvokation;
		// One shared tuple goes into the list of every listened id; a once-only tuple is removed
		// only from the list of the id that fired.
		for (int i = 0; i < callerMessageIds.length; ++i) {
			listenTo(callerMessageIds[i], tuple);
		}

		// Error registration is by handler alone and is not tied to the listened ids.
		if (registerForErrors) {
			mOutputFilterErrorHandlerSet.add(handler);
		}
	}

	private void listenTo(int messageId, FilterTuple tuple) {
		// Creates the list on first use for an id, so every key in the map has a list.
		if (!mOutputFilterTupleMap.containsKey(messageId)) {
			List<FilterTuple> filterTupleList = new ArrayList<ActiveFilter.FilterTuple>();
			mOutputFilterTupleMap.put(messageId, filterTupleList);
		}
		mOutputFilterTupleMap.get(messageId).add(tuple);
	}

	@Override
	protected final void removeOutputFilters() {
		// Clears the tuple list and the map but leaves mOutputFilterErrorHandlerSet, so error
		// handlers stay registered.
		mOutputFilterTuples.clear();
		mOutputFilterTupleMap.clear();
	}

	@Override
	protected abstract void handleInputMessage(FilterMessage inputMessage);

}
