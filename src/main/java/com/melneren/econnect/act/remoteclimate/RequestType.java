/*
 * Six request kinds: add, edit or delete, each either one-time or repeating.
 */
package com.melneren.econnect.act.remoteclimate;

enum RequestType {
    REQUEST_ADD_ONETIME, REQUEST_ADD_REPEAT, REQUEST_EDIT_ONETIME,
    REQUEST_EDIT_REPEAT, REQUEST_DEL_ONETIME, REQUEST_DEL_REPEAT
}
