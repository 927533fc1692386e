/*
 * Supplies a Runnable whose run does nothing; only this module can construct it.
 */
package com.obnonex.passenger.pay

/**
 * 空操作
 */
class NoOpRunnable internal constructor() : Runnable {
    override fun run() {}
}
