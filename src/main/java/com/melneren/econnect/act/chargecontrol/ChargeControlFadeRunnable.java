/*
 * Runnable that fades ChargeControl's left_col layout from full to 20% opacity over 500 ms, with
 * ChargeControl itself as the animation listener so it receives the fade's start and end
 * callbacks.
 */
package com.melneren.econnect.act.chargecontrol;

import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.melneren.econnect.R;
import com.melneren.econnect.generic.AppLog;

class ChargeControlFadeRunnable implements Runnable {
   final ChargeControl control;

   ChargeControlFadeRunnable(ChargeControl control) {
      this.control = control;
   }

   @Override
   public void run() {
      AppLog.logInfo("EVPHV_UI", "ChargeControl: delayDisplay() - run()");
      AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
      animation.setDuration(500L);
      animation.setAnimationListener(this.control);
      ((FrameLayout)this.control.findViewById(R.id.left_col)).startAnimation(animation);
   }
}
