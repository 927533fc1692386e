/*
 * Collects the extra verification fields that a bank card binding needs. It builds one input row
 * for each field in a JSON array passed in through launch, then runs two steps: send the filled-in
 * values to the presenter to request a verification code, and then submit that code. Every input,
 * including the code box, is stored in one map from key to EditText. Each text change re-checks
 * both the get-code and submit buttons against that map. A 60-second countdown holds the get-code
 * button disabled after each request, and the click and lifecycle hooks also report to the NBS
 * trace engine.
 */
package com.obnonex.passenger.user.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.TransExtFieldBean
import com.obnonex.passenger.util.ToastUtil
import com.dorvivia.library.util.system.DensityUtils
import com.dorvivia.library.app.mvp.IUI
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 绑定银联卡--绑定卡的验证信息
 */
@NBSInstrumented
class BindCard2Activity : BaseMVPActivity<BindCardPresenter>(), IBindCardUI, TextWatcher, TraceFieldInterface {
    
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    
    /**
     * Created on first use and ticks once a second for 60 seconds. onTick shows whole seconds
     * left: 42 500 ms left shows "42s".
     */
    private val countDownTimer: CountDownTimer by lazy {
        object : CountDownTimer(60 * 1000, 1000) {
            
            override fun onTick(millisUntilFinished: Long) {
                footView.findViewById<TextView>(R.id.tv_get_code).text =
                    "${millisUntilFinished / 1000}s"
            }
            
            override fun onFinish() {
                footView.findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                // Must be set before changeGetCodeEnable, which keeps the button disabled while
                // isFreeTime is false. The button comes back only if every field is still filled.
                isFreeTime = true
                changeGetCodeEnable()
            }
        }
    }
    
    /**
     * Assigned only when parsing succeeds in onCreateExecute, so initView and the adapter must not
     * run before that.
     */
    private lateinit var transExtFields: ArrayList<TransExtFieldBean>
    private lateinit var headView: View
    private lateinit var footView: View
    private lateinit var cardNum: String
    private var maxNameLength = 3// 标题最大字符数
    private var textWidth = DensityUtils.dip2px(65f)// 宽度
    /**
     * Maps each field's paramKey, plus codeKey for the code box, to its input, and both enable
     * checks read it. If two fields share a paramKey, the later bound row overwrites the earlier
     * one, so only that one is checked and sent.
     */
    private val editTextMap = HashMap<String, EditText>()
    /**
     * Key of the code box in editTextMap. It is left out of the get-code request and the get-code
     * check.
     */
    private val codeKey = "MobileAuthCode"
    /**
     * Outer key that wraps all field values in the get-code request body.
     */
    private val requestKey = "cardTranData"
    private var isFreeTime = true//空闲时间==不显示倒计时
    
    override fun createPresenter() = BindCardPresenter()
    
    override fun getUI(): IUI = this
    
