/*
 * Tests how WebUtil opens pages. Each settings row opens WebViewActivity on the address the server
 * configuration gives its key. An empty invite address only toasts, and SOS puts the configured
 * number in the dialler. With shareUrl set, the invite page loads, its HTML is fetched, and its
 * share-scheme link is handed to the WebView client, which opens a share dialog. With a WeChat
 * package installed, sharing sends ACTION_SEND to it. WebUtil caches the configuration, so the
 * third test clears that cache before and after, and restores shareUrl.
 */
package com.obnonex.passenger.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.main.setting.SettingActivity;
import com.obnonex.passenger.util.WebUtil;
import com.obnonex.server.BackendServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web pages: each page type opens the address the app configuration gives it. */
@RunWith(StandInRunner.class)
public class WebViewActivityTest {

    @Test
    public void settingsPagesOpenOnTheirConfiguredAddresses() throws Exception {
        BackendServer server = StandIn.start();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Map.of gives no iteration order, so each row is checked on its own.
        Map<Integer, String> rows = Map.of(R.id.layout_user_guide, "userGuide", R.id.layout_law_protocol, "lawTerms", R.id.layout_about, "aboutUsUrl");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            setting.findViewById(row.getKey()).performClick();
            // peek polls without consuming. The get that follows consumes the intent so the next
            // row starts clean.
            StandIn.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
            Intent page = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            // page(key) on the server gives the address the configuration assigns to that key.
            assertEquals(server.messages.page(row.getValue()), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void anEmptyInviteAddressShowsNoPageAndSosDials() throws Exception {
        BackendServer server = StandIn.start();
        // The settings activity serves only as the context that WebUtil starts pages from.
        SettingActivity trip = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // no invite activity runs: the configuration leaves its address empty
        WebUtil.openPageByType(trip, WebUtil.TYPE_INVITE_BONUS);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("活动未开启", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
        // With an empty address, nothing is started.
        assertNull(shadowOf(trip).getNextStartedActivity());
        // without the call permission the SOS number is put in the dialler
        WebUtil.openPageByType(trip, WebUtil.TYPE_CALL_SOS);
        StandIn.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
        Intent dial = shadowOf(trip).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is the configuration's mobileSos value.
        assertEquals("tel:" + server.messages.configuration.get("mobileSos"), dial.getDataString());
    }

    @Test
    public void theInvitePageSharesItselfToWeChat() throws Exception {
        BackendServer server = StandIn.start();
        String invite = server.messages.page("invite");
        // The server's configuration and WebUtil's cache persist past this test. The finally block
        // therefore puts back an empty shareUrl and clears the cache.
        server.messages.configuration.put("shareUrl", invite);
        try {
            // Clearing the cached configuration makes WebUtil read the changed shareUrl again.
            WebUtil.INSTANCE.setAppConfigurationBean(null); // the configuration as a new start reads it
            SettingActivity trip = Robolectric.buildActivity(SettingActivity.class).setup().get();
            WebUtil.openPageByType(trip, WebUtil.TYPE_INVITE_BONUS);
            StandIn.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(trip).getNextStartedActivity()).setup().get();
            WebView view = web.findViewById(R.id.webView);
            assertEquals(invite, shadowOf(view).getLastLoadedUrl());
            // the user taps the page's share link
            String html = new String(new URL(invite).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Matches an href that starts with the share scheme and runs up to the closing quote.
            // Group 1 is the whole link.
            Matcher link = Pattern.compile("href=\"(" + Pattern.quote(WebViewScheme.SCHEME_SHARE) + "[^\"]*)\"").matcher(html);
            assertTrue(html, link.find());
            // True means the client handled the link itself instead of loading it.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("邀请有奖", ((TextView) dialog.findViewById(R.id.tv_share_title)).getText().toString());
            // Registers a package under WeChat's package name so the share finds the app
            // installed.
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = wechat.packageName;
            shadowOf(web.getPackageManager()).installPackage(wechat);
            dialog.findViewById(R.id.tv_share_wechat).performClick();
            Intent shared = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            assertEquals("com.tencent.mm", shared.getPackage());
            // The shared text ends with the invite address.
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(invite));
        } finally {
            server.messages.configuration.put("shareUrl", "");
            WebUtil.INSTANCE.setAppConfigurationBean(null);
        }
    }
}
