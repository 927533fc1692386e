/*
 * Marker interface for the appointment view that adds nothing to ICarViewUi.
 */
package com.obnonex.passenger.main.view.appoint

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface IAppointViewUi : ICarViewUi {
}
