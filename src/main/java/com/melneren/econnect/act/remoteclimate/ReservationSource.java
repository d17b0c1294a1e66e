/*
 * Enum of three constants with no fields or methods of its own.
 */
package com.melneren.econnect.act.remoteclimate;

public enum ReservationSource {
    FROM_ADD_RESERVATION,
    FROM_FAILED,
    FROM_ADD_BUTTON
}
