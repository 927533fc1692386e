package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.AddressResponse

/**
 * The common address list: it is given the whole list, told when an address was deleted or made
 * default (so it reloads), and told when the list could not be loaded.
 */
interface ICommonAddressUI : IUI {
    fun setAddressList(list: List<AddressResponse.AddressDetailBean>)
    fun onAddressChanged()
    /**
     * Called in place of setAddressList when loading fails; both headers are still shown.
     */
    fun onGetAddressFailed()
}
