package com.obnonex.passenger.address

import com.chad.library.adapter.base.entity.SectionEntity
import com.obnonex.passenger.bean.response.AddressResponse

/**
 * Same shape as HomeAddressItem: `bean` is always set, while the nullable `item` goes to
 * SectionEntity as the row's content.
 */
class CompanyAddressItem(val bean: AddressResponse.AddressDetailBean, item: AddressResponse.AddressDetailBean?) :
    SectionEntity<AddressResponse.AddressDetailBean>(item)
