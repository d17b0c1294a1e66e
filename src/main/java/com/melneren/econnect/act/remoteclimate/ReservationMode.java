/*
 * Four screen modes: adding or editing, each either one-time or repeating.
 */
package com.melneren.econnect.act.remoteclimate;

enum ReservationMode {
    ADD_ONETIME, ADD_REPEAT, EDIT_ONETIME, EDIT_REPEAT
}
