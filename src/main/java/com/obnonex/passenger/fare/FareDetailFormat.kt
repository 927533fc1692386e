/*
 * Each invoke on the shared instance returns a new DecimalFormat with pattern 0.00, fixing output
 * at two decimals.
 */
package com.obnonex.passenger.fare

import java.text.DecimalFormat

internal class FareDetailFormat private constructor() : Function0<DecimalFormat> {
    override fun invoke(): DecimalFormat {
        return createFormat();
    }
    fun createFormat() = DecimalFormat("0.00")
    companion object {
       val instance = FareDetailFormat();
    }
}
