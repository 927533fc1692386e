/*
 * Presenter contract: receives its hosting activity and UI before any use.
 */
package com.obnonex.passenger.main.view.base

import com.dorvivia.library.app.BaseActivity

interface IViewPresent {
    fun <T : IViewUi> initUi(activity: BaseActivity, ui: T)
}
