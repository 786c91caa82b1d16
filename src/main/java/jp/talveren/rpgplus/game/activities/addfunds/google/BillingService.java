package jp.talveren.rpgplus.game.activities.addfunds.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.BillingRequest;
import unnamed.BillingSecurity;
import unnamed.BillingServiceStub;
import unnamed.CheckBillingSupported;
import unnamed.ConfirmNotifications;
import unnamed.GetPurchaseInformation;
import unnamed.MarketBillingService;
import unnamed.MarketBillingServiceStub;
import unnamed.ResponseCode;
import unnamed.TransactionManager;

/**
 * This class is a wrapper service for communicating with the marketBillingService. It handles
 * the multithreaded part of the protocol in communicating with the Market.
 */
public class BillingService extends Service implements ServiceConnection {
    /**
     * Shared by all instances. Null until onServiceConnected and again after
     * onServiceDisconnected.
     */
    private static MarketBillingService marketBillingService;
    private static final String TAG = BillingService.class.getSimpleName();
    /** The list of requests that are yet to be sent to the marketBillingService. */
    private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /** Maps request IDs to the request object that made the request. */
    private static HashMap<Long, BillingRequest> requestsById = new HashMap<Long, BillingRequest>();
    
    public static MarketBillingService setMarketBillingService(
    		MarketBillingService marketBillingService) {
		BillingService.marketBillingService = marketBillingService;
		return BillingService.marketBillingService;
	}
    
    /**
     * Static entry to the private confirmNotification, so the signature check still applies.
     */
    public static void confirmPurchaseState(BillingService bs, int startId,
			String signedData, String signature
		){
		bs.confirmNotification(startId, signedData, signature);		
	}
	

	public static boolean startBinding(BillingService bs){
		return bs.bindToMarketBillingService();
	}
    
	/**
	 * Returns the live queue, not a copy; callers change it directly.
	 */
	public static LinkedList getPendingRequests(){
		return pendingRequests;
	}
	
	public static MarketBillingService getMarketBillingService(){
		return marketBillingService;
	}
    
	public static HashMap getRequestsById() {
		return requestsById;
	}
	
	public static String getTag() {
		return TAG;
	}

