package com.obnonex.passenger.webview

object WebViewScheme {
    private const val SCHEME_BASE = "saic://"
    /**
     * Ends with "?" so a key such as SHARE_URL follows directly.
     */
    const val SCHEME_SHARE = SCHEME_BASE + "share?"
    /** URL  分享链接  */
    const val SHARE_URL = "url="
    /** TITLE  分享标题  */
    const val SHARE_TITLE = "title="
    /** PIC  分享图地址  */
    const val SHARE_PIC = "pic="
    /** DESCRIPTION  分享描述  */
    const val SHARE_DESCRIPTION = "description="
}
