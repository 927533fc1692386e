/*
 * Shows the web page named by the intent's KEY_URL in a WebView with JavaScript on, and titles it
 * with the page's own title. Its WebViewClient catches links in the share scheme and hands their
 * decoded fields to ShareUtil.inviteBonus; every other link loads in the same view. Back first
 * steps through the view's history and closes the page only when there is none left.
 */
package com.obnonex.passenger.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.ShareParams
import com.obnonex.passenger.util.ShareUtil
import kotlinx.android.synthetic.main.activity_web_view.*
import java.net.URLDecoder

/**
 * 网页：用户指南、各种规则、客服、邀请有礼等配置里的网页，标题取网页自己的标题。
 * 网页里的分享链接（WebViewScheme.SCHEME_SHARE）打开分享弹窗。
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_left.setOnClickListener(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith(WebViewScheme.SCHEME_SHARE)) {
                    ShareUtil.inviteBonus(this@WebViewActivity, shareParams(url))
                    // Returning true keeps the WebView from trying to load the share link itself.
                    return true
                }
                // Other links open in this page.
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                tv_title.text = title
            }
        }
        // A missing extra becomes an empty address instead of null.
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    /**
     * saic://share?url=…&title=…&pic=…&description=…, each value URL-encoded. The share carries no
     * picture, so pic is not read.
     */
    private fun shareParams(url: String): ShareParams {
        val params = ShareParams()
        // Drops the scheme prefix, splits on "&", and keeps what follows each part's first "=". If
        // the remainder is "url=a%2Fb&title=Hi+there", url becomes "a/b" and title "Hi there",
        // because URLDecoder turns "+" into a space. Keys are matched by prefix, so a part that
        // matches none is dropped. A part with no "=" gives its whole text as the value, and a bad
        // percent escape makes decode throw.
        url.substring(WebViewScheme.SCHEME_SHARE.length).split("&").forEach {
            val value = URLDecoder.decode(it.substringAfter("="), "UTF-8")
            when {
                it.startsWith(WebViewScheme.SHARE_URL) -> params.url = value
                it.startsWith(WebViewScheme.SHARE_TITLE) -> params.title = value
                it.startsWith(WebViewScheme.SHARE_DESCRIPTION) -> params.description = value
            }
        }
        return params
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_left) {
            finish()
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val KEY_URL = "url"

        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra(KEY_URL, url))
        }
    }
}