    override fun onCreateExecute(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.input_bank_card_info)
        val json = intent.getStringExtra("json")
        cardNum = intent.getStringExtra("cardNum")
        // A JSON string that Gson cannot parse ends the page; initView is skipped because
        // transExtFields would be uninitialized.
        try {// 解析数组，失败结束当前页面
            val type = object : TypeToken<ArrayList<TransExtFieldBean>>() {}.type
            transExtFields = Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
            return
        }
        initView()
    }
    
    
    /**
     * Sizes the label column to the longest field name. With names of 3 and 5 characters,
     * maxNameLength becomes 5, which is more than 4, so the width becomes sp2px(14) × 5. If every
     * name has 4 or fewer characters, the 65dp default is kept.
     */
    fun initView() {
        transExtFields.forEach {
            maxNameLength = maxNameLength.coerceAtLeast(it.paramName.length)
        }
        if (maxNameLength > 4) {
            textWidth = DensityUtils.sp2px(14f) * maxNameLength// 根据字符数动态设置宽度
        }
    
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Every row, with the head and the foot, stays cached while scrolled off, so no row's
        // EditText and its text are reused for another field.
        recyclerView.setItemViewCacheSize(transExtFields.size + 2)
        headView = layoutInflater.inflate(R.layout.head_bind_card, recyclerView, false)
        // The head and foot labels get the same width as the row labels, so all inputs line up.
        headView.findViewById<TextView>(R.id.tv_head).layoutParams.width = textWidth
        headView.findViewById<TextView>(R.id.tv_card_num).text = cardNum
        footView = layoutInflater.inflate(R.layout.foot_bind_card, recyclerView, false)
        footView.findViewById<TextView>(R.id.tv_foot).layoutParams.width = textWidth
        // Registering the code box makes changeSubmitEnable also require a non-empty code.
        editTextMap[codeKey] = footView.findViewById(R.id.et_code)
        footView.findViewById<EditText>(R.id.et_code).addTextChangedListener(this)
        footView.findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener { _, _ ->
            changeSubmitEnable()
        }
        footView.findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        footView.findViewById<TextView>(R.id.btn_commit).setOnClickListener(this)
        val adapter = object : BaseQuickAdapter<TransExtFieldBean, BaseViewHolder>(
            R.layout.item_bank_info, transExtFields
        ) {
            // Runs each time a row is bound. It labels the row and links its EditText to the
            // field's paramKey so both enable checks and the request can find it.
            override fun convert(helper: BaseViewHolder, item: TransExtFieldBean) {
                helper.getView<TextView>(R.id.tv_item).layoutParams.width = textWidth
                helper.getView<TextView>(R.id.tv_item).text = item.paramName
                val editText = helper.getView<EditText>(R.id.et_info)
                editText.hint = "请输入${item.paramName}"
                // Rows are not recycled for other fields (see the view cache above), so each key
                // keeps its own row's EditText.
                editTextMap[item.paramKey] = editText
                editText.addTextChangedListener(this@BindCard2Activity)
            }
        }
        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
        recyclerView.adapter = adapter
    }
    
    override fun getLayoutId() = R.layout.activity_bind_card2
    
    override fun onClick(v: View?) {
        NBSEventTraceEngine.onClickEventEnter(
            v,
            this
        )
        when (v?.id) {
            //获取验证码
            R.id.tv_get_code -> {
                // Cleared before the request so any text change during the countdown cannot
                // re-enable the button.
                isFreeTime = false
                footView.findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                // Builds {"cardTranData": {paramKey: text, ...}} from every input except the code.
                // For example, one field "phone" holding "123" sends
                // {"cardTranData":{"phone":"123"}}.
                val jsonObjectFilter = JsonObject()
                editTextMap.forEach { k, e ->
                    if (k != codeKey) {
                        jsonObjectFilter.addProperty(k, e.text.toString())
                    }
                }
                val jsonObject = JsonObject()
                jsonObject.add(requestKey, jsonObjectFilter)
                presenter.sendCardInfo(jsonObject.toString())
                // The countdown starts as soon as the request is handed to the presenter.
                countDownTimer.start()
            }
            //提交验证码
            R.id.btn_commit -> {
                // Sends only the code text; the field values went out with the earlier get-code
                // request.
                presenter.submit(footView.findViewById<EditText>(R.id.et_code).text.toString())
            }
            //支付协议
            R.id.tv_rule -> {
                ToastUtil.showInfo("银联在线支付协议")
            }
            R.id.iv_delete -> {
                // Clears the code box, which through afterTextChanged disables submit until a code
                // is typed again.
                footView.findViewById<EditText>(R.id.et_code).setText("")
                footView.findViewById<EditText>(R.id.et_code).requestFocus()
            }
        }
        NBSEventTraceEngine.onClickEventExit()
    }
    
    /**
     * 改变提交控件不可用逻辑
     */
    private fun changeSubmitEnable() {
        // Every entry, including the code box, must be non-empty, and the agreement box must be
        // checked. After initView the map always holds at least the code box.
        var allNotNull = true
        editTextMap.forEach { _, e ->
            if (e.length() == 0) {
                allNotNull = false
            }
        }
        footView.findViewById<TextView>(R.id.btn_commit).isEnabled =
            footView.findViewById<CheckBox>(R.id.cb_agree).isChecked && allNotNull
    }
    
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    
    }
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    
    }
    
    /**
     * Any input's change, whether a field row or the code box, re-checks both buttons.
     */
    override fun afterTextChanged(s: Editable?) {
        changeSubmitEnable()
        changeGetCodeEnable()
    }
    
    /**
     * Ignores the code box, since the code is what this button requests. Even with all fields
     * filled, it stays disabled while the countdown runs because isFreeTime is false.
     */
    fun changeGetCodeEnable() {
        var allNotNull = true
        editTextMap.forEach { k, e ->
            if (e.length() == 0 && k != codeKey) {
                allNotNull = false
            }
        }
        footView.findViewById<TextView>(R.id.tv_get_code).isEnabled = allNotNull && isFreeTime
    }
    
    /**
     * Stopping the timer keeps onTick and onFinish from writing to footView after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
    
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(javaClass.name)
        super.onPostCreate(savedInstanceState)
    }
    
    public override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(javaClass.name)
        super.onPostResume()
    }
    
    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
    }
    
    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
    
    companion object {
        
        /**
         * jsonData must be a JSON array of TransExtFieldBean, or the page closes itself right
         * away. The result comes back to the caller under requestCode.
         */
        fun launch(activity: Activity, jsonData: String, cardNum: String, requestCode: Int) {
            val i = Intent(activity, BindCard2Activity::class.java)
            i.putExtra("json", jsonData)
            i.putExtra("cardNum",cardNum)
            activity.startActivityForResult(i, requestCode)
        }
    }
}
