/*
 * Empty UI contract for the rating view, adding nothing to IViewUi.
 */
package com.obnonex.passenger.order.detail.view.appraiseorderview

import com.obnonex.passenger.main.view.base.IViewUi

interface IAppraiseOrderUI : IViewUi{}
