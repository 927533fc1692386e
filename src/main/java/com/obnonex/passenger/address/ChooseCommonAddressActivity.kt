/*
 * Lets the user type a place name, searches AMap points of interest in one city asynchronously,
 * and shows up to ten matches in a list. Tapping a match hands it to the presenter along with the
 * address type and default flag that launch put into the intent. Each text change starts a new
 * search. onPoiSearched fills the list only when the search succeeded and the input box still
 * holds text. mPois is replaced by every successful result, so click positions index the same
 * items the adapter shows.
 */
package com.obnonex.passenger.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.view.ImageEditText

/**
 * 选择常用地址
 */
class ChooseCommonAddressActivity : BaseMVPActivity<ChooseCommonAddressPresenter>(), IChooseCommonAddressUI, TextWatcher, PoiSearch.OnPoiSearchListener {
    private var mPois: MutableList<PoiItem> = ArrayList()
    private val mAdapter: BaseQuickAdapter<PoiItem, BaseViewHolder> = object : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_select_address, mPois) {
        override fun convert(helper: BaseViewHolder, item: PoiItem) {
            // The recommendation tag is hidden on every row of this list.
            helper.setText(R.id.textView4, item.title).setText(R.id.textView3, item.snippet).setGone(R.id.tv_recommend_up_point, false)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val cs = s.toString()
        // Input that is only whitespace counts as empty. The empty view is turned off and the rows
        // cleared, so neither stale results nor the no-result layout stay on screen.
        if (TextUtils.isEmpty(cs.trim())) {
            mAdapter.isUseEmpty(false)
            mAdapter.getData().clear()
            mAdapter.notifyDataSetChanged()
        } else
            setPoiSearch(cs, "上海市")
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        val inputStr = findViewById<ImageEditText>(R.id.etAddress).text
        // A result that arrives after the box was cleared is dropped, so a late search cannot
        // refill the list the user just emptied.
        if (inputStr.trim().toString().length == 0) {
            return
        }
        // Results with any other code are ignored and the current list stays as it is.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
            // mPois is swapped before the adapter is updated, so item clicks read the new result.
            // With zero hits it becomes an empty list.
            mPois = poiResult.pois
            if (poiResult.pois.size == 0) {
                // 无搜索结果
                mAdapter.isUseEmpty(true)
                // With no hits, the data is set to null and the no-result layout becomes the empty
                // view, which was enabled just above.
                mAdapter.setNewData(null)
                mAdapter.setEmptyView(R.layout.layout_empty_view_no_search_result)
            } else {
                // 搜索成功
                mAdapter.setNewData(poiResult.pois)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Every call builds a fresh query and PoiSearch and replaces poiSearch. It asks for the first
     * page of ten results in the given city, sorted by distance.
     */
    private fun setPoiSearch(cs: String, city: String) {
        val query = PoiSearch.Query(cs, "", city)
        query.pageSize = 10
        query.pageNum = 0
        query.isDistanceSort = true

        // 传入PoiSearch.Query对象
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)

        poiSearch.searchPOIAsyn()// 异步搜索

    }


    override fun getLayoutId(): Int = R.layout.activity_choose_common_address

    override fun getUI(): IUI = this

    override fun createPresenter(): ChooseCommonAddressPresenter = ChooseCommonAddressPresenter()

    lateinit var poiSearch: PoiSearch//POI检索接口类

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        // Missing extras fall back to TYPE_HOME and an isDefault of 0.
        val addressType = intent.getIntExtra(AddressType, TYPE_HOME)
        val isDefault = intent.getIntExtra(IsDefault, 0)
        mAdapter.setOnItemClickListener { _, view, position ->
            val item = mPois[position]
            presenter.saveHomeOffice(item, addressType, isDefault)
            view.contentDescription = resources.getString(R.string.check_list)
        }
        (findViewById<RecyclerView>(R.id.recyclerView)).layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        (findViewById<RecyclerView>(R.id.recyclerView)).adapter = mAdapter
        (findViewById<ImageEditText>(R.id.etAddress)).addTextChangedListener(this)
        (findViewById<TextView>(R.id.tvCancel)).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> {
                finish()
            }
        }
    }

    override fun getPageName(): String = resources.getString(R.string.commonly_used_address_edit_page)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    companion object {
        /**
         * isDefault defaults to 0, which matches the fallback read in onCreateExecute.
         */
        fun launch(activity: Activity, addressType: Int, isDefault: Int = 0) {
            val intent = Intent(activity, ChooseCommonAddressActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(AddressType, addressType)
            bundle.putInt(IsDefault, isDefault)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        private const val AddressType = "AddressType"
        private const val IsDefault = "IsDefault"
        const val TYPE_HOME = 1
        const val TYPE_COMPANY = 2
    }
}
