/*
 * View contract with separate setters for address detail beans and for history points, each taking
 * a whole list.
 */
package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.bean.response.HistoryPointResponse

interface ISelectStartOrEndPointActivityUI : IUI {
    fun setHomeOffice(list: List<AddressResponse.AddressDetailBean>)
    fun setHistoryPointList(list: List<HistoryPointResponse>)
}
