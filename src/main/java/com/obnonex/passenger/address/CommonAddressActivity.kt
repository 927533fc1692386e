/*
 * Shows saved home and company addresses as two sections, each under a header with an add button,
 * and sends add, make-default and delete taps to the picker activity or the presenter. The
 * presenter's getAddress result reaches setAddressList, which rebuilds both sections, and a failed
 * load rebuilds them empty. Deletes and default changes come back through onAddressChanged and a
 * chosen address through ChooseCommonAddressEvent; both lead to a reload unless the page was
 * opened from a point picker.
 */
package com.obnonex.passenger.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.AddressResponse
import com.obnonex.passenger.event.ChooseCommonAddressEvent
import kotlinx.android.synthetic.main.activity_common_address.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常用地址：家和公司两组地址，可添加、删除、设为默认
 */
class CommonAddressActivity : BaseMVPActivity<CommonAddressPresenter>(), ICommonAddressUI {

    /** Opened from a point picker to set a missing home or company: it closes once one is added. */
    private var fromSelect = false
    /**
     * Headers show tv_header and an add button; address rows show name, detail and a default
     * checkbox. Rows come only from setNewData in setAddressList.
     */
    private val mAdapter = object : BaseSectionQuickAdapter<SectionEntity<AddressResponse.AddressDetailBean>, BaseViewHolder>(
            R.layout.item_common_address, R.layout.item_common_address_header, null) {
        override fun convertHead(helper: BaseViewHolder, item: SectionEntity<AddressResponse.AddressDetailBean>) {
            helper.setText(R.id.tv_header, item.header).addOnClickListener(R.id.tv_add)
        }

        override fun convert(helper: BaseViewHolder, item: SectionEntity<AddressResponse.AddressDetailBean>) {
            // An address counts as default only when isDefault() returns exactly "1"; any other
            // value shows as not default.
            val isDefault = item.t.isDefault() == "1"
            helper.setText(R.id.tv_name, item.t.addressPoi)
                    .setText(R.id.tv_address, item.t.addressDetail)
                    .setChecked(R.id.cb_default, isDefault)
                    .addOnClickListener(R.id.cb_default, R.id.tv_delete)
            // The default can't be unchecked, only replaced by making another address the default.
            helper.getView<CheckBox>(R.id.cb_default).isEnabled = !isDefault
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_common_address

    override fun getUI(): IUI = this

    override fun createPresenter(): CommonAddressPresenter = CommonAddressPresenter()

    override fun getPageName(): String = getString(R.string.common_address)

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        fromSelect = intent.getBooleanExtra(FROM_SELECT, false)
        tv_title.text = getString(R.string.common_address)
        iv_left.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                R.id.tv_add -> {
                    // Only headers have the add button, so item is a header here: a HomeHeaderItem
                    // opens the home picker, and any other header opens the company one.
                    val type = if (item is HomeHeaderItem) ChooseCommonAddressActivity.TYPE_HOME else ChooseCommonAddressActivity.TYPE_COMPANY
                    // The first address of a type becomes its default.
                    val isFirst = mAdapter.data.none { !it.isHeader && it.t.addressType.toInt() == type }
                    // The third argument is 1 for the first address of the type and 0 otherwise;
                    // e.g. tapping add under the home header with no home rows yet passes 1.
                    ChooseCommonAddressActivity.launch(this, type, if (isFirst) 1 else 0)
                }
                // The checkbox view goes to the presenter along with the address id and type.
                R.id.cb_default -> presenter.setDefaultAddress(item.t.addressId, item.t.addressType, view as CheckBox)
                R.id.tv_delete -> presenter.deleteAddress(item.t.addressId)
            }
        }
        // First load; the result returns through setAddressList, or through onGetAddressFailed on
        // failure.
        presenter.getAddress()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }

    /**
     * Builds home header, home rows, company header and company rows, in that order, so both
     * headers appear even for an empty list; an address of any other type is left out.
     */
    override fun setAddressList(list: List<AddressResponse.AddressDetailBean>) {
        val items = mutableListOf<SectionEntity<AddressResponse.AddressDetailBean>>()
        items.add(HomeHeaderItem(true, getString(R.string.address_home)))
        list.filter { it.addressType.toInt() == ChooseCommonAddressActivity.TYPE_HOME }.forEach { items.add(HomeAddressItem(it, it)) }
        items.add(CompanyHeaderItem(true, getString(R.string.address_company)))
        list.filter { it.addressType.toInt() == ChooseCommonAddressActivity.TYPE_COMPANY }.forEach { items.add(CompanyAddressItem(it, it)) }
        mAdapter.setNewData(items)
    }

    /**
     * Reloads the whole list from the presenter instead of changing rows in place.
     */
    override fun onAddressChanged() {
        presenter.getAddress()
    }

    /** The headers still show, so an address can be added even though the list didn't load. */
    override fun onGetAddressFailed() {
        setAddressList(emptyList())
    }

    /**
     * Delivered on the main thread because it may finish the activity or touch the adapter through
     * a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseCommonAddress(event: ChooseCommonAddressEvent) {
        if (fromSelect) {
            finish()
        } else {
            presenter.getAddress()
        }
    }

    companion object {
        private const val FROM_SELECT = "fromSelect"

        /**
         * With fromSelect true the page closes on the next ChooseCommonAddressEvent instead of
         * reloading.
         */
        fun launch(activity: Activity, fromSelect: Boolean) {
            val intent = Intent(activity, CommonAddressActivity::class.java)
            intent.putExtra(FROM_SELECT, fromSelect)
            activity.startActivity(intent)
        }
    }
}
