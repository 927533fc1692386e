/*
 * Section header row for company addresses, passing the header flag and title string unchanged to
 * SectionEntity.
 */
package com.obnonex.passenger.address

import com.chad.library.adapter.base.entity.SectionEntity
import com.obnonex.passenger.bean.response.AddressResponse

class CompanyHeaderItem : SectionEntity<AddressResponse.AddressDetailBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

}
