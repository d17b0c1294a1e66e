/*
 * Two view modes, RELOADBTN and INITIAL_VIEW, for the charge control screen.
 */
package com.melneren.econnect.act.chargecontrol;

enum ChargeControlViewMode {
   RELOADBTN,
   INITIAL_VIEW
}
