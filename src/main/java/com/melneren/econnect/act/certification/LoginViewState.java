package com.melneren.econnect.act.certification;

/**
 * Login View States Enum
 * 
 * 
 */
enum LoginViewState {
	/**
	 * Login screen counterpart of ViewState. The dialog listeners restore UPDATING_HIDE.
	 */
	INITIAL, UPDATING_SHOW, UPDATING_HIDE
}
