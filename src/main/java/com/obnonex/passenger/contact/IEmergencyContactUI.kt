package com.obnonex.passenger.contact

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.EmergencyContactResponse

/**
 * The emergency contact screen as EmergencyContactPresenter drives it.
 */
interface IEmergencyContactUI : IUI {

    /** Loads the list again, as after an add or a delete. */
    fun refreshData()

    /** The contacts the server holds, in its order. */
    fun getListSucceed(list: List<EmergencyContactResponse>)

    /**
     * Called when loading the list fails; no error detail is passed.
     */
    fun getListFailed()
}
