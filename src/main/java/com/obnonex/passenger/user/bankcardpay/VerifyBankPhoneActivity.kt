/*
 * Screen where the user enters the 6-digit SMS code for a pay order. It reads the phone number and
 * pay order number from the intent that Launcher.launch builds. It runs a 60-second countdown that
 * locks the resend button and forwards resend and submit taps to the presenter. The presenter
 * reports back through paySuccess, the two dialog methods and showWarning. A successful payment
 * returns RESULT_OK to the caller.
 */
package com.obnonex.passenger.user.bankcardpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.activity_verify_bank_phone.*

class VerifyBankPhoneActivity :BaseMVPActivity<VerifyBankPhonePresenter>(),IVerifyBankPhoneUI{
    override fun getLayoutId(): Int {
        return R.layout.activity_verify_bank_phone
    }
    private lateinit var phone :String
    private lateinit var payOrderNum :String
    override fun createPresenter() = VerifyBankPhonePresenter()

    override fun getUI(): IUI = this

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        tv_title.text=getString(R.string.input_verify_code)

        // The extra keys must match the ones Launcher.launch writes.
        phone=intent.getStringExtra("phone").trim()
        payOrderNum=intent.getStringExtra("pay_order_num")
        text_verify_tip.text="${getString(R.string.vertify_phone_tip_pre)}$phone${getString(R.string.vertify_phone_tip_after)}"

        iv_delete.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        get_autocode.setOnClickListener(this)
        edit_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Commit is enabled only at exactly six characters, so a shorter or longer
                    // entry cannot be submitted.
                    btn_commit.isEnabled=s.length==6
                    iv_delete.visibility=if(s.isNotEmpty()){View.VISIBLE}else{View.INVISIBLE}
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Runs for 60000 ms with a 1000 ms tick; the label shows whole seconds left, so 59000 ms
        // remaining reads as 59.
        countDownTimer= object : CountDownTimer(1000*60,1000){
            override fun onFinish() {
                get_autocode.text=getString(R.string.verify_code_get_again)
                get_autocode.isEnabled=true
            }

            override fun onTick(millisUntilFinished: Long) {
                    get_autocode.text="重新获取(${millisUntilFinished/1000})"
            }
        }
        // The countdown starts as soon as the screen opens, so resend stays locked for the first
        // minute.
        countDownTimer.start()
        get_autocode.isEnabled=false
    }


    // Assigned in onCreateExecute; onClick relies on that having run before any resend tap.
    private lateinit var countDownTimer:CountDownTimer
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.get_autocode->{
                // Calling start again restarts the full 60 seconds.
                countDownTimer.start()
                get_autocode.isEnabled=false
                presenter.getAutocode(payOrderNum)
            }
            R.id.iv_delete->{
                edit_password.setText("")
            }
            R.id.btn_commit->{
                presenter.submit(payOrderNum,edit_password.text.toString())
            }
        }
    }

    override fun paySuccess() {
        ToastUtil.showInfo("打开评论页面")
        // Tells the caller, which started this screen with request code 101, that payment
        // succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }
    override fun showPayTimeoutDialog(){
        PayTimeOutDialogFragment().show(supportFragmentManager,"支付超时")
    }

    override fun showInsufficientBalanceDialog(){
        PayNoMoneyDialogFragment().show(supportFragmentManager,"余额不足")
    }

    override fun showWarning(msg: String?) {
        tv_error.text = msg
    }

    companion object Launcher{
        fun launch(activity: Activity, phone: String,orderId:String){
            val intent = Intent(activity, VerifyBankPhoneActivity::class.java)
                    .apply {
                        putExtra("phone", phone)
                        putExtra("pay_order_num", orderId)
                    }
            // Callers match request code 101 in onActivityResult to pick up the RESULT_OK set by
            // paySuccess.
            activity.startActivityForResult(intent,101)
        }
    }

}
