/*
 * Collects a bank card number and regroups the digits into blocks of four as the user types. The
 * next button passes the digits, with the spaces removed, to the presenter together with
 * REQUEST_SIGN. When a REQUEST_SIGN result comes back as RESULT_OK, the activity finishes with
 * RESULT_OK for whoever launched it.
 */
package com.obnonex.passenger.user.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity

/**
 * 绑定银行卡：输入卡号（每四位一组），下一步填写签约信息
 */
class BindCardActivity : BaseMVPActivity<BindCardPresenter>(), IBindCardUI {

    override fun getLayoutId() = R.layout.activity_bind_card

    override fun getUI(): IUI = this

    override fun createPresenter() = BindCardPresenter()

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.bind_card_title)
        findViewById<EditText>(R.id.mEtBankCardNum).addTextChangedListener(CardNumberWatcher())
        findViewById<ImageView>(R.id.mIvDelete).setOnClickListener(this)
        findViewById<Button>(R.id.mBtnNext).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvDelete -> findViewById<EditText>(R.id.mEtBankCardNum).setText("")
            // Strips the grouping spaces so the presenter gets only the raw digits, so "1234 5678
            // 9" becomes "123456789".
            R.id.mBtnNext -> presenter.querySignInfo(
                    findViewById<EditText>(R.id.mEtBankCardNum).text.toString().replace(" ", ""), REQUEST_SIGN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The contract was signed: the card is bound.
        if (requestCode == REQUEST_SIGN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    inner class CardNumberWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Runs after every edit. The next button is enabled and the delete icon shown only while
         * the field holds text.
         */
        override fun afterTextChanged(s: Editable) {
            val hasText = s.isNotEmpty()
            findViewById<Button>(R.id.mBtnNext).isEnabled = hasText
            findViewById<ImageView>(R.id.mIvDelete).visibility = if (hasText) View.VISIBLE else View.INVISIBLE

            val edit = s.toString()
            val newstring = edit.trim().replace(" ".toRegex(), "")
            // Input shorter than four characters is left as typed, because no group is complete
            // yet.
            if (newstring.length >= 4) {
                val mEtBankCardNum = findViewById<EditText>(R.id.mEtBankCardNum)
                // The watcher is detached so that the setText below does not call this method
                // again and recurse.
                mEtBankCardNum.removeTextChangedListener(this)

                // Regroup the digits in blocks of four separated by spaces
                cardNumberBuilder.delete(0, cardNumberBuilder.length)
                // For "123456789" the loop adds a space after the 4th and 8th digits, giving "1234
                // 5678 9". Exactly eight digits would end in a space, which the next step removes.
                for ((index, i) in newstring.withIndex()) {
                    cardNumberBuilder.append(i)
                    if ((index + 1) % 4 == 0) {
                        cardNumberBuilder.append(' ')
                    }
                }
                if (cardNumberBuilder.endsWith(' ')) {
                    cardNumberBuilder.delete(cardNumberBuilder.length - 1, cardNumberBuilder.length)
                }
                mEtBankCardNum.setText(cardNumberBuilder.toString())
                mEtBankCardNum.addTextChangedListener(this)
                // Moves the cursor to the end of the regrouped text.
                mEtBankCardNum.setSelection(mEtBankCardNum.length())
            }
        }
    }

    /**
     * A single buffer is reused by the watcher and emptied before each regrouping.
     */
    private val cardNumberBuilder: StringBuilder by lazy { StringBuilder() }

    companion object {
        private const val REQUEST_SIGN = 1

        /**
         * The caller gets RESULT_OK under its own requestCode when the REQUEST_SIGN result comes
         * back as RESULT_OK.
         */
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, BindCardActivity::class.java), requestCode)
        }
    }
}
