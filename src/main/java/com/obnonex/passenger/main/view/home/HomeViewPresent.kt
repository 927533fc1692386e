package com.obnonex.passenger.main.view.home

import com.obnonex.passenger.main.view.carbase.BaseCarPresent

/**
 * Presenter of the home page: the near-car query and its 10 s polling come from BaseCarPresent.
 */
class HomeViewPresent : BaseCarPresent<IHomeViewUi>()
