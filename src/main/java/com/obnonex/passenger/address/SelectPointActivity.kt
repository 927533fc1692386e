/*
 * Lets the passenger pick a destination for a trip that starts at an optional origin passed in
 * through launch. The screen shows saved history addresses read from preferences, plus home and
 * company shortcuts filled in by setHomeOffice once presenter.getAddress has been requested. When
 * an origin is set, tapping a history row, home or company posts a StartOrEndPointEvent carrying
 * the origin and the chosen destination, then finishes. Without an origin, those taps open
 * SelectStartOrEndPointActivity to pick a start point instead. setHomeOffice writes the address
 * lists and the chosen home and company, and onClick reads them, so a tap before any response only
 * asks for the addresses again.
 */
package com.obnonex.passenger.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.dorvivia.library.app.mvp.IUI
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.AddressInfo
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.event.MsgEventConfig
import com.obnonex.passenger.event.TextHolder
import com.obnonex.passenger.event.RefreshAddressEvent
import com.obnonex.passenger.event.StartOrEndPointEvent
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.activity_select_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class SelectPointActivity : BaseMVPActivity<SelectPointActivityPresenter>(), ISelectPointActivityUI {
    companion object {
        /**
         * The origin is stored under the "oriAddressInfo" extra, the same key onCreateExecute
         * reads back, and a null info is allowed.
         */
        fun launch(activity: Activity, info: AddressInfo?) {
            val intent = Intent(activity, SelectPointActivity::class.java)
            intent.putExtra("oriAddressInfo", info as Serializable?)
            activity.startActivity(intent)
        }
    }

    override fun getUI(): IUI = this


    /**
     * Stays null until the first setHomeOffice call, and onClick uses that to tell whether any
     * address response has arrived yet.
     */
    var mAddressBean: AddressResponse? = null
    /**
     * The company and home lists are cleared and rebuilt from each response, holding only entries
     * of their own address type.
     */
    private val companyList = mutableListOf<SectionEntity<AddressResponse.AddressDetailBean>>()
    private val homeList = mutableListOf<SectionEntity<AddressResponse.AddressDetailBean>>()
    /**
     * The company and home actually used for a trip; each stays null when several entries of its
     * type exist and none is marked default.
     */
    private var company: AddressResponse.AddressDetailBean? = null
    private var home: AddressResponse.AddressDetailBean? = null
    /**
     * Rows show the history addresses; the adapter starts with no data until onCreateExecute
     * supplies the parsed list.
     */
    private val mAdapter = object : BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.item_select_address, null) {
        override fun convert(helper: BaseViewHolder, item: AddressInfo) {
            helper.setText(R.id.tv_address, item.address)
                    .setText(R.id.tv_detail_address, item.detailAddress)
        }
    }
    /**
     * When null, every shortcut and history tap routes to start-point selection rather than
     * posting an event.
     */
    var oriAddressInfo: AddressInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_address
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        initView()
        // The cast accepts null, so launching without an origin leaves the current-address field
        // untouched.
        oriAddressInfo = intent.getSerializableExtra("oriAddressInfo") as AddressInfo?
        if (oriAddressInfo != null) {
            et_now_address.text = oriAddressInfo!!.address
        }
        et_now_address.setOnClickListener(this)
        et_want_address.setOnClickListener(this)
        // History is a JSON array of AddressInfo, and the TypeToken keeps the element type so Gson
        // builds AddressInfo objects rather than maps.
        val historyJson = DefaultPrefs.getInstance().getString("sp_key_history_address", "")
        val addressBeans = Gson().fromJson<ArrayList<AddressInfo>>(historyJson, object : TypeToken<ArrayList<AddressInfo>>() {}.type)
        mAdapter.setNewData(addressBeans)
        mAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        rl_title.setBackgroundColor(resources.getColor(R.color.c_33384d))
        iv_left.setImageResource(R.drawable.btn_back_white)
        tv_title.text = getString(R.string.point_select)
        tv_title.setTextColor(resources.getColor(R.color.white))
        tv_right.text = getString(R.string.appoint)
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.white))
        tv_right.setOnClickListener(this)
        ll_company.setOnClickListener(this)
        ll_home.setOnClickListener(this)
        recycler.layoutManager = LinearLayoutManager(this)
        // The listener reads oriAddressInfo at tap time, not when it is registered, so the value
        // set later in onCreateExecute is the one used.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (oriAddressInfo != null) {
                    // Arguments go origin first, then the tapped row's address, detail, lat and
                    // lng, and the two groups must stay in that order.
                    EventBus.getDefault().post(StartOrEndPointEvent(oriAddressInfo!!.address, oriAddressInfo!!.detailAddress, oriAddressInfo!!.lat, oriAddressInfo!!.lng,
                            mAdapter.data[position].address, mAdapter.data[position].detailAddress, mAdapter.data[position].lat, mAdapter.data[position].lng))
                    finish()
                } else {
                    SelectStartOrEndPointActivity.startForStartPoint(this@SelectPointActivity, oriAddressInfo)
                }

            }
        })
        mAdapter.bindToRecyclerView(recycler)
        recycler.adapter = mAdapter
        // The address request is made during view setup, so setHomeOffice may run any time after
        // the screen opens.
        presenter.getAddress()
    }

    override fun setHomeOffice(addressResponse: AddressResponse) {
        mAddressBean = addressResponse
        // Each response replaces the lists and the chosen addresses, so a refresh shows only what
        // it returned.
        homeList.clear()
        companyList.clear()
        home = null
        company = null
        for (item: AddressResponse.AddressDetailBean in addressResponse.list) {
            // Any addressType other than home or company is dropped from both lists.
            when (item.addressType.toInt()) {
                ChooseCommonAddressActivity.TYPE_HOME ->
                    //家
                    this.homeList.add(object : SectionEntity<AddressResponse.AddressDetailBean>(item) {})
                ChooseCommonAddressActivity.TYPE_COMPANY -> {
                    //公司
                    this.companyList.add(object : SectionEntity<AddressResponse.AddressDetailBean>(item) {})
                }
            }
        }
        //公司地址， 判断默认设置的地址
        if (companyList.isNotEmpty()) {
            // With exactly one entry it is used whether or not it is marked default.
            if (companyList.size == 1) {
                //设置一个公司地址
                tvCompanyName.text = companyList[0].t.addressPoi
                company = companyList[0].t
            } else {
                //设置了多个公司地址：判断是否有默认选择的地址
                companyList.forEachIndexed { _, companyBeanSectionEntity ->
                    if (companyBeanSectionEntity.t.isDefault().toInt() == 1) {
                        tvCompanyName.text = companyBeanSectionEntity.t.addressPoi
                        company = companyBeanSectionEntity.t
                    }
                }
            }

        } else {
            //没有公司地址
            tvCompanyName.text = "设置公司地址"

        }
        //家地址
        if (homeList.isNotEmpty()) {
            if (homeList.size == 1) {
                //设置一个家地址
                tvHomeName.text = homeList[0].t.addressPoi
                home = homeList[0].t
            } else {
                //设置了多个家地址：判断是否有默认选择的地址
                homeList.forEachIndexed { _, homeBeanSectionEntity ->
                    if (homeBeanSectionEntity.t.isDefault().toInt() == 1) {
                        tvHomeName.text = homeBeanSectionEntity.t.addressPoi
                        home = homeBeanSectionEntity.t
                    }
                }
            }

        } else {
            //没有家地址
            tvHomeName.text = "设置家地址"
        }
    }

    override fun createPresenter(): SelectPointActivityPresenter {
        return SelectPointActivityPresenter()
    }

    override fun getPageName(): String = SelectPointActivity::class.java.simpleName

    /**
     * The ids are matched against the com.saicmobility.user R class, not the package's own R used
     * for layouts.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // This button only shows a toast.
            com.saicmobility.user.R.id.tv_right -> {
                ToastUtil.showInfo("网约车功能还未开通")
            }

            com.saicmobility.user.R.id.ll_company -> {
                if (oriAddressInfo == null) {
                    SelectStartOrEndPointActivity.startForStartPoint(this, oriAddressInfo)
                    return
                }
                // mAddressBean is set only by setHomeOffice, so before any response the click
                // asks for the addresses again.
                if (mAddressBean != null) {
                    if (!companyList.isEmpty() && company != null) {
                        EventBus.getDefault().post(StartOrEndPointEvent(oriAddressInfo!!.address, oriAddressInfo!!.detailAddress, oriAddressInfo!!.lat, oriAddressInfo!!.lng, company!!.addressPoi, company!!.addressDetail, company!!.addressLat.toDouble(), company!!.addressLon.toDouble()))
                        finish()
                    } else {
                        // With no usable company address, the common-address screen opens instead,
                        // launched with true.
                        CommonAddressActivity.launch(this, true)
                    }
                } else {
                    presenter.getAddress()
                }
            }
            // Mirrors the company branch using homeList and home.
            com.saicmobility.user.R.id.ll_home -> {
                if (oriAddressInfo == null) {
                    SelectStartOrEndPointActivity.startForStartPoint(this, oriAddressInfo)
                    return
                }
                if (mAddressBean != null) {
                    if (!homeList.isEmpty() && home != null) {
                        EventBus.getDefault().post(StartOrEndPointEvent(oriAddressInfo!!.address, oriAddressInfo!!.detailAddress, oriAddressInfo!!.lat, oriAddressInfo!!.lng, home!!.addressPoi, home!!.addressDetail, home!!.addressLat.toDouble(), home!!.addressLon.toDouble()))
                        finish()
                    } else {
                        CommonAddressActivity.launch(this, true)
                    }
                } else {
                    presenter.getAddress()
                }
            }
            // The current-address field always reopens start-point selection with the existing
            // origin.
            com.saicmobility.user.R.id.et_now_address -> {
                SelectStartOrEndPointActivity.startForStartPoint(this, oriAddressInfo)
            }
            com.saicmobility.user.R.id.et_want_address -> {
                // The field is empty only when no origin text was set in onCreateExecute, so the
                // start point is chosen first.
                if (et_now_address.text.isEmpty()) {
                    SelectStartOrEndPointActivity.startForStartPoint(this, oriAddressInfo)
                } else {
                    SelectStartOrEndPointActivity.startForEndPoint(this, oriAddressInfo)
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextHolder?) {
        // Only the text is compared; other TextHolder texts are ignored and a null event is
        // skipped.
        if (event != null && event.text == MsgEventConfig.MSG_EVENT_FINISH_SELECT_POINT_ACTIVITY) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshAddressEvent) {
        // Reloading leads to setHomeOffice, which rebuilds the lists and chosen addresses from
        // scratch.
        presenter.getAddress()
    }

}
