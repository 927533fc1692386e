/*
 * Supplies a new DecimalFormat showing numbers with exactly two decimals.
 */
package com.obnonex.passenger.user.balance

import java.text.DecimalFormat

object DecimalFormatFactory : () -> DecimalFormat {
    override fun invoke(): DecimalFormat {
        // Each call builds a new instance; for example, 3.5 formats as "3.50".
        return DecimalFormat("0.00")
    }
}
