/*
 * Lets the user pick a trip's start or end point from home, company, past points or a keyword
 * place search, then posts the choice on the event bus and closes. The intent says which point is
 * wanted; an end-point pick needs the start point from the intent, is saved as a history point
 * through the presenter, and is posted together with that start. The presenter fills in home and
 * company through setHomeOffice and past points through setHistoryPointList. Typing swaps the list
 * for place search results, and clearing the text brings the history points back.
 */
package com.obnonex.passenger.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.AddressInfo
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.bean.response.HistoryPointResponse
import com.obnonex.passenger.event.RefreshAddressEvent
import com.obnonex.passenger.event.StartOrEndPointEvent
import kotlinx.android.synthetic.main.activity_select_start_or_end_point.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * 选择上车点或下车点：家、公司、历史下车点和搜索结果。选中的上车点以 AddressInfo 发出，
 * 选中的下车点连同上车点以 StartOrEndPointEvent 发出
 */
class SelectStartOrEndPointActivity : BaseMVPActivity<SelectStartOrEndPointActivityPresenter>(), ISelectStartOrEndPointActivityUI,
        TextWatcher, PoiSearch.OnPoiSearchListener {

    /** The history points as received; they show again when the search text is cleared. */
    var mList: List<*>? = null
    /**
     * Read from the intent, defaulting to true when the extra is absent.
     */
    private var isStartPoint = true
    /**
     * Start point that an end-point pick is paired with; onCreateExecute leaves early for an
     * end-point page without one.
     */
    private var startPointInfo: AddressInfo? = null
    /**
     * Null until setHomeOffice finds a match; tapping home while null opens the address page
     * instead.
     */
    private var home: AddressResponse.AddressDetailBean? = null
    private var company: AddressResponse.AddressDetailBean? = null
    /**
     * Shows history points, or during a search the place results turned into the same row type.
     */
    private val mAdapter = HistoryPointAdapter(R.layout.item_select_address, null)

    override fun getLayoutId(): Int = R.layout.activity_select_start_or_end_point

    override fun getUI(): IUI = this

    override fun createPresenter(): SelectStartOrEndPointActivityPresenter = SelectStartOrEndPointActivityPresenter()

    override fun getPageName(): String = SelectStartOrEndPointActivity::class.java.simpleName

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        isStartPoint = intent.getBooleanExtra(IS_START_POINT, true)
        startPointInfo = intent.getSerializableExtra(START_POINT_INFO) as AddressInfo?
        // An end point needs a start point to pair with, so without one the start picker comes first.
        if (!isStartPoint && startPointInfo == null) {
            startForStartPoint(this, null)
            // This page closes right after starting the start-point picker, so it is never shown
            // without a start point.
            finish()
            return
        }
        et_search.setHint(if (isStartPoint) R.string.address_search_start else R.string.address_search_end)
        et_search.addTextChangedListener(this)
        tvCancel.setOnClickListener(this)
        ll_home.setOnClickListener(this)
        ll_company.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        // A row tap sends the row's two text fields and its coordinates, which rows keep as
        // strings and are parsed to doubles here.
        mAdapter.setOnItemClickListener { _, _, position ->
            val point = mAdapter.data[position]
            choose(point.address, point.addressPoi, point.latitude.toDouble(), point.longitude.toDouble())
        }
        // Both loads are independent; each result fills its own part of the page whenever it
        // arrives.
        presenter.getAddress()
        presenter.getHistoryPointList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> finish()
            R.id.ll_home -> chooseCommonAddress(home)
            R.id.ll_company -> chooseCommonAddress(company)
        }
    }

    /** Without a home or company address the user is sent to set one. */
    private fun chooseCommonAddress(address: AddressResponse.AddressDetailBean?) {
        if (address == null) {
            CommonAddressActivity.launch(this, true)
            return
        }
        // The address's poi name goes in as the main address and its detail as the detail text.
        choose(address.addressPoi, address.addressDetail, address.addressLat.toDouble(), address.addressLon.toDouble())
    }

    private fun choose(address: String, detailAddress: String, lat: Double, lng: Double) {
        if (isStartPoint) {
            EventBus.getDefault().post(AddressInfo(address, detailAddress, lat, lng))
        } else {
            // Cannot be null here, since onCreateExecute returns before any UI is set up when an
            // end-point page has no start point.
            val start = startPointInfo!!
            // The chosen end point is saved as history before the event is posted.
            presenter.insertHistoryPoint(address, detailAddress, lat.toString(), lng.toString())
            EventBus.getDefault().post(StartOrEndPointEvent(start.address, start.detailAddress, start.lat, start.lng,
                    address, detailAddress, lat, lng))
        }
        // The page closes after every choice, start or end.
        finish()
    }

    /** Of several addresses of a type the default one is taken; none is taken if none is default. */
    override fun setHomeOffice(list: List<AddressResponse.AddressDetailBean>) {
        home = pick(list, ChooseCommonAddressActivity.TYPE_HOME)
        company = pick(list, ChooseCommonAddressActivity.TYPE_COMPANY)
        tvHomeName.text = home?.addressPoi ?: getString(R.string.address_set_home)
        tvCompanyName.text = company?.addressPoi ?: getString(R.string.address_set_company)
    }

    /**
     * Takes the first default address of the type, else the only one of that type; e.g. two
     * company addresses with none default give null, while one non-default address is still taken.
     */
    private fun pick(list: List<AddressResponse.AddressDetailBean>, type: Int): AddressResponse.AddressDetailBean? {
        val ofType = list.filter { it.addressType.toInt() == type }
        return ofType.firstOrNull { it.isDefault() == "1" } ?: ofType.singleOrNull()
    }

    override fun setHistoryPointList(list: List<HistoryPointResponse>) {
        mList = list
        // History arriving while search text is present is stored but not shown, so search results
        // stay on screen.
        if (et_search.text.isNullOrBlank()) {
            mAdapter.setNewData(list)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /** A blank search text clears the search results and brings back the history points. */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val keyword = s.toString().trim()
        if (keyword.isEmpty()) {
            // Turns off the empty view while history shows, so an empty history leaves a blank
            // list instead of the no-result view.
            mAdapter.isUseEmpty(false)
            // mList is typed List<*>, so filtering by type turns it back into history rows; it is
            // null until the history has loaded.
            mAdapter.setNewData(mList?.filterIsInstance<HistoryPointResponse>())
            return
        }
        // Each text change starts a new asynchronous keyword search for up to 10 places; results
        // arrive in onPoiSearched.
        val query = PoiSearch.Query(keyword, "", "")
        query.pageSize = 10
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /** A failed search shows as no result. A result arriving after the text was cleared is dropped. */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // Checked again because the text may have been cleared while the search ran.
        if (et_search.text.isNullOrBlank()) {
            return
        }
        val pois = if (rCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null) poiResult.pois else emptyList<PoiItem>()
        // The no-result view is set only for searches, not for the history list.
        mAdapter.setEmptyView(R.layout.layout_empty_view_no_search_result)
        mAdapter.setNewData(pois.map {
            // Each place becomes a history row of title, snippet and coordinates as strings, so a
            // tap on a search row is handled like a tap on a past point.
            HistoryPointResponse(it.title, it.snippet, it.latLonPoint.latitude.toString(), it.latLonPoint.longitude.toString())
        })
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
    }

    /**
     * Reloads home and company so their labels follow changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshAddressEvent) {
        presenter.getAddress()
    }

    companion object {
        private const val IS_START_POINT = "isStartPoint"
        private const val START_POINT_INFO = "startPointInfo"

        fun startForStartPoint(activity: Activity, startPointInfo: AddressInfo?) {
            start(activity, true, startPointInfo)
        }

        fun startForEndPoint(activity: Activity, startPointInfo: AddressInfo?) {
            start(activity, false, startPointInfo)
        }

        /**
         * The start point goes in as a Serializable extra and may be null; onCreateExecute reads
         * it back the same way.
         */
        private fun start(activity: Activity, isStartPoint: Boolean, startPointInfo: AddressInfo?) {
            val intent = Intent(activity, SelectStartOrEndPointActivity::class.java)
            intent.putExtra(IS_START_POINT, isStartPoint)
            intent.putExtra(START_POINT_INFO, startPointInfo as Serializable?)
            activity.startActivity(intent)
        }
    }
}
