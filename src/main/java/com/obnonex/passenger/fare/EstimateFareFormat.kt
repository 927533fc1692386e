/*
 * Builds a new DecimalFormat with pattern 0.00 on each call through its shared instance, so 3.5
 * formats as 3.50.
 */
package com.obnonex.passenger.fare

import java.text.DecimalFormat

 internal class EstimateFareFormat private constructor() : Function0<DecimalFormat> {

    companion object {
        val instance = EstimateFareFormat()
    }

    override fun invoke(): DecimalFormat {
        return createFormat()
    }

    fun createFormat():DecimalFormat = DecimalFormat("0.00")

}
