package com.obnonex.passenger.user.bankcardpay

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
import com.obnonex.passenger.bean.request.MakePayRequest
import com.obnonex.passenger.util.WebUtil

class InputBackCardInfoActivity : BaseMVPActivity<InputBackCardInfoPresenter>(),
    InputBackCardInfoUI {

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        presenter.setPay(getIntent().getBooleanExtra("is_pay", false))
        presenter.setParamsBean(getIntent().getParcelableExtra("params"))

        val tb_layer = findViewById<TextView>(R.id.tv_title)
        tb_layer.text = getString(R.string.input_bank_card_info)

        findViewById<Button>(R.id.mBtnNext).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvDelete).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvScan).setOnClickListener(this)
        findViewById<EditText>(R.id.mEtBankCardNum)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    //Enable the next button and show the delete icon once the input is not empty
                    val isTextNotEmpty = s.length > 0
                    findViewById<Button>(R.id.mBtnNext).setEnabled(isTextNotEmpty)
                    findViewById<ImageView>(R.id.mIvDelete)
                        .setVisibility(if (isTextNotEmpty) View.VISIBLE else View.INVISIBLE)

                    // All spaces are stripped before regrouping, so spaces from earlier formatting
                    // never pile up. For example "1234 56" becomes "123456" and then "1234 56".
                    val newInputStr = s.toString().trim().replace(" ".toRegex(), "")
                    // Under four digits there is nothing to group, so the text is left as typed.
                    if (newInputStr.length >= 4) {
                        // Setting the text below would call this watcher again, so it is detached
                        // first and attached again afterwards.
                        findViewById<EditText>(R.id.mEtBankCardNum).removeTextChangedListener(this)
                        sb.delete(0, sb.length)
                        // group the digits in blocks of four separated by a space
                        var i = 0
                        for (c in newInputStr) {
                            sb.append(c)
                            if (++i % 4 == 0) {
                                sb.append(' ')
                            }
                        }
                        // With an exact multiple of four digits the loop leaves a trailing space,
                        // e.g. "1234 5678 ", so it is dropped.
                        if (sb.endsWith(' ')) {
                            sb.delete(sb.length - 1, sb.length)
                        }
                        findViewById<EditText>(R.id.mEtBankCardNum).setText(sb.toString())
                        findViewById<EditText>(R.id.mEtBankCardNum).addTextChangedListener(this)
                        // Setting the text moves the cursor, so it is put back at the end.
                        findViewById<EditText>(R.id.mEtBankCardNum)
                            .setSelection(findViewById<EditText>(R.id.mEtBankCardNum).length())
                    }
                }
            })
    }

    /**
     * One reused buffer, cleared before each regrouping.
     */
    private val sb by lazy { StringBuilder() }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_bank_card_info
    }

    override fun createPresenter(): InputBackCardInfoPresenter {
        return InputBackCardInfoPresenter()
    }

    override fun getUI(): IUI {
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvScan -> {}
            R.id.mIvDelete -> findViewById<EditText>(R.id.mEtBankCardNum).setText("")
            R.id.mBtnNext -> {
                findViewById<TextView>(R.id.mTvErroInfo).text = ""
                val cardNum =
                    findViewById<EditText>(R.id.mEtBankCardNum).text.toString()
                        .replace(" ".toRegex(), "")
                if (!presenter.checkBankCard(cardNum)) {
                    showErrorInfo("银行卡格式错误")
                    return
                }
                presenter.checkBindCard(cardNum)
            }
        }
    }

    override fun showErrorInfo(msg: String) {
        findViewById<TextView>(R.id.mTvErroInfo).text = msg
    }

    override fun gotoPhoneVerify(phone: String, orderId: String) {
        VerifyBankPhoneActivity.launch(this, phone, orderId)
    }

    override fun gotoBindCardH5(bindCardUrl: String) {
        WebUtil.openBindCardPage(this, bindCardUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 101 is passed back to the caller either as OK or as code 1, and the screen closes
        // in both cases. Other results keep it open.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        } else if (requestCode == 101 && resultCode == 1) {
            setResult(1)
            finish()
        }
    }

    companion object {
        fun launch(activity: Activity, requestCode: Int, makePayRequest: MakePayRequest? = null) {
            val intent = Intent(activity, InputBackCardInfoActivity::class.java)
            // Without a payment request the screen only binds a card, and "is_pay" then defaults
            // to false in onCreateExecute.
            if (makePayRequest != null) {
                intent.putExtra("params", makePayRequest)
                intent.putExtra("is_pay", true)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
