/*
 * Maps the dictionary JSON into two lists of id and text pairs. A list stays empty when its key is
 * absent.
 */
package com.obnonex.passenger.bean.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户信息的数据字典：年龄段和行业
 */
class DictionaryResponse(
        @SerializedName("ages")
        var ages: List<AgesBean> = emptyList(),
        @SerializedName("industries")
        var industries: List<IndustriesBean> = emptyList()
) : Serializable {

    /**
     * Pairs an age id with its text; the id, not the text, is what a profile request carries.
     */
    class AgesBean(
            @SerializedName("ageId")
            var ageId: String = "",
            @SerializedName("ageRange")
            var ageRange: String = ""
    ) : Serializable

    /**
     * Pairs an industry id with its text, in the same pattern as AgesBean.
     */
    class IndustriesBean(
            @SerializedName("industryId")
            var industryId: String = "",
            @SerializedName("industry")
            var industry: String = ""
    ) : Serializable
}
