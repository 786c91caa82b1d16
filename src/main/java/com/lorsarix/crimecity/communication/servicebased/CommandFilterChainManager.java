/*
 * Builds the ten filters that carry commands to and from the server, wires them into a chain, and
 * gives callers entry points that post messages to the CommandInterfaceFilter. The constructor
 * creates the persistence and command interface filters first, then the network interface filter.
 * It blocks until that filter's handler exists, because three filters that follow are built on its
 * Looper. setupFilterChain then registers each filter's handler with another filter, calling
 * onFilterChainSetup on all filters before and after. StateInfo holds state the filters share: the
 * command queues, sequence counter, authentication flag, network state and stats object, guarded
 * by its own monitor.
 */
package com.lorsarix.crimecity.communication.servicebased;

import android.content.Context;

import com.lorsarix.crimecity.communication.servicebased.filters.Filter;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.CommandDeserializationFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.CommandInterfaceFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.CommandResponseFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.CommandSerializationFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.ErrorHandlerFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.HttpFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.NetworkInterfaceFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.PersistenceFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.ServerErrorFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.concrete.ServerResponseFilter;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandFilterChainManager {
    private final String LOG_TAG = CommandFilterChainManager.class.getSimpleName();

    // These are all the possible filters
    private PersistenceFilter mPersistenceFilter;
    /**
     * Each filter is held both in its own field, for getFilterByClass, and in mFilters, for the
     * loops over all filters.
     */
    private NetworkInterfaceFilter mNetworkInterfaceFilter;
    private CommandInterfaceFilter mCommandQueueFilter;
    private CommandSerializationFilter mSerializationFilter;
    private HttpFilter mHttpFilter;
    private CommandDeserializationFilter mDeserializationFilter;
    private ServerResponseFilter mServerResponseFilter;
    private CommandResponseFilter mCommandResponseFilter;
    private ServerErrorFilter mServerErrorFilter;
    private ErrorHandlerFilter mErrorHandlerFilter;
    /**
     * Separate from StateInfo's authenticated flag; setting one does not change the other.
     */
    private boolean mAuthenticated;

    /**
     * Guarded by this object's lock and initialised to "" in the constructor; the getter copies it
     * with new String, which throws NullPointerException if null was set.
     */
    private String mCurrentPipelineFilter;

    /**
     * A free-form string separate from StateInfo's NETWORK_STATE enum; it is null until
     * setNetworkPipelineState is called.
     */
    private String mNetworkState;

    public enum NETWORK_STATE {
        IDLE, EXECUTING
    }

    private Context mContext;

    private Filter mRootFilter;

    // All the filters
    private Set<Filter> mFilters;

    // Global Variables accessible by filters at any time
    private StateInfo mStateInfo;

    public synchronized void setCurrentPipelineFilter(String filterName) {
        mCurrentPipelineFilter = filterName;
    }

    public synchronized String getCurrentPipelineFilter() {
        return new String(mCurrentPipelineFilter);
    }

    /**
     * The order of construction matters: the network interface filter's handler must exist before
     * the Looper-based filters are built, and setupFilterChain must run last, when every handler
     * exists.
     */
    public CommandFilterChainManager(Context c) {
        mContext = c;

        // A HashSet gives no fixed iteration order, so onFilterChainSetup and the -2 message in
        // decomposeFilters reach filters in an unspecified order.
        mFilters = new HashSet<Filter>();
        mStateInfo = new StateInfo();

        mPersistenceFilter = new PersistenceFilter(mContext, this);
        mFilters.add(mPersistenceFilter);
        // Receives the StateInfo queue objects directly, so this filter and StateInfo's getters
        // share the same two queues.
        mCommandQueueFilter = new CommandInterfaceFilter(this, mStateInfo.mIncomingCommandPipe,
                mStateInfo.mInFlightCommandPipe);
        mFilters.add(mCommandQueueFilter);

        mNetworkInterfaceFilter = new NetworkInterfaceFilter(this);
        mFilters.add(mNetworkInterfaceFilter);
        // Polls every 50 ms until the handler is non-null; an interrupt is only printed and the
        // loop keeps waiting, so construction can block for as long as the handler takes to
        // appear.
        while (mNetworkInterfaceFilter.getFilterHandler() == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        } // wait for the filter handler to be constructed

        // Serialization, HTTP and deserialization filters get the network interface handler's
        // Looper, so their work runs on that Looper's thread, one message at a time.
        mSerializationFilter = new CommandSerializationFilter(this, mNetworkInterfaceFilter.getFilterHandler()
                .getLooper());
        mFilters.add(mSerializationFilter);
        mHttpFilter = new HttpFilter(mNetworkInterfaceFilter.getFilterHandler().getLooper());
        mFilters.add(mHttpFilter);
        mDeserializationFilter = new CommandDeserializationFilter(mNetworkInterfaceFilter.getFilterHandler()
                .getLooper());
        mFilters.add(mDeserializationFilter);
        // The last four filters take no Looper argument.
        mServerResponseFilter = new ServerResponseFilter();
        mFilters.add(mServerResponseFilter);
        mCommandResponseFilter = new CommandResponseFilter();
        mFilters.add(mCommandResponseFilter);
        mServerErrorFilter = new ServerErrorFilter();
        mFilters.add(mServerErrorFilter);
        mErrorHandlerFilter = new ErrorHandlerFilter();
        mFilters.add(mErrorHandlerFilter);

        mAuthenticated = false;

        mCurrentPipelineFilter = "";

        setupFilterChain();

    }

    /**
     * State shared by all filters; every accessor synchronizes on the StateInfo instance, so one
     * lock guards all fields.
     */
    public static class StateInfo {
        private boolean mAuthenticated = false;

        /**
         * -1 until setMaxSequenceNumber is called.
         */
        private int mMaxSequenceNumber = -1;

        private NETWORK_STATE mNetworkState = NETWORK_STATE.IDLE;

        private Queue<CCCommand> mIncomingCommandPipe = new ConcurrentLinkedQueue<CCCommand>();

        private Queue<CCCommand> mInFlightCommandPipe = new ConcurrentLinkedQueue<CCCommand>();

        private CCStatsObject mStatObject = new CCStatsObject();

        public abstract static class StateInfoRunnable implements Runnable {
        };

        public synchronized boolean isAuthenticated() {
            return mAuthenticated;
        }

        public synchronized void setAuthenticated(boolean authenticated) {
            mAuthenticated = authenticated;
        }

        public synchronized int getMaxSequenceNumber() {
            return mMaxSequenceNumber;
        }

        /**
         * Returns the current value and then increments it. With the counter at 5, a call returns
         * 5 and leaves 6; on a fresh instance the first call returns -1.
         */
        public synchronized int getNextSequenceNumber() {
            int returnValue = mMaxSequenceNumber;
            mMaxSequenceNumber++;
            return returnValue;
        }

        public synchronized void setMaxSequenceNumber(int maxSequenceNumber) {
            mMaxSequenceNumber = maxSequenceNumber;
        }

        public synchronized void setNetworkState(NETWORK_STATE state) {
            this.mNetworkState = state;
        }

        public synchronized NETWORK_STATE getNetworkState() {
            return mNetworkState;
        }

        /**
         * Runs the runnable on the caller's thread while holding the StateInfo lock, so several
         * getter and setter calls inside it cannot interleave with other synchronized StateInfo
         * methods.
         */
        public void executeStateInfoRunnable(StateInfoRunnable runnable) {
            synchronized (this) {
                runnable.run();
            }
        }

        /**
         * Returns the shared queue, not a copy; the lock covers only the fetch, and later queue
         * operations rely on ConcurrentLinkedQueue's own concurrency.
         */
        public synchronized Queue<CCCommand> getIncomingCommandPipe() {
            return mIncomingCommandPipe;
        }

        public synchronized Queue<CCCommand> getInFlightCommandPipe() {
            return mInFlightCommandPipe;
        }

        public synchronized CCStatsObject getStatsObject() {
            return mStatObject;
        }

        public synchronized void setStatsObject(CCStatsObject stats) {
            mStatObject = stats;
        }
    }

    /**
     * Public and not guarded, so calling it again repeats every registration and both setup
     * passes.
     */
    public void setupFilterChain() {
        // Let every filter set itself up
        for(Filter targetFilter : mFilters){
            targetFilter.onFilterChainSetup(this);
        }

        // Each call is made on the filter returned by getFilterByClass and passes another filter's
        // handler, an int code, an int array and two flags; what the numbers mean is decided
        // inside the filters.
        getFilterByClass(CommandInterfaceFilter.class).registerFilter(mPersistenceFilter.getFilterHandler(), 1,
                new int[] { 0 }, false, false);
        getFilterByClass(CommandInterfaceFilter.class).registerFilter(mPersistenceFilter.getFilterHandler(), 2,
                new int[] { 4 }, false, false);
        getFilterByClass(PersistenceFilter.class).registerFilter(mCommandQueueFilter.getFilterHandler(), 1,
                new int[] { 1 }, false, false);
        getFilterByClass(PersistenceFilter.class).registerFilter(mCommandQueueFilter.getFilterHandler(), 2,
                new int[] { 2 }, false, false);
        getFilterByClass(CommandResponseFilter.class).registerFilter(mCommandQueueFilter.getFilterHandler(), 3,
                new int[] { 2 }, false, false);
        getFilterByClass(ErrorHandlerFilter.class).registerFilter(mCommandQueueFilter.getFilterHandler(), 3,
                new int[] { 0 }, false, false);
        // The command interface filter registers two targets with the same code array {2, 1, 3}:
        // the network interface handler with code 0 and, further down, the command response
        // handler with code 1.
        getFilterByClass(CommandInterfaceFilter.class).registerFilter(mNetworkInterfaceFilter.getFilterHandler(), 0,
                new int[] { 2, 1, 3 }, false, false);
        getFilterByClass(NetworkInterfaceFilter.class).registerFilter(mSerializationFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, false);
        // From here on, each link passes the next filter's handler with code 0 and the last flag
        // true. This forms the chain serialization → HTTP → deserialization → server error →
        // server response → command response.
        getFilterByClass(CommandSerializationFilter.class).registerFilter(mHttpFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, true);
        getFilterByClass(HttpFilter.class).registerFilter(mDeserializationFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, true);
        getFilterByClass(CommandDeserializationFilter.class).registerFilter(mServerErrorFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, true);
        getFilterByClass(ServerErrorFilter.class).registerFilter(mServerResponseFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, true);
        getFilterByClass(ServerResponseFilter.class).registerFilter(mCommandResponseFilter.getFilterHandler(), 0,
                new int[] { 0 }, false, true);
        getFilterByClass(CommandInterfaceFilter.class).registerFilter(mCommandResponseFilter.getFilterHandler(), 1,
                new int[] { 2, 1, 3 }, false, false);
        // The only registration using -1 for both the code and the array.
        getFilterByClass(CommandResponseFilter.class).registerFilter(mErrorHandlerFilter.getFilterHandler(), -1,
                new int[] { -1 }, false, true);

        // A second setup pass, run after all registrations, so filters can act on what the first
        // pass and registerFilter put in place.
        for(Filter targetFilter : mFilters){
            targetFilter.onFilterChainSetup(this);
        }
    }

    public synchronized String getNetworkPipelineState() {
        return mNetworkState;
    }

    public synchronized void setNetworkPipelineState(String state) {
        mNetworkState = state;
    }

    /**
     * Compares exact Class objects, so a subclass or any class not listed returns null.
     */
    public synchronized Filter getFilterByClass(Class<?> classs) {
        Filter returnValue = null;

        if (classs == PersistenceFilter.class) {
            returnValue = mPersistenceFilter;
        } else if (classs == NetworkInterfaceFilter.class) {
            returnValue = mNetworkInterfaceFilter;
        } else if (classs == CommandInterfaceFilter.class) {
            returnValue = mCommandQueueFilter;
        } else if (classs == CommandSerializationFilter.class) {
            returnValue = mSerializationFilter;
        } else if (classs == HttpFilter.class) {
            returnValue = mHttpFilter;
        } else if (classs == CommandDeserializationFilter.class) {
            returnValue = mDeserializationFilter;
        } else if (classs == ServerResponseFilter.class) {
            returnValue = mServerResponseFilter;
        } else if (classs == CommandResponseFilter.class) {
            returnValue = mCommandResponseFilter;
        } else if (classs == ServerErrorFilter.class) {
            returnValue = mServerErrorFilter;
        } else if (classs == ErrorHandlerFilter.class) {
            returnValue = mErrorHandlerFilter;
        }

        return returnValue;
    }

    /**
     * Posts the command with code 0 to the command interface filter's handler and returns without
     * waiting for it to be processed.
     */
    public synchronized void addCommandToRootFilter(CCCommand command) {
        FilterMessage msg = new FilterMessage(0, command);
        mCommandQueueFilter.getFilterHandler().sendFilterMessage(msg);
    }

    /**
     * Sends code -2 with a null payload to every filter in mFilters, in HashSet order; it does not
     * wait for them to handle it.
     */
    public synchronized void decomposeFilters() {
        for(Filter targetFilter: mFilters){
            FilterMessage msg = new FilterMessage(-2, null);
            targetFilter.getFilterHandler().sendFilterMessage(msg);
        }

    }

    /**
     * Same entry point as addCommandToRootFilter, but with code 4.
     */
    public synchronized void addAuthenticateCommand(CCCommand authenticateCommand) {
        FilterMessage msg = new FilterMessage(4, authenticateCommand);
        mCommandQueueFilter.getFilterHandler().sendFilterMessage(msg);
    }

    public synchronized boolean isAuthenticated() {
        return mAuthenticated;
    }

    public synchronized void setAuthenticated(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public synchronized StateInfo getStateInfo() {
        return mStateInfo;
    }

}
