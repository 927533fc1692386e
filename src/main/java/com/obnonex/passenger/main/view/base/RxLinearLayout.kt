package com.obnonex.passenger.main.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The layout a page view's requests are bound to: RxTransformers.bindToLayout ends them when it is
 * detached from its window.
 */
open class RxLinearLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr)
