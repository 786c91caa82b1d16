package com.lorsarix.crimecity.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {

  private static final int BUTTON_ALPHA_DISABLED = 125;

  private static final int BUTTON_ALPHA_ENALBLED = 255;


  /**
   * Enable is easy, just set enabled to view. But to diable the view, we need to make the view gray somehow. this
   * method uses many techiques depending on the type of the view.
   * 
   * @param view
   * @param enable
   */
  public static void enableView(final View view, final boolean enable) {
    view.setEnabled(enable);

    // 125 of 255 is roughly half opacity for disabled views.
    final int alpha = enable ? ViewUtil.BUTTON_ALPHA_ENALBLED : ViewUtil.BUTTON_ALPHA_DISABLED;

    if (view instanceof ImageView) {
      ((ImageView) view).setAlpha(alpha);
    } else if (view instanceof TextView) {
      ((TextView) view).setTextColor(((TextView) view).getTextColors().withAlpha(alpha));
    } else { // apply alpha animation to make other views disabled
      // Example: 125 / 255 gives about 0.49; the animation from and to that value with zero
      // duration and fill-after just holds that opacity.
      final float alphaFloat = (float) alpha / 255;
      final AlphaAnimation alphaAniamtion = new AlphaAnimation(alphaFloat, alphaFloat);
      alphaAniamtion.setDuration(0);
      alphaAniamtion.setFillAfter(true);
      view.startAnimation(alphaAniamtion);
    }
  }

}
