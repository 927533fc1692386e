/*
 * The callbacks UserInfoPresenter uses to deliver dictionary data and the loaded profile, and to
 * signal that a save finished.
 */
package com.obnonex.passenger.user.userinfo

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.DictionaryResponse
import com.obnonex.passenger.bean.response.ProfileResponse

interface IUserInfoUI : IUI {
    fun setData(data: DictionaryResponse)
    fun getProfileSuccess(data: ProfileResponse)
    fun setProfileSuccess()
}
