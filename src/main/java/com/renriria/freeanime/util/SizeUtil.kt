/*
 * Converts dp to pixels by system density, rounded: 3 dp at 1.5 gives 5.
 */
package com.renriria.freeanime.util

import android.content.res.Resources

object SizeUtil {

    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
