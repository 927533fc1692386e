/*
 * Holds a tag plus an appointment time in Long and String forms, which the class never keeps in
 * agreement.
 */
package com.obnonex.passenger.event

class HomeViewEvent(val tag: String, val appointTimeInMillis: Long, val appointTime: String)
