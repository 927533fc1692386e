/*
 * Section-list entry that keeps one address bean as bean and passes the nullable item to
 * SectionEntity.
 */
package com.obnonex.passenger.address

import com.chad.library.adapter.base.entity.SectionEntity
import com.obnonex.passenger.bean.response.AddressResponse

class HomeOfficeSectionItem(val bean: AddressResponse.AddressDetailBean, item: AddressResponse.AddressDetailBean?) :
        SectionEntity<AddressResponse.AddressDetailBean>(item)
