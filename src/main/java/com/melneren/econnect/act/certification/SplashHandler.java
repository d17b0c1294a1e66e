/*
 * Handler that ends the splash phase of SplashActivity: on a message it marks splashState FINISHED
 * and, when procState is also FINISHED and a nextIntent is set, starts that intent and finishes
 * the splash screen.
 */
package com.melneren.econnect.act.certification;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melneren.econnect.generic.AppLog;

class SplashHandler extends Handler {
   final SplashActivity activity;

   SplashHandler(SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mHandler.handleMessage ---------->>>");

      AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + "FLG:" + this.activity.destroyed);
      // Once the activity's destroyed flag is true, the message is ignored, so a late message
      // cannot start another screen.
      if (!this.activity.destroyed) {
         // The activity changed below is the one in msg.obj; the constructor's reference is used
         // only for the destroyed check.
         SplashActivity splashActivity = (SplashActivity) msg.obj;

         AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mSplashState=" + splashActivity.splashState.toString());
         AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mProcState=" + splashActivity.procState.toString());

         splashActivity.splashState = SplashState.FINISHED;
         // With procState at, say, UPDATING_AUTHENTICATION, only splashState changes and no screen
         // is started.
         if (splashActivity.procState == UpdateProcessState.FINISHED && splashActivity.nextIntent != null) {
            splashActivity.nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splashActivity.startActivity(splashActivity.nextIntent);
            splashActivity.finish();
         }

         AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mSplashState=" + splashActivity.splashState.toString());
         AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mProcState=" + splashActivity.procState.toString());
         AppLog.logInfo("EVPHV_UI", SplashActivity.logTag + " mHandler.handleMessage <<<----------");
      }
   }
}
