package com.melneren.evphv.common.generic;

/**
 * The base of the records that hold data received from CAN-BT or the centre.
 */
public abstract class BaseRecord {
}
