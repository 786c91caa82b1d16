package com.lorsarix.crimecity.activities.addfunds.google;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Forwards billing responses to the registered {@link PurchaseObserver}, sends purchase
 * receipts to the game server and keeps a persistent list of billing notification IDs.
 */
public class ResponseHandler {
    private static final String TAG = "billing";
    /**
     * Holds at most one observer; register replaces any earlier one rather than adding to a list.
     */
    private static PurchaseObserver sPurchaseObserver;
    private static final Object sNotifyIdsLock = new Object();
    
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Only the observer currently registered can clear the slot, so a stale unregister from an
        // older screen leaves a newer registration in place.
        if ((sPurchaseObserver != null) && (observer != null) && sPurchaseObserver.equals(observer)) {
            sPurchaseObserver = null;
        }        
    }

    /**
     * Provides asynchronous notification of CHECK_BILLING_SUPPORTED request results.
     */
    public static void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }
    
    /**
     * Provides asynchronous notification of REQUEST_PURCHASE results.
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }
    
    /**
     * Logs the purchase receipt and passes it on to the game server.
     */
    public static void purchaseResponse(final Context context, int startId, final String signedData, final String signature) {
        
    	// The receipt is logged in full before it is handed on, whether or not the server is
    	// reached.
    	Logger.logInfo(String.format("Receipts from Google Play: startId: %d, signedData: %s, signature: %s",startId, signedData, signature));
    	notifyServer(context, startId, signedData, signature);
    	
    }

    /**
     * Provides the status code corresponding to a BillingService response code.
     */
    public static void responseCodeReceived(Context context, BillingService.RequestPurchase request, Consts.ResponseCode responseCode){
        // With no observer registered the response code is only logged, not delivered anywhere.
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
        // Dereferences request and responseCode after the observer call, so both must be non-null.
        Logger.logInfo(String.format("Initial reponse from Google Play: %s (%s) -> %s", request.mProductId,request.mDeveloperPayload, responseCode.name()));
    }

    /**
     * Provides the status code corresponding to a RestoreTransactions response code.
     */
    public static void responseCodeReceived(Context context, BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    } 

    /**
     * Adds notification IDs to a persistent list of notification IDs
     * @param notifyIds a list of strings that represent notification IDs
     */
    public static void addNotificationIds(String[] notifyIds) {
        synchronized(sNotifyIdsLock) {
	    	String jsonArrayString = Game.preferences().getString("billingNotifyIds", null);
	    	JSONArray jsonArray;
	        // The set mirrors the stored array so duplicate IDs are skipped while the stored order
	        // is kept; new IDs are appended at the end.
	        TreeSet<String> set = new TreeSet<String>();
	    	if (jsonArrayString == null) {
	    		jsonArray = new JSONArray();
	    	} else {
	            try {
	    			jsonArray = new JSONArray(jsonArrayString);
	    	        // populate the set with the values from the array
	        		for ( int i = 0; i < jsonArray.length(); i++) {
	        			set.add(jsonArray.getString(i));
	        		}
	    		} catch (JSONException e) {
	    			// Unparseable stored data is discarded and replaced by just the new IDs.
	    			jsonArray = new JSONArray();
	    		}
	    	}
	    	// add the new notifyIds to the json array
	    	for( String notifyId : notifyIds ) {
	    		// Checking the set as well as adding to it also drops duplicates within the
	    		// incoming argument, e.g. ["a","a"] stores "a" once.
	    		if( !set.contains(notifyId) ) {
	    			jsonArray.put(notifyId);
	    		}
	    		set.add(notifyId);
	    	}
	    	// Read, merge and write happen under one lock so concurrent add and remove calls
	    	// cannot lose each other's IDs.
	    	Game.preferences().startEdit().putString("billingNotifyIds", jsonArray.toString()).commit();
        }
    }
    
    /**
     * Removes notification IDs from a persistent list of notification IDs
     * @param notifyIds a list of strings that represent notification IDs
     */
    public static void removeNotificationIds(String[] notifyIds) {
        synchronized(sNotifyIdsLock) {
        	String jsonArrayString = Game.preferences().getString("billingNotifyIds", null);
            TreeSet<String> set = new TreeSet<String>();
	    	if (jsonArrayString != null) { 
	            try {
	            	JSONArray jsonArray = new JSONArray(jsonArrayString);
	    	        // populate the set with the values from the array
	        		for ( int i = 0; i < jsonArray.length(); i++) {
	        			set.add(jsonArray.getString(i));
	        		}
		    	    // remove the argument notifyIds from the set
	        		for( String notifyId : notifyIds ) {
	        			// IDs not present are ignored; the rewritten list comes out in sorted
	        			// order, not the original insertion order.
	        			set.remove(notifyId);
	        		}
	        		// convert the set back into a json array and set in preferences
	        		jsonArray = new JSONArray();
	        		for (String notifyId : set) {
	        			jsonArray.put(notifyId);
	        		}
	                // If the stored string fails to parse, nothing is written and the stored value
	                // stays as it was.
	                Game.preferences().startEdit().putString("billingNotifyIds", jsonArray.toString()).commit();
	    		} catch (JSONException e) {
	    			
	    		}
	    	}
        }
    }
    
    /**
     * Retrieves notification IDs from a persistent list of notification IDs
     * @return the stored notification IDs in sorted order, or null if none are stored or they can't be parsed
     */
    public static String[] getNotificationIds() {
        synchronized(sNotifyIdsLock) {
        	String jsonArrayString = Game.preferences().getString("billingNotifyIds", null);
            TreeSet<String> set = new TreeSet<String>();
            // Stays null when nothing is stored or parsing fails; an empty stored array yields an
            // empty array instead.
            String[] retVal = null;
	    	if (jsonArrayString != null) { 
	            try {
	            	JSONArray jsonArray = new JSONArray(jsonArrayString);
	    	        // populate the set with the values from the array
	        		for ( int i = 0; i < jsonArray.length(); i++) {
	        			set.add(jsonArray.getString(i));
	        		}
	        		// copy the sorted ids into the result array
	        		retVal = new String[ set.size() ];
	        		int i = 0;
	        		for (String notifyId : set) {
	        			retVal[i++] = notifyId;
	        		}
	    		} catch (JSONException e) {
	    			
	    		}
	    	}
	        return retVal;
        }
    }
    
    /**
     * Sends the signed purchase data to the game server for redemption, or stores it in
     * preferences when the game isn't running or no observer is registered.
     * @param context the BillingService that received the purchase data
     * @param startId the start id of the billing service request
     * @param signedData the signed purchase data
     * @param signature the signature of the signed data
     */
    protected static void notifyServer(Context context, final int startId, final String signedData, final String signature) {
        // The BillingService is needed later to confirm delivered notifications, so any other
        // context is rejected up front.
        if (!(context instanceof BillingService)) {
            throw new IllegalStateException("Context must be BillingService");
        }
        
        final BillingService billingService = (BillingService) context;
        
        // Locks on the class, the same monitor register and unregister use, so the observer cannot
        // change between the null check and its capture below.
        synchronized (ResponseHandler.class) {
	        // Only the latest receipt is kept; a second deferred call overwrites the first,
	        // relying on the billing service to notify again.
	        if (!CCGameController.isGameRunning() || sPurchaseObserver == null) {
	        	// kick it down the road -- we'll get another notification
	        	Game.preferences().startEdit().putInt("addFundsStartId", startId).putString("addFundsSignedData", signedData).putString("addFundsSig", signature).commit();
	        } else {
    		
	    		ArrayList<Object> params = new ArrayList<Object>();
	    		params.add(signedData);
	    		// Only the signature is URL-encoded in the parameters; the combined string below
	    		// joins the raw signed data and raw signature with a comma.
	    		params.add(URLEncoder.encode(signature));
	    		StringBuilder sb = new StringBuilder();
	    		sb.append(signedData).append(',').append(signature);
	    				
	    		new CCCommand( "redeem", "inapppurchase.androidinapppurchase", params, true, sb.toString(), new CommandProtocol() {
	    			
	    			final BillingService mBillingService = billingService;
	    			// Captured now so the callbacks report to the observer that was registered
	    			// when the request was sent, even if it is unregistered later.
	    			final PurchaseObserver mPurchaseObserver = sPurchaseObserver;
	    			final int mStartId = startId;

	    			@SuppressWarnings("unchecked")
	    			@Override
	    			public void onCommandSuccess(CCCommandResponse response) {
	    				// Anything other than a map return value ends here without calling the
	    				// observer's onCommandSuccess.
	    				if( response == null || response.mReturnValue == null || !(response.mReturnValue instanceof HashMap<?, ?>) ) return;
						HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
						if( returnValue.get("delivered_notification_ids") != null && returnValue.get("delivered_notification_ids") instanceof ArrayList<?> ) {
							ArrayList<String> deliveredNotifications = (ArrayList<String>) returnValue.get("delivered_notification_ids");
							if( deliveredNotifications != null && !deliveredNotifications.isEmpty() ) {
								String[] notifyIds = new String[deliveredNotifications.size()];
								notifyIds = deliveredNotifications.toArray(notifyIds);
								JSONArray jsonArray = new JSONArray();
								for( String notifyId : notifyIds ) jsonArray.put(notifyId);
								Logger.logInfo(String.format("Confirming recipts with Google: %s",jsonArray.toString()));
								// Only notifications the server reports as delivered are
								// confirmed, so undelivered purchases will be notified again.
								mBillingService.confirmNotifications(mStartId, notifyIds);
							}
						}
						mPurchaseObserver.onCommandSuccess(response);
	    			}
	
	    			@Override
	    			public void onCommandError(CCCommandResponse response, String errorMessage, String requestType) {
	    				mPurchaseObserver.onCommandError(response, errorMessage, requestType);
	    			}
	    			
	    		});
	        }
        }
    }
}