	private final IBinder binder = new BillingServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Every start command goes through handleCommand2.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand2(intent, startId);
    }

    /**
     * Processes commands that we have been sent.
     *
     * @param intent the intent containing the command to process
     * @param startId the ID of the request that we need to send back to the manager service.
     */
    public void handleCommand2(Intent intent, int startId) {
        // A null intent is logged and ignored, and this startId is not stopped here.
        if (intent == null) {
            Log.w(TAG, "Intent was NULL");
            return;
        }
        String action = intent.getAction();
        Log.i(TAG, "handleCommand() action: " + action);
        // Deliberately a no-op for this action.
        if ("jp.talveren.rpgplus.CONFIRM_NOTIFICATION".equals(action)) {
            // Confirmations are not handled by this command.
        } else if ("jp.talveren.rpgplus.GET_PURCHASE_INFORMATION".equals(action)) {
            // A single notification id is wrapped in an array. A missing extra gives an array
            // holding null.
            String notifyId = intent.getStringExtra("notification_id");
            getPurchaseInformation(startId, new String[] { notifyId });
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            confirmNotification(startId, signedData, signature);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // A missing request_id gives -1, which matches no request. A missing response_code is
            // read as RESULT_ERROR.
            long requestId = intent.getLongExtra("request_id", -1);
            int responseCodeIndex = intent.getIntExtra("response_code",
                    ResponseCode.RESULT_ERROR.ordinal());
            ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
            responseCodeReceived(requestId, responseCode);
        } else if ("jp.talveren.rpgplus.billing.REREQUEST_INFO".equals(action)){
        	// Null means nothing is missing, and no request is sent.
        	String[] missingNotificationIds = TransactionManager.getMissingNotificationIds();
        	if (missingNotificationIds != null){
        		getPurchaseInformation(startId, missingNotificationIds);
        	}
        }
    }

    /**
     * Binds to the MarketBillingService and returns true if the bind succeeded.
     *
     * @return true if the bind succeeded; false otherwise
     */
    private boolean bindToMarketBillingService() {
    	Log.i("billing", "bindToMarketBillingService");
        try {
            Log.i(TAG, "binding to Market billing service");
            // Binding is asynchronous: true only means the bind was accepted. Pending requests run
            // later in onServiceConnected.
            boolean bindResult = bindService(new Intent(
                    "com.android.vending.billing.MarketBillingService.BIND"), this,
                    Context.BIND_AUTO_CREATE);

            if (bindResult) {
                return true;
            } else {
                Log.e(TAG, "Could not bind to service.");
                // Billing is marked unavailable only when the bind returns false, not on a
                // SecurityException.
                TransactionManager.setBillingAvailable(false);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Security exception: " + e);
        }
        return false;
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported(this).runRequest();
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return new BillingService$RequestPurchase(this, productId, developerPayload).runRequest();
    }

    public boolean restoreTransactions(int startId, String[] notifyIds) {
        // TransactionManager is notified before the request runs, whatever its outcome.
        TransactionManager.onConfirmNotifications(notifyIds);
        return new ConfirmNotifications(this, startId, notifyIds).runRequest();
    }

    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        TransactionManager.onGetPurchaseInformation(notifyIds);
        return new GetPurchaseInformation(this, startId, notifyIds).runRequest();
    }

    /**
     * Verifies the signature of the purchase and if correct, then notifies the transaction manager
     * of the state change.
     *
     * @param startId
     * @param signedData
     * @param signature
     */
    private void confirmNotification(int startId, String signedData, String signature) {
        // Data whose signature does not verify is dropped silently.
        if (BillingSecurity.verifyPurchase(signedData, signature) != null) {
        	TransactionManager.onPurchaseStateChanged(this, startId, signedData, signature);
        }
    }

    private void responseCodeReceived(long requestId, ResponseCode responseCode) {
        // Unknown ids are ignored. The entry is removed either way, so a second response code for
        // the same id is ignored.
        BillingRequest request = requestsById.get(requestId);
        if (request != null) {
            Log.d(TAG, request.getClass().getSimpleName() + ": " + responseCode);
            request.onResponseCode(responseCode);
        }
        requestsById.remove(requestId);
    }

	/**
	 * Runs any pending requests that can be executed. Will automatically
	 * bind to the MarketBillingService and run the pending requests once that
	 * binding is complete if needed.
	 */
	private void runPendingRequests() {
		// Stays -1 when no request ran, so the service is not stopped.
		int maxStartId = -1;
		BillingRequest nextRequest;

		// Requests run in FIFO order. The first one that cannot run stays queued along with
		// everything behind it, and binding resumes the queue from onServiceConnected.
		while ((nextRequest = pendingRequests.peek()) != null) {
			if (nextRequest.runIfConnected()) {
				pendingRequests.remove();
				if (maxStartId < nextRequest.getStartId()) {
					// Keep the largest startId for stopping the service.
					maxStartId = nextRequest.getStartId();
				}
			} else {
				bindToMarketBillingService();
				return;
			}
		}

		// If we get here, there's nothing more for us to do, so stop the
		// service.
		if (maxStartId >= 0) {
			Log.i(TAG, "stopping service, startId: " + maxStartId);
			// stopSelf(int) stops the service only if maxStartId is the most recent start ID, so a
			// newer command keeps it alive.
			stopSelf(maxStartId);
		}
	}

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "Billing service connected");
        marketBillingService = MarketBillingServiceStub.asInterface(service);
        // The queue is drained as soon as the connection exists.
        runPendingRequests();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w(TAG, "Billing service disconnected");
        // Queued requests wait until the next successful bind.
        marketBillingService = null;
    }
	    
    /**
     * Unbind from the MarketBillingService.
     */
    public void unbindFromMarketService(){
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if we weren't bound to the service.
        }
    }
}
