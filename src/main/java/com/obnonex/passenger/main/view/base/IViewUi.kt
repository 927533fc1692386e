/*
 * UI contract for presenters: a wait dialog and the backing layout.
 */
package com.obnonex.passenger.main.view.base

interface IViewUi {

    fun showWaitDialog()

    fun hideWaitDialog()

    fun getView(): RxLinearLayout
}
