/*
 * Lists the distinct causes reported when a device scan fails.
 */
package com.solrodor.devices

enum class ScanFailReason {
    NOT_CONFIGURED,
    NOT_RECOGNIZED,
    NO_BLUETOOTH,
    ILLEGAL_MAC,
    SCAN_ERROR
}
