/*
 * Shows the bound bank cards in a BaseQuickAdapter list fed by BankCardPresenter. requestData
 * fills the list through setData, an unbind tap sends the card's bindId to unBindCard, and
 * onUnBindCard removes the matching row. Adding a card opens BindCardActivity for a result, and a
 * successful bind reloads the list.
 */
package com.obnonex.passenger.user.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.BankCardBean
import com.obnonex.passenger.user.card.BindCardActivity
import kotlinx.android.synthetic.main.activity_bank_card.*

/**
 * 我的银行卡：已绑定的卡，解除绑定，添加银行卡
 */
class BankCardActivity : BaseMVPActivity<BankCardPresenter>(), BankCardUI {

    // Starts with no data until setData; each row binds the bank name and card number and
    // registers its tv_unbind child for the item-child click listener.
    private val mAdapter = object : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.item_bank_card, null) {
        override fun convert(helper: BaseViewHolder, item: BankCardBean) {
            helper.setText(R.id.tv_bank_name, item.bankName)
                    .setText(R.id.tv_card_no, item.cardNo)
                    .addOnClickListener(R.id.tv_unbind)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bank_card

    override fun getUI(): IUI = this

    override fun createPresenter(): BankCardPresenter = BankCardPresenter()

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.bank_card_title)
        iv_left.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        // Only tv_unbind is registered as a clickable child, so every child click here is an
        // unbind request for the row at position.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            presenter.unBindCard(mAdapter.data[position].bindId)
        }
        presenter.requestData()
    }

    override fun setData(list: List<BankCardBean>?) {
        mAdapter.setNewData(list)
    }

    // Looks the row up by bindId rather than by the tapped position, so the right card goes even
    // if the list changed in the meantime; an id no longer present changes nothing.
    override fun onUnBindCard(bindId: Long) {
        val index = mAdapter.data.indexOfFirst { it.bindId == bindId }
        if (index >= 0) {
            mAdapter.remove(index)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> finish()
            R.id.tv_add -> BindCardActivity.launch(this, REQUEST_BIND)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A card was bound: the list is read again.
        if (requestCode == REQUEST_BIND && resultCode == Activity.RESULT_OK) {
            presenter.requestData()
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult; any other code, or a result other than
         * RESULT_OK, leaves the list as it is.
         */
        private const val REQUEST_BIND = 1

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, BankCardActivity::class.java))
        }
    }
}
