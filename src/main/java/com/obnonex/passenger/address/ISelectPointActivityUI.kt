/*
 * View contract through which SelectPointActivityPresenter hands over the fetched address list
 * wrapped in AddressResponse.
 */
package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.AddressResponse

interface ISelectPointActivityUI : IUI {
    fun setHomeOffice(addressBean: AddressResponse)
}
