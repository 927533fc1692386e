/*
 * Declares an empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.obnonex.passenger.event

class QueryLastStatusEvent
