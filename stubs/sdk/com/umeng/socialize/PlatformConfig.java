// Stands in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// It records the keys each platform is given; sharing itself comes with the share dialog.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    /** The keys of one platform. */
    public static class APPIDPlatform {
        public String appId;
        public String appkey;
    }

    public static final Map<SHARE_MEDIA, APPIDPlatform> configs = new EnumMap<>(SHARE_MEDIA.class);

    /** WeChat friends and moments share the app id and secret. */
    public static void setWeixin(String id, String secret) {
        put(SHARE_MEDIA.WEIXIN, id, secret);
        put(SHARE_MEDIA.WEIXIN_CIRCLE, id, secret);
    }

    /** QQ and Qzone share the app id and key. */
    public static void setQQZone(String id, String key) {
        put(SHARE_MEDIA.QQ, id, key);
        put(SHARE_MEDIA.QZONE, id, key);
    }

    public static void setDing(String key) {
        put(SHARE_MEDIA.DINGTALK, key, null);
    }

    private static void put(SHARE_MEDIA media, String appId, String appkey) {
        APPIDPlatform platform = new APPIDPlatform();
        platform.appId = appId;
        platform.appkey = appkey;
        configs.put(media, platform);
    }
}
