/*
 * Wraps one pay order creation request in a mutable, non-null property and holds nothing else.
 */
package com.obnonex.passenger.event

import com.obnonex.passenger.bean.request.CreatePayOrderRequest

class TestOrderCreatedEvent(var request: CreatePayOrderRequest)
