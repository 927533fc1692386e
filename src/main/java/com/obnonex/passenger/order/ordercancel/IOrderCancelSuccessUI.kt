/*
 * Marks the order-cancel-success screen's UI type and adds no members to IUI.
 */
package com.obnonex.passenger.order.ordercancel

import com.dorvivia.library.app.mvp.IUI

interface IOrderCancelSuccessUI : IUI;
