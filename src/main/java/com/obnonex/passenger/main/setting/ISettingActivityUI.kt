package com.obnonex.passenger.main.setting

import com.dorvivia.library.app.mvp.IUI

/**
 * Implemented by the screen so the presenter can finish logout after its request completes.
 */
interface ISettingActivityUI : IUI {

    /**
     * Called from both the success and the error path of the logout request.
     */
    fun loginOutSuccess()

    /**
     * Called when the server has answered the update check and SettingActivity.setHaveUpdate holds
     * its answer.
     */
    fun onUpdateChecked()

}
