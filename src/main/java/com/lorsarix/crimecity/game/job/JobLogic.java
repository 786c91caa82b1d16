package com.lorsarix.crimecity.game.job;

import android.app.Activity;

import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.CCJobResult;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.JobReq;
import com.lorsarix.crimecity.dialog.CCCantAttackRobDialog;
import com.lorsarix.crimecity.dialog.OutOfEnergyDialog;
import com.lorsarix.crimecity.dialog.OutOfStaminaDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs one map job as two parallel halves, the server command and the job animation, and finishes
 * the job only once both have reported back.
 */
public abstract class JobLogic implements CommandProtocol
{
    protected final JobExecutor mExecutor;
    protected final Activity    mActivity;

    protected CCMapJob mMapJob;
    protected volatile boolean mResponseReceived;
    protected volatile boolean mAnimationFinished;
    protected volatile boolean mCommandError = false;

    private volatile CCAbstractActionResult mResult;
    private final Lock mLock;
    private boolean mJobCompleted;
    private volatile JobAnimator mJobAnimator;
    private CCCantAttackRobDialog mCantAttackRobDialog;


    protected JobLogic(final Activity ctx, final JobExecutor executor)
    {
        this.mExecutor = executor;
        this.mActivity = ctx;
        this.mLock = new ReentrantLock();
        mJobAnimator = new JobAnimator();
    }

    /*
     * Use child class specific math to come up with consumer
     * result to be passed back to the server for judgement.
     */
    protected abstract CCJobResult applyPreResults(CCMapJob pJob, final List<CCMissingJobRequirement> pRequiredItems);

    /*
     * Server results have come back, child class can now
     * figure out what it needs from them.
     */
    protected void applyPostResults(final CCAbstractActionResult result)
    {
    	//Only updates the UI after the reward and other media effects have been shown.
    	mJobAnimator.afterFinishJobAnimation();
    }

    /**
     * Send the job command to the server.
     *
     * @param mapJob
     * @param pRequiredItems
     * @param consumerResult
     */
    protected abstract void sendCommand(CCMapJob mapJob, final List<CCMissingJobRequirement> pRequiredItems, CCJobResult consumerResult);

    /**
     * Check if the player must purchase items before performing the job.
     *
     * @param mapJob
     *            - job to perform
     */
    protected abstract boolean requiresPurchases(CCMapJob mapJob);

    /**
     * Extract the action result from the response
     *
     * @param response
     */
    protected abstract CCAbstractActionResult extractResult(CCCommandResponse response);

    /**
     * Execute a new job.
     *
     * @param pCCMapJob
     *            - a new job from the map
     */
    public void execute(final CCMapJob pCCMapJob) {
        // save the job for further processing
    	install(pCCMapJob);

        // check if canPerform perform now
        if (canPerform()) {
            // check if user needs to purchase items
            if (!requiresPurchases(pCCMapJob))
                perform(pCCMapJob, null);
        }
        // otherwise abort
        else {
            // A failed check clears every queued job, not just this one.
            abort();
        }
    }

    /**
     * pRequiredItems is null when nothing had to be bought; otherwise it lists the items just
     * purchased for this job.
     */
    protected void perform(final CCMapJob pCCMapJob, final List<CCMissingJobRequirement> pRequiredItems)
    {
        if (pRequiredItems != null)
        {
            // add floating text for items purchased
            JobFloatyText.renderPurchasedItems(pCCMapJob, pRequiredItems, mActivity);
        }
        // animate item job
    	mJobAnimator.animate(pCCMapJob, this);

        // perform job
        final CCJobResult consumerResult = applyPreResults(pCCMapJob, pRequiredItems);
        // The animation is started before the command goes out, so either half may finish first.
        sendCommand(pCCMapJob, pRequiredItems, consumerResult);
    }

    /**************************************/
    /*		CANCELLABLE JOB				  */
    /**************************************/
    @Override
    public void onCommandSuccess(final CCCommandResponse response)
    {
    	mCommandError = false;

        // Skip the response if one has already been received for this job
        if (mResponseReceived == false)
        {
            final CCAbstractActionResult result = extractResult(response);
            onCommandSuccess(result);
        }
    }

    /**
     * Records the result before raising mResponseReceived, so onTaskComplete never sees the flag
     * set while the result is still missing.
     */
    protected void onCommandSuccess(final CCAbstractActionResult result)
    {
        mResult = result;
        mCommandError = false;
        mResponseReceived = true;
        onTaskComplete();
    }

    /**************************************/
    /*			 COMMAND		*/
    /**************************************/
    @Override
    public void onCommandError(final CCCommandResponse response,
    		String errorMessage, String title)
    {
    	mCommandError = true;
        mResponseReceived = true;
        onTaskComplete();
    }

    public void onAnimationComplete()
    {
        // stop animating
    	mAnimationFinished = true;
        onTaskComplete();
    }

