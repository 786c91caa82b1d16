/*
 * Singleton that runs the tutorial as a chain of numbered sections. Activity resume and pause
 * calls are passed on to the current section. Sections report progress through notifyComplete,
 * which saves selected steps to preferences and posts advanceRunnable on the handler. That
 * runnable completes the old section and creates the next one, id + 1. finish ends the tutorial,
 * clears state and notifies observers. notifyIncomplete ends the current section early and, after
 * TAP_MENU, jumps straight to CONGRATULATIONS.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Observable;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

public class TutorialManager
   extends Observable
{
   public static final String CLASS_SELECT = "Tutorial - Class Select";
   public static final String TAG = TutorialManager.class.getSimpleName();
   /**
    * Created eagerly when the class loads. Its constructor reads app resources and preferences at
    * that point.
    */
   private final static TutorialManager instance = new TutorialManager();
   public TutorialSection currentSection;
   /**
    * A weak reference, so the manager does not keep the activity from being collected. Code that
    * uses it checks get() for null.
    */
   public WeakReference<Activity> activityRef;
   private boolean finished;
   /**
    * Gates notifyComplete, notifyIncomplete, onLootDrop and the readying of new sections. Only
    * finish and the constructor set it.
    */
   public boolean active;
   /**
    * True from a notifyComplete until 100 ms after the advance runs.
    */
   public boolean advancing;
   public final Handler handler;
   private final Runnable advanceRunnable = new Runnable() {
      @Override
      public final void run()
      {
         // The previous section is always completed, even if no activity is available to host the
         // next one.
         TutorialSection prevSection = TutorialManager.this.currentSection;
         prevSection.onComplete();

         if( TutorialManager.this.activityRef != null && TutorialManager.this.activityRef.get() != null )
         {
            int nextSectionId = prevSection.sectionId + 1;
            // Ids are consecutive, so adding 1 moves to the next step. For example, HARVEST (16)
            // is followed by TAP_MENU (17).
            TutorialManager.this.currentSection = TutorialSection.createSection( nextSectionId );
            if( TutorialManager.this.currentSection != null && TutorialManager.this.active )
            {
               // The new section is readied only while the tutorial is active, and it activates
               // only if this activity matches its target.
               TutorialManager.this.currentSection.onActivityReady( TutorialManager.this.activityRef.get() );
            }
         }

         // advancing stays true for another 100 ms after the switch, which leaves a short window
         // after each step change.
         TutorialManager.this.handler.postDelayed( new Runnable() {
            @Override
            public final void run()
            {
               TutorialManager.this.advancing = false;
            }
         }, 100 );
      }
   };

   public static TutorialManager getInstance()
   {
      return instance;
   }

   private TutorialManager()
   {
      finished = false;
      active = false;
      advancing = false;
      handler = new Handler();
      // With the TUTORIAL_RESET resource flag set, the saved progress is overwritten with RESET
      // every time the manager is created.
      if( RPGPlusApplication.getAppContext().getResources().getBoolean( R.bool.TUTORIAL_RESET ) )
      {
         finished = false;
         active = false;
         saveCompletedSection( TutorialSection.RESET );
      }
   }

   public final void onActivityResume( Activity activity )
   {
      // The reference is replaced on every resume, so it always points at the most recently
      // resumed activity.
      activityRef = new WeakReference<Activity>( activity );
      if( currentSection != null )
      {
         currentSection.activateForActivity( activityRef.get() );
      }
   }

   public final void onActivityPause( Activity activity )
   {
      if( currentSection != null )
      {
         currentSection.deactivateForActivity( activity );
      }
   }

   public static int findSectionFromXp( long totalXP )
   {
      // For example, 0 XP gives START, 5 XP gives TAP_GOALS, and 10 or more gives HARVEST.
      // Negative XP also gives START.
      return totalXP >= 10 ? TutorialSection.HARVEST
                           : totalXP > 0 ? TutorialSection.TAP_GOALS
                                         : TutorialSection.START;
   }

   public void finish( boolean didComplete )
   {
      // Observers are told only after active and activityRef are cleared, so they see the tutorial
      // as already ended.
      finished = true;
      active = false;
      activityRef = null;
      setChanged();
      notifyObservers();
      if( didComplete )
      {
         DetectLogger.sendLogMessage( "Tutorial", "Tutorial - Completed" );
      }
   }

   public final boolean isTutorialComplete()
   {
      if( finished )
      {
         return true;
      }
      else
      {
         // If the manager has not finished, completion is read from the player's saved state.
         return GameState.getInstance().player.player.mIsTutorialComplete;
      }
   }

   public final boolean isPastFinishBuilding()
   {
      // True only past FINISH_BUILDING (23), that is, in CONGRATULATIONS or CHOOSE_CLASS. False
      // when no section exists.
      return currentSection != null && currentSection.isAfterSection( TutorialSection.FINISH_BUILDING );
   }

   public final void onLootDrop( ClickableMapObject lootObj )
   {
      String.format( "onLootDrop(%s)", lootObj );
      if( active )
      {
         // Marks every dropped loot object with a down arrow while the tutorial is active.
         lootObj.setAttachments( new int[]{ R.drawable.arrow_down_nuf_gl } );
         currentSection.isStepComplete();
      }
   }

   public static void onBackPressed( Activity activity )
   {
      String.format( "onBackPressed(%s)", activity );
      new ExitDialog( activity, true ).show();
   }

   public final void notifyComplete( int completedSectionId, Object source )
   {
      String.format( "notifyComplete(%d, %s)", completedSectionId, source );
      if( !active )
      {
         return;
      }

      // A report from any section other than the current one is ignored, so a late report from an
      // old section has no effect.
      if( currentSection != null && currentSection.isSection( completedSectionId ) )
      {
         int sectionId = currentSection.sectionId;
         // Only these steps are saved as progress. Other steps, when completed, are not written to
         // preferences.
         boolean shouldSave = sectionId == TutorialSection.START                  //
                              || sectionId == TutorialSection.MINI_MART_PICK_UP_LOOT//
                              || sectionId == TutorialSection.DAVIS_PICK_UP_LOOT  //
                              || sectionId == TutorialSection.VIEW_ATTACK_RESULT  //
                              || sectionId == TutorialSection.HARVEST             //
                              || sectionId == TutorialSection.FINISH_BUILDING     //
                              || sectionId == TutorialSection.CONGRATULATIONS     //
                              || sectionId == TutorialSection.CHOOSE_CLASS;
         if( shouldSave )
         {
            saveCompletedSection( completedSectionId );
         }
         // The logged number is the section id times 10. For example, HARVEST (16) is logged as
         // 160.
         DetectLogger.sendLogMessage( "Tutorial", String.format( "Tutorial - Step Completed - %d: %s", currentSection.sectionId * 10,
                                                                 currentSection.getSectionName() ) );

         if( TutorialSection.CHOOSE_CLASS == completedSectionId )
         {
            finish( true );
         }
         else if( !currentSection.complete )
         {
            advancing = true;
            // Removing any pending copy first means several reports before the handler runs cause
            // only one advance.
            handler.removeCallbacks( advanceRunnable );
            handler.post( advanceRunnable );
         }
      }
   }

   public final void notifyIncomplete( int incompleteSectionId, Object source )
   {
      String.format( "notifyIncomplete(%d, %s)", incompleteSectionId, source );
      if( !active )
      {
         return;
      }

      if( currentSection != null && currentSection.isSection( incompleteSectionId ) )
      {
         // The work is deferred to the handler, so the section is not completed inside its own
         // call.
         handler.post( new Runnable() {
            @Override
            public final void run()
            {
               TutorialManager.this.currentSection.onComplete();

               // Only sections after TAP_MENU (id above 17) are replaced, by CONGRATULATIONS. For
               // earlier ids, currentSection stays the section that just completed.
               if( currentSection.isAfterSection( TutorialSection.TAP_MENU ) )
               {
                  if( TutorialManager.this.activityRef != null && TutorialManager.this.activityRef.get() != null )
                  {
                     TutorialManager.this.currentSection = TutorialSection.createSection( TutorialSection.CONGRATULATIONS );
                     if( TutorialManager.this.currentSection != null && TutorialManager.this.active )
                     {
                        TutorialManager.this.currentSection.onActivityReady( TutorialManager.this.activityRef.get() );
                     }
                  }
               }
            }
         } );
      }
   }

   private static void saveCompletedSection( int sectionId )
   {
      // commit() writes synchronously, so the value is on disk before this returns.
      Game.getPrefsService().edit().putInt( "tutorialCompletedSection", sectionId ).commit();
   }

   public static int loadCompletedSection()
   {
      // Returns RESET when no progress has ever been saved.
      int completedSection = Game.getPrefsService().getInt( "tutorialCompletedSection", TutorialSection.RESET );
      return completedSection;
   }
}
