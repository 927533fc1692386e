/*
 * Shows and edits the signed-in passenger's gender, age range and industry, with the phone number
 * shown masked. On create it wires the title bar and rows, then asks the presenter for the
 * profile, and getProfileSuccess fills the text views and the three id fields. Tapping a row opens
 * a single-column picker. Age and industry choices come from a dictionary fetched on first need,
 * after which setData builds the lists and opens the picker named by tag. Save sends the ids to
 * the presenter only when all three rows are filled and differ from the loaded profile, and
 * setProfileSuccess then closes the screen.
 */
package com.obnonex.passenger.user.userinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.api.v2.TraceFieldInterface
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.obnonex.passenger.R
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.response.DictionaryResponse
import com.obnonex.passenger.bean.response.ProfileResponse
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.pickerview.OnTimeSelectListener
import com.obnonex.passenger.view.pickerview.TimePickerBuilder
import com.dorvivia.library.app.mvp.IUI
import java.util.Arrays

@NBSInstrumented
class UserInfoActivity : BaseMVPActivity<UserInfoPresenter>(), View.OnClickListener, TraceFieldInterface, IUserInfoUI {

    /**
     * Ids sent on save. Each stays empty until the profile supplies a value or the picker callback
     * replaces it.
     */
    private var genderId: String = ""
    private var ageId: String = ""
    private var industryId: String = ""
    /**
     * Built in setData in dictionary order. Whether these lists are initialized decides if a row
     * tap must fetch the dictionary first.
     */
    private lateinit var workList: MutableList<String>
    private lateinit var birthList: MutableList<String>
    /**
     * Set only by getProfileSuccess, so save checks isInitialized before comparing against it.
     */
    private lateinit var profileResponse: ProfileResponse
    private lateinit var dictionary: DictionaryResponse
    /**
     * Which picker the last row tap asked for. setData reads it to open that picker once the
     * dictionary arrives.
     */
    private var tag: String? = null

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }

    override fun getUI(): IUI {
        return this
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateExecute(savedInstanceState: Bundle?) {

        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.drawable.btn_back_white)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.user_info)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.save)
        findViewById<TextView>(R.id.tv_right).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_birth).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_work).setOnClickListener(this)
        // Keeps the first three characters and those from index 7 on, masking the four between, so
        // "abcdefghijk" becomes "abc****hijk". The phone needs at least seven characters or
        // substring throws.
        findViewById<TextView>(R.id.tv_phone).text =
            "${UserManager.instance.phone.substring(0, 3)}****${
                UserManager.instance.phone.substring(
                    7
                )
            }"
        // Runs after the views are wired, so getProfileSuccess can write into them.
        getPresenter().cancelCallbacks()
        getPresenter().getProfile()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    private fun initOptionPicker(list: List<String>, view: TextView) {
        // The builder is used here as a single-column option picker: setPicker(list) supplies the
        // rows and only options1 is read.
        val optLinkOnePicker = TimePickerBuilder(
            this@UserInfoActivity,
            object :
                OnTimeSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {

                    //返回的分别是三个级别的选中位置
                    when (view) {
                        // The branch is chosen by comparing the passed-in view with a fresh lookup
                        // of each row's TextView.
                        findViewById<TextView>(R.id.tv_birth) -> {
                            view.text = getAge(list[options1])
                            // options1 indexes dictionary.ages directly, which is only valid because
                            // birthList was built from ages in the same order.
                            ageId = dictionary.ages[options1].ageId
                        }

                        findViewById<TextView>(R.id.tv_sex) -> {
                            view.text = list[options1]
                            // Only an exact match with the first label gives "1". Any other text,
                            // including the second label, gives "2".
                            genderId = if (view.text == "男") {
                                "1"
                            } else {
                                "2"
                            }
                        }

                        findViewById<TextView>(R.id.tv_work) -> {
                            view.text = list[options1]
                            // The same index pairing applies here, with workList and
                            // dictionary.industries.
                            industryId = dictionary.industries[options1].industryId
                        }
                    }
                }

            })
            .setTitleText("")
            .setContentTextSize(16)
            .setDividerColor(resources.getColor(R.color.c_e0e0e0))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.c_89ABA5))
            .setTitleColor(resources.getColor(R.color.white))
            .setButtonTextSize(14)
            .setSubmitBackground(R.drawable.bg_shape_submit_round_50_btn)
            .setCancelBackground(R.drawable.bg_shape_cancel_round_50_btn)
            .setTextColorCenter(resources.getColor(R.color.c_333333))
            .setTextColorOut(resources.getColor(R.color.c_888888))
            .setOutSideCancelable(true)
            .build()
        optLinkOnePicker.setPicker(list)
        optLinkOnePicker.show()
    }

    /**
     * Both lists are rebuilt on each call, so their indexes always match the latest dictionary's
     * order.
     */
    override fun setData(data: DictionaryResponse) {
        this.dictionary = data
        birthList = ArrayList()
        workList = ArrayList()
        for (bean in data.ages) {
            birthList.add(bean.ageRange)
        }
        for (bean in data.industries) {
            workList.add(bean.industry)
        }

        // When tag is null, no picker opens.
        when (tag) {
            "birth" -> {
                findViewById<TextView>(R.id.tv_birth).apply {
                    initOptionPicker(birthList, this)
                }
            }
            "work" -> {
                findViewById<TextView>(R.id.tv_work).apply {
                    initOptionPicker(workList, this)
                }
            }
            "sex" -> {
                val sexList = Arrays.asList("男", "女")
                findViewById<TextView>(R.id.tv_sex).apply {
                    initOptionPicker(
                        sexList,
                        this
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getProfileSuccess(data: ProfileResponse) {
        this.profileResponse = data
        // An empty server text leaves the view as it is instead of blanking it.
        if (!TextUtils.isEmpty(data.ageText)) {
            findViewById<TextView>(R.id.tv_birth).text = getAge(data.ageText)
        }
        if (!TextUtils.isEmpty(data.genderText)) {
            findViewById<TextView>(R.id.tv_sex).text = data.genderText
        }
        if (!TextUtils.isEmpty(data.industryText)) {
            findViewById<TextView>(R.id.tv_work).text = data.industryText
        }
        // A null or empty id becomes "", so saving before a value is chosen sends an empty string
        // for that field.
        ageId = if (data.age.isNullOrEmpty()) {
            ""
        } else {
            data.age
        }
        genderId = if (data.gender.isNullOrEmpty()) {
            ""
        } else {
            data.gender
        }
        industryId = if (data.industry.isNullOrEmpty()) {
            ""
        } else {
            data.industry
        }
    }

    /**
     * Called after a successful save. Finishing the activity returns to the previous screen.
     */
    override fun setProfileSuccess() {
        finish()
    }

    // Builds the generation label ("00后" or two digits of the range plus "后") from the age range text
    private fun getAge(str: String): String {
        // Example: "1990-1999" is not empty, does not start with '2' and has length 9, so
        // substring(2, 4) gives "90后". Any text starting with '2' gives "00后", and a text of one
        // to four characters not starting with '2' gives "".
        return if (str.isEmpty()) {
            ""
        } else {
            if (str[0] == '2') {
                "00后"
            } else {
                if (str.length >= 5) {
                    "${str.substring(2, 4)}后"
                } else {
                    ""
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The enter and exit trace calls bracket the click. The exit call runs after the when,
        // whatever the view id.
        NBSEventTraceEngine.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.tv_right -> {
                val sexString: String = findViewById<TextView>(R.id.tv_sex).text.toString()
                val birthString = findViewById<TextView>(R.id.tv_birth).text.toString()
                val workString = findViewById<TextView>(R.id.tv_work).text.toString()
                // All three labels must be non-empty. If any is empty, the finish-info toast is
                // shown instead.
                if (sexString.isNotEmpty() && birthString.isNotEmpty() && workString.isNotEmpty()) {
                    var isEqual = false

                    // If the profile never loaded, isEqual stays false and any filled-in values
                    // are saved.
                    if (this::profileResponse.isInitialized) {
                        // Birth is compared through getAge because the view holds the generation
                        // label, not the raw range text.
                        if (sexString == profileResponse.genderText && workString == profileResponse.industryText && birthString == getAge(
                                profileResponse.ageText
                            )
                        ) {
                            isEqual = true
                        }
                    }
                    if (isEqual) {
                        ToastUtil.showInfo(getString(R.string.user_info_no_change))
                    } else {
                        // Sends the ids. For a row the user did not change, the id is still the
                        // one the profile supplied.
                        getPresenter().setProfile(ageId, genderId, industryId)
                    }
                } else {
                    ToastUtil.showInfo(getString(R.string.please_finish_user_info))
                }
            }
            R.id.ll_sex -> {
                // The sex list is fixed, so this picker opens without the dictionary.
                tag = "sex"
                val sexList = Arrays.asList("男", "女")
                findViewById<TextView>(R.id.tv_sex).apply {
                    initOptionPicker(
                        sexList,
                        this
                    )
                }
            }
            R.id.ll_birth -> {
                tag = "birth"
                // The first tap fetches the dictionary, and setData then opens the picker through
                // tag. Later taps reuse birthList.
                if (!this::birthList.isInitialized) {
                    getPresenter().dictionary()
                } else {
                    findViewById<TextView>(R.id.tv_birth).apply {
                        initOptionPicker(birthList, this)
                    }
                }
            }
            R.id.ll_work -> {
                tag = "work"
                // Same rule as the birth row, keyed on workList.
                if (!this::workList.isInitialized) {
                    getPresenter().dictionary()
                } else {
                    findViewById<TextView>(R.id.tv_work).apply {
                        initOptionPicker(workList, this)
                    }
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    override fun getPageName(): String {
        return UserInfoActivity::class.java.simpleName
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    var traceUnit: NBSTraceUnit? = null
    /**
     * Each lifecycle hook below reports to the trace engine before calling super.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        NBSEventTraceEngine.onPostCreateEvent(javaClass.name)
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(javaClass.name)
        super.onPostResume()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
