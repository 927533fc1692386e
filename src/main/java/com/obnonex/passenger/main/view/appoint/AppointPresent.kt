package com.obnonex.passenger.main.view.appoint

import com.obnonex.passenger.main.view.carbase.BaseCarPresent

/**
 * Presenter of the appointment page; the duty query and the cancel come from BaseCarPresent.
 */
class AppointPresent : BaseCarPresent<IAppointViewUi>()
