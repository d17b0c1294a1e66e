/*
 * Validation outcomes: OK, an encoding error or a length error.
 */
package com.melneren.econnect.generic;

public enum ValidationResult {

	OK, ENCODING_ERROR, LENGTH_ERROR
}
