/*
 * Stages of an authentication update and an initialization-data update, each with its own error
 * stage, followed by a finished stage.
 */
package com.melneren.econnect.act.certification;

/**
 * AuthenticationState Enum
 * 
 * 
 */
enum AuthenticationState {
	INITIAL, UPDATING_AUTHENTICATION, UPDATING_AUTHENTICATION_ERROR, UPDATING_INITIALIZATION_DATA, UPDATING_INITIALIZATION_DATA_ERROR, FINISHED
}
