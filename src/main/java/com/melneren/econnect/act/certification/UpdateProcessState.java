/*
 * Progress states of the update steps; SplashHandler opens the next screen only at FINISHED.
 */
package com.melneren.econnect.act.certification;

enum UpdateProcessState {
   INITIAL,
   UPDATING_AUTHENTICATION,
   UPDATING_AUTHENTICATION_ERROR,
   UPDATING_INITIALIZATION_DATA,
   UPDATING_INITIALIZATION_DATA_ERROR,
   FINISHED
}
