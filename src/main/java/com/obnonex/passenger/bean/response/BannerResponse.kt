/*
 * Declares no fields, so Gson yields an empty object whatever the JSON holds.
 */
package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 首页 banner
 */
class BannerResponse : Serializable {

    class BannersBean : Serializable
}
