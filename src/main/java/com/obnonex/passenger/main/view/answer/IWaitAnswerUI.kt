/*
 * Extends the car view UI contract with one setter that receives formatted elapsed-time text.
 */
package com.obnonex.passenger.main.view.answer

import com.obnonex.passenger.main.view.carbase.ICarViewUi

interface IWaitAnswerUI :ICarViewUi{
    fun setPopTimeText(time:String)
}
