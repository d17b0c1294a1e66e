/*
 * Selects the progress-bar and button setup that UserAgreementActivity.setViewState applies.
 */
package com.melneren.econnect.act.certification;

/**
 * ViewState Enum
 * 
 * 
 */
enum ViewState {
	INITIAL, UPDATING_SHOW, UPDATING_HIDE
}
