/*
 * Handler for SplashActivity that, for any message it receives, makes the LinearLayout carried in
 * the message's obj visible, logging entry and exit with the activity's log tag.
 */
package com.melneren.econnect.act.certification;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melneren.econnect.generic.AppLog;

class SplashCautionHandler extends Handler {
   final SplashActivity activity;

   SplashCautionHandler(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mCautionMsgHandler.handleMessage ---------->>>");
      // obj must hold a LinearLayout: another type fails this cast with ClassCastException, and a
      // null obj fails at setVisibility.
      LinearLayout view = (LinearLayout) msg.obj;
      view.setVisibility(View.VISIBLE);
      AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mCautionMsgHandler.handleMessage <<<----------");
   }
}
