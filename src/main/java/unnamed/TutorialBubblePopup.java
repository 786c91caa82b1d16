/*
 * Popup window that shows tutorial message text at a screen corner. The style picks the layout and
 * the corner. showMessage puts the bubble on the activity's decor view, or keeps retrying every
 * 100 ms until that view has a window token or the activity starts finishing.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public final class TutorialBubblePopup
   extends PopupWindow
{
   /**
    * These three style values choose the layout and gravity in the constructor. Any other value is
    * treated like STYLE_BOTTOM.
    */
   public static final int STYLE_TOP_SHORT = 0;
   public static final int STYLE_TOP_TALL = 1;
   public static final int STYLE_BOTTOM = 2;

   /**
    * Top styles anchor to the top-right corner. The bottom style anchors to the bottom-left
    * corner.
    */
   private final int gravity;
   private final TextView textView;
   private final View anchorView;
   private final Activity activity;
   /**
    * Created with the popup, on the thread that builds it, and used only for the showMessage
    * retries.
    */
   private final Handler handler = new Handler();

   public TutorialBubblePopup( Activity activity, int bubbleStyle )
   {
      super( activity );
      this.activity = activity;

      int layout;
      switch( bubbleStyle )
      {
      case STYLE_TOP_SHORT:
         layout = R.layout.tutorial_frankie_bubble_1;
         gravity = Gravity.TOP | Gravity.RIGHT;
         break;
      case STYLE_TOP_TALL:
         layout = R.layout.tutorial_frankie_bubble_2;
         gravity = Gravity.TOP | Gravity.RIGHT;
         break;
      case STYLE_BOTTOM:
      default:
         layout = R.layout.tutorial_frankie_bubble_3;
         gravity = Gravity.BOTTOM | Gravity.LEFT;
         break;
      }

      // Inflated with no parent, so the popup window becomes its container.
      View contentView = LayoutInflater.from( activity ).inflate( layout, null, false );
      setContentView( contentView );
      // The decor view is only an anchor that supplies the window token, while gravity decides the
      // position.
      anchorView = activity.getWindow().getDecorView();
      // Matches the parent's width and wraps the content's height, so the bubble fills the screen
      // from side to side.
      setWidth( LayoutParams.MATCH_PARENT );
      setHeight( LayoutParams.WRAP_CONTENT );
      // The popup is not touchable, so it does not take touch events and taps reach the window
      // underneath.
      setTouchable( false );
      setBackgroundDrawable( null );
      textView = (TextView)contentView.findViewById( R.id.tv_frankie_bubble );
      // An animation style of -1 selects PopupWindow's default animation.
      setAnimationStyle( -1 );
   }

   public final void showMessage( final String message )
   {
      // The decor view has no window token until it is attached, and a popup cannot be shown
      // without one. Until then this retries every 100 ms, while the activity is not finishing.
      if( anchorView != null && anchorView.getWindowToken() != null )
      {
         // The 10, 10 offsets are measured inward from the corner that the gravity picks.
         showAtLocation( anchorView, gravity, 10, 10 );
         textView.setText( message );
      }
      else if( !activity.isFinishing() )
      {
         handler.postDelayed( new Runnable() {
            @Override
            public final void run()
            {
               showMessage( message );
            }
         }, 100 );
      }
   }
}
