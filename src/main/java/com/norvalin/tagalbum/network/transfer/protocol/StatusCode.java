/*
 * Result codes of a transfer exchange: success, or a reason for failure such as version mismatch,
 * denial or timeout.
 */
package com.norvalin.tagalbum.network.transfer.protocol;

public enum StatusCode {

    STATUS_OK,
    STATUS_VERSION_MISMATCH,
    STATUS_SERVER_NOT_READY,
    STATUS_ERROR_NETWORK,
    STATUS_PROTOCOL_ERROR,
    STATUS_SERVER_ERROR,
    STATUS_DENY,
    STATUS_RECEIVE_TIMEOUT,

}
