/*
 * Shows a bank-card signing page in a WebView under a fixed title and closes when the back arrow
 * is tapped. start is the way in: it puts the address in the intent under KEY_URL and opens the
 * page for a result under REQUEST_BIND_CARD. onCreate reads that address back and loads it with
 * JavaScript on.
 */
package com.obnonex.passenger.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R

/**
 * 绑定银行卡的网页：打开服务端给出的签约地址（bindUrl），签约在页面里完成
 */
class BindCardWebActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_bind_card_web

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.bind_card_title)
        // The activity itself is the listener; onClick picks the back arrow out by its id.
        findViewById<View>(R.id.iv_left).setOnClickListener(this)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // The sign pages go on inside this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(KEY_URL))
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }

    companion object {
        private const val KEY_URL = "url"
        /** The card page that opens this one waits for it under this code. */
        private const val REQUEST_BIND_CARD = 101

        fun start(activity: Activity, url: String) {
            activity.startActivityForResult(Intent(activity, BindCardWebActivity::class.java).putExtra(KEY_URL, url),
                    REQUEST_BIND_CARD)
        }
    }
}
