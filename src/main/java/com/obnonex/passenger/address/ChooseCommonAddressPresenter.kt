/*
 * Saves a map POI as a common address and reports the outcome to the view and to EventBus
 * subscribers. saveHomeOffice sends the POI's snippet as the address, its title, and its
 * coordinates as strings. The request is bound to the view's lifecycle until destroy. The view
 * shows loading on start and clears it on either outcome. Success posts two events and then
 * releases the view, while failure only shows a toast.
 */
package com.obnonex.passenger.address

import com.amap.api.services.core.PoiItem
import com.dorvivia.library.app.mvp.BasePresenter
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.api.rx.bindUntilDestroy
import com.obnonex.passenger.event.ChooseCommonAddressEvent
import com.obnonex.passenger.event.RefreshAddressEvent
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ChooseCommonAddressPresenter : BasePresenter<IChooseCommonAddressUI>() {

    /**
     * addressType and isDefault are passed to saveAddress unchanged, so their meaning is set by
     * the API.
     */
    fun saveHomeOffice(poiItem: PoiItem, addressType: Int, isDefault: Int) {
        val address = poiItem.snippet
        val latitude = poiItem.latLonPoint.latitude.toString()
        val longitude = poiItem.latLonPoint.longitude.toString()
        ApiClient.getInstance().saveAddress(address, latitude, longitude, poiItem.title, addressType, isDefault)
                .bindUntilDestroy(view.getLifecycleProvider())
                .subscribe(object : BaseObserver<Void>() {
                    override fun onSuccessData(data: Void?) {
                        view.showEmpty()
                        // Both events are posted before view.release() is called.
                        EventBus.getDefault().post(ChooseCommonAddressEvent())
                        EventBus.getDefault().post(RefreshAddressEvent())
                        view.release()
                    }

                    override fun onStart(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onError(e: ApiException) {
                        view.showEmpty()
                        ToastUtil.showError(e.msg)
                    }
                })
    }


}
