/*
 * Debug screen that lists the four server environments as radio buttons, each labelled with its
 * name and API URL, and preselects the stored one. Picking a button writes that environment's name
 * to preferences, resets the ApiClient singleton and confirms with a toast. Nothing is written
 * until the user changes the selection.
 */
package com.obnonex.passenger.main.setting.environment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.EnvConfig
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.activity_environment.*

/**
 * 切换服务器环境（dev、sit、prerelease、release）：选择存入 sp_key_api_environment_config，
 * EnvConfig 据此给出接口、MQTT 和上报地址；ApiClient 随即按新地址重建。
 */
class EnvironmentActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_environment

    override fun getPageName(): String = getString(R.string.environment_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = getString(R.string.environment_title)
        // Each label fills the environment_item string with an environment name and its API URL,
        // for example ENV_DEV with DEV_API_URL.
        rb_dev.text = getString(R.string.environment_item, EnvConfig.ENV_DEV, EnvConfig.DEV_API_URL)
        rb_sit.text = getString(R.string.environment_item, EnvConfig.ENV_SIT, EnvConfig.SIT_API_URL)
        rb_prerelease.text = getString(R.string.environment_item, EnvConfig.ENV_PRERELEASE, EnvConfig.PRERELEASE_API_URL)
        rb_release.text = getString(R.string.environment_item, EnvConfig.ENV_RELEASE, EnvConfig.RELEASE_API_URL)
        // Unset (or unknown) means the built-in choice, release.
        rg_environment.check(when (DefaultPrefs.getInstance().getString(KEY_ENVIRONMENT, null)) {
            EnvConfig.ENV_DEV -> R.id.rb_dev
            EnvConfig.ENV_SIT -> R.id.rb_sit
            EnvConfig.ENV_PRERELEASE -> R.id.rb_prerelease
            else -> R.id.rb_release
        })
        // The listener is attached after check(), so the preselection above does not call choose
        // and does not rewrite the preference or reset ApiClient.
        rg_environment.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_dev -> choose(EnvConfig.ENV_DEV)
                R.id.rb_sit -> choose(EnvConfig.ENV_SIT)
                R.id.rb_prerelease -> choose(EnvConfig.ENV_PRERELEASE)
                R.id.rb_release -> choose(EnvConfig.ENV_RELEASE)
            }
        }
    }

    private fun choose(environment: String) {
        // The choice is stored before ApiClient is reset, so the new value is already in place
        // when the reset happens.
        DefaultPrefs.getInstance().putString(KEY_ENVIRONMENT, environment)
        ApiClient.resetInstance()
        ToastUtil.showInfo(getString(R.string.environment_changed, environment))
    }

    // Empty because no view here is given this activity as its click listener.
    override fun onClick(v: View?) {
    }

    companion object {
        private const val KEY_ENVIRONMENT = "sp_key_api_environment_config"

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, EnvironmentActivity::class.java))
        }
    }
}
