package com.solrodor.devices

/**
 * A tracker whose clock is set from the phone.
 */
interface TimeSynchronized {
    fun synchronizeTime()
}
