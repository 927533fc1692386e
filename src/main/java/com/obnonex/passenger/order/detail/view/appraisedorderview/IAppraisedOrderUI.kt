/*
 * Empty UI contract for the rated-order view, adding nothing to IViewUi.
 */
package com.obnonex.passenger.order.detail.view.appraisedorderview

import com.obnonex.passenger.main.view.base.IViewUi

interface IAppraisedOrderUI : IViewUi{}
