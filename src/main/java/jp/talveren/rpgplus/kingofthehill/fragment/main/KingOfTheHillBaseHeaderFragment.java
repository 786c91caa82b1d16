/*
 * Binds the countdown header shared by the king-of-the-hill screens. bindHeader finds the timer
 * view and points it at the end of the running hottime or of the whole event. In hottime mode it
 * also swaps the title and background and plays a looping fire animation. onStart and onStop start
 * and stop the ticking, so bindHeader must run before onStart for the timer to tick on first
 * display. At zero the timer sends, through the static sendBroadcast, the same war_updated local
 * broadcast that UplinkManager sends.
 */
package jp.talveren.rpgplus.kingofthehill.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.kingofthehill.data.Hottime;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.Game;
import unnamed.KingHillState;
import unnamed.ResourceLookup;

@Instrumented
public abstract class KingOfTheHillBaseHeaderFragment extends Fragment implements TraceFieldInterface {
    /**
     * Suffixes appended to "fire_wide" to form the drawable names of the animation frames, in play
     * order; their count also sets each frame's duration.
     */
    private static final int FIRE_FRAME_SUFFIXES[] = {
        2, 3, 4, 5, 6
    };
    /**
     * Built on the first hottime bind and reused by later binds on the same instance.
     */
    private AnimationDrawable fireAnimation;
    private FormattingTimerTextView timerView;
    
    /**
     * Holds the fragment only weakly, so a timer that outlives the fragment does not keep it in
     * memory; once the fragment is collected, time-up does nothing.
     */
    static final class FragmentTimeUpListener implements TimerTextView.OnTimeUpListener {

        public final void onTimeUp()
        {
            KingOfTheHillBaseHeaderFragment fragment = (KingOfTheHillBaseHeaderFragment)fragmentRef.get();
            if(fragment != null)
            {
                KingOfTheHillBaseHeaderFragment.sendBroadcast("jp.talveren.kingofthehill.war_updated");
                return;
            } else
            {
                return;
            }
        }

        WeakReference fragmentRef;

        public FragmentTimeUpListener(KingOfTheHillBaseHeaderFragment fragment)
        {
            fragmentRef = new WeakReference(fragment);
        }
    }


    public KingOfTheHillBaseHeaderFragment()
    {
    }

    public void onStart()
    {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        if(timerView != null)
        {
            timerView.startTicking(1000);
        }
    }

    public void onStop()
    {
        ApplicationStateMonitor.getInstance().activityStopped();
        super.onStop();
        if(timerView != null)
        {
            timerView.stopTicking();
        }
    }

    public final void bindHeader(View root, boolean isHottime)
    {
        timerView = (FormattingTimerTextView)root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        KingHillState state = KingHillState.getInstance();
        long eventEnd;
        if(isHottime)
        {
            // first hottime that is currently running
            Hottime activeHottime = null;
            Iterator hottimeIterator = state.hottimes.iterator();
            // The loop stops at the first hottime whose window contains the current time by the
            // store's clock; later hottimes in the list are not checked.
            do
            {
                if(!hottimeIterator.hasNext())
                    break;
                Hottime hottime = (Hottime)hottimeIterator.next();
                if(Game.getStore().isNowBetween(hottime.startDate, hottime.endDate))
                    activeHottime = hottime;
            } while(activeHottime == null);
            eventEnd = activeHottime.endDate.getTime();
        } else
        {
            eventEnd = state.getEventEndTime();
        }
        timerView.setFixedFieldsNum(3);
        timerView.endTime=(eventEnd);
        timerView.timeUpListener=(new FragmentTimeUpListener(this));
        if(isHottime)
        {
            View normalTitle = root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "normal_title"));
            View hottimeTitle = root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hottime_title"));
            View hottimeBg = root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hottime_bg"));
            normalTitle.setVisibility(View.GONE);
            hottimeTitle.setVisibility(View.VISIBLE);
            hottimeBg.setVisibility(View.VISIBLE);
            ImageView fire = (ImageView)root.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "fire"));
            fire.setVisibility(View.VISIBLE);
            // A frame count of zero is treated like a missing animation, so frames are decoded
            // only when none are loaded yet.
            if(fireAnimation == null || fireAnimation.getNumberOfFrames() <= 0)
            {
                fireAnimation = new AnimationDrawable();
                fireAnimation.setOneShot(false);
                // With five suffixes this is 80*5/5 = 80 ms per frame, so one loop lasts 400 ms;
                // the integer division spreads that cycle across however many suffixes are listed.
                int duration = 80*5 / FIRE_FRAME_SUFFIXES.length;
                Resources resources = fire.getContext().getResources();
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of the default
                // ARGB_8888.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                int frameSuffixes[] = FIRE_FRAME_SUFFIXES;
                int frameCount = frameSuffixes.length;
                for(int i = 0; i < frameCount; i++)
                {
                    int suffix = frameSuffixes[i];
                                // For suffix 2 this decodes the drawable named "fire_wide2",
                                // looked up by name at run time through ResourceLookup.
                                BitmapDrawable b = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(resources, ResourceLookup.getResourceId(ResourceLookup.drawableClass, (new StringBuilder("fire_wide")).append(suffix).toString()), decodeOptions));
                    fireAnimation.addFrame(b, duration);
                }
            }
            fire.setBackgroundDrawable(fireAnimation);
            fire.setVisibility(View.VISIBLE);
            // AnimationDrawable.start does nothing while the animation is already running, so
            // stopping first makes every bind restart the loop from the first frame.
            fireAnimation.stop();
            fireAnimation.start();
        }
    }

    /**
     * Delivers only to receivers in this process; if the application context is not available yet,
     * the broadcast is dropped without error.
     */
    public static void sendBroadcast(String intentAction)
    {
        Context context = RPGPlusApplication.getAppContext();
        if(context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(intentAction);
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
