package com.melneren.econnect.act.chargingstation;

/**
 * Updating State.
 */
enum UpdateState {INITIAL, UPDATING_SHOW, UPDATING_HIDE}
