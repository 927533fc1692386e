/*
 * Home-address list row: `bean` is always kept, while the nullable `item` becomes SectionEntity's
 * row content.
 */
package com.obnonex.passenger.address

import com.chad.library.adapter.base.entity.SectionEntity
import com.obnonex.passenger.bean.response.AddressResponse

class HomeAddressItem(val bean: AddressResponse.AddressDetailBean, item: AddressResponse.AddressDetailBean?) :
    SectionEntity<AddressResponse.AddressDetailBean>(item)