    /**
     * Called from the response, error and animation callbacks, which may arrive on different
     * threads; the lock makes the two completion flags and the error flag read as one consistent
     * snapshot.
     */
    private void onTaskComplete()
    {
    	boolean isFinished;
    	boolean isError;

    	mLock.lock();
    	// Only the first callback to see both flags set claims the job, so the completion work
    	// below runs once per job, provided install() reset the flags first.
    	isFinished = mResponseReceived && mAnimationFinished && !mJobCompleted;
    	if (isFinished)
    		mJobCompleted = true;
    	isError = mCommandError;
    	mLock.unlock();

    	//If both observable returns, handles the object.
		if (isFinished)
		{
			//Do not apply post results when error, just clear the queue.
			if (isError)
			{
				//Handles the jobs error.
				mJobAnimator.afterFinishJobAnimation();
				// The dialog is built and shown on the UI thread because this callback may arrive
				// on a network or render thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCantAttackRobDialog = new CCCantAttackRobDialog(mActivity,
								null, 0);
						mCantAttackRobDialog.show();

						//Clear the jobs queue after the dialog appears.
						mExecutor.clearJobs();
					}
				});
			} else {
				// A successful response can still carry no result; the executor and tutorial are
				// notified anyway so the queue keeps moving.
				if (mResult != null) {
					// drop loot
				    JobLootHandler.dropLoot(mResult);

					// render
					JobFloatyText.renderRewards(mMapJob, mResult, mActivity);

					// apply
					applyPostResults(mResult);
				}

				// notify executor to perform next job
				mExecutor.onJobComplete(mMapJob);

				// check tutorial
				Tutorial.getInstance().onJobComplete(mMapJob);
			}
		}
    }

    /**************************************/
    /*		EXTERNAL CANCEL TRIGGER		*/
    /**************************************/
    public void abort()
    {
    	mExecutor.clearJobs();
    }
    /**************************************/
    /*               CHECKS			*/
    /**************************************/
    protected boolean canPerform()
    {
        // Returns false without a dialog when there is no active player or no installed job.
        boolean result = false;
        final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
        if (activePlayer != null && mMapJob != null) {
            if (mMapJob.mEnergyRequired > activePlayer.getEnergy())
            {
            	if(mMapJob.mEnergyRequired > activePlayer.getMaxEnergy())
            	{
            		OutOfEnergyDialog outofenergy = new OutOfEnergyDialog(mActivity);
            		outofenergy.show();
            	}
            	else
            	{
            		OutOfEnergyDialog outofenergy = new OutOfEnergyDialog(mActivity);
            		outofenergy.show();
            	}

                // The target is held by a reference that may already be cleared, so it is checked
                // for null before it is unselected.
                final CCMapObject mapObject = mMapJob.mJobTarget.get();
                if (mapObject != null) {
                    mapObject.unselect();
                    mapObject.setTint(false);
                }
                abort();
            }
            else if (mMapJob.mStaminaRequired > activePlayer.getStamina())
            {
            	OutOfStaminaDialog outofstamina = new OutOfStaminaDialog(mActivity);
            	outofstamina.show();
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks if the player has adequate items to perform this job.
     *
     * @param pMapJob
     * @return TRUE if the items are available, and FALSE if not.
     */
    public boolean isPlayerItemsAvailable(CCMapJob pMapJob)
    {
    	final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
    	boolean result = true;

    	// check requirements
    	final List<JobReq> requirements = Game.data().getList(JobReq.class, new Criteria(CrimeCityContent.DbJobReq.COLUMNS.JOB_ID, pMapJob.mId));
    	for (JobReq requirement : requirements)
    	{
    		// check if player does not have this item
    		final int quantity = player.getItemQuantity(requirement.mItemId);
    		if (requirement.mQuantity > quantity)
    		{
    			// not enough of this item to perform the job
    			result = false;
    			break;
    		}
    	}

    	return result;
    }

    /**
     * Retrieves list of item requirements that the player does not have.
     *
     * @param pMapJob
     */
    public ArrayList<CCMissingJobRequirement> getMissingRequiredItems(CCMapJob pMapJob)
    {
    	final CCActivePlayer serverPlayer = CCGameInformation.getInstance().mActivePlayer;

    	// check requirements
    	final List<JobReq> requirements = Game.data().getList(JobReq.class, new Criteria(CrimeCityContent.DbJobReq.COLUMNS.JOB_ID, pMapJob.mId));
    	final ArrayList<CCMissingJobRequirement> reqs = new ArrayList<CCMissingJobRequirement>(requirements.size());
    	for (JobReq requirement : requirements)
    	{
    		// check if player does not have this item
    		final int playerQuantity = serverPlayer.getItemQuantity(requirement.mItemId);
    		if (requirement.mQuantity > playerQuantity)
    		{
    			// record the missing quantity
    		    final CCMissingJobRequirement jobReq = new CCMissingJobRequirement(requirement.mItem, playerQuantity, requirement.mQuantity);
    			reqs.add(jobReq);
    		}
    	}

        return (reqs);
    }

    /**
     * Must be reset after every job.
     */
    public abstract void reset();

    /**
     * Must run before each job so that flags left over from the previous job cannot finish this
     * one early.
     */
    private void install(CCMapJob pMapJob)
    {
        mMapJob = pMapJob;
    	mResponseReceived = false;
    	mAnimationFinished = false;
    	mLock.lock();
    	mJobCompleted = false;
    	mLock.unlock();
    }
}
