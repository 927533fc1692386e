/*
 * Base presenter holding the activity and UI given by initUi. getUI, activity and their aliases
 * throw until initUi runs.
 */
package com.obnonex.passenger.main.view.base

import com.dorvivia.library.app.BaseActivity

abstract class BaseViewPresent<U : IViewUi> : IViewPresent {
    private var mUI: U? = null
    private var mActivity: BaseActivity? = null

    protected fun getUI(): U = mUI!!

    protected val activity: BaseActivity
        get() = mActivity!!

    /** getUI and activity under the other names the subclasses call them by. */
    protected val ui: U
        get() = getUI()

    protected fun ui(): U = getUI()

    protected fun activity(): BaseActivity = activity

    override fun <T : IViewUi> initUi(activity: BaseActivity, ui: T) {
        this.mActivity = activity
        // Generics are erased, so this cast is unchecked, and a wrong UI type fails only when it
        // is used.
        this.mUI = ui as U
    }
}
