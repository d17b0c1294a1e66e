/*
 * Records which request UserAgreementActivity is waiting on, so onUpdateError can choose how to
 * handle an error.
 */
package com.melneren.econnect.act.certification;

enum ProcState {
	INITIAL, UPDATING_SUBSCRIBE, UPDATING_CANBT_ACTIVATION, FINISHED
}
