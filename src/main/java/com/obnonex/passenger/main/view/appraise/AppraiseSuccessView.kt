/*
 * Shows the screen after a trip has been rated. The view inflates its layout into itself and sizes
 * both star bars to the height of their star drawables. It fills the route text, then maps the big
 * bar's whole-star rating to two panels and a description label. The rating listener is attached
 * before the bar is set to 5, so that assignment runs the listener whenever it changes the value.
 * BaseMvpView gets its presenter and UI handle from createPresenter and getUI.
 */
package com.obnonex.passenger.main.view.appraise

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.main.view.base.BaseMvpView
import kotlinx.android.synthetic.main.view_wait_appraise_success_view.view.*

@NBSInstrumented
class AppraiseSuccessView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseMvpView<AppraiseSuccessPresenter>(context, attrs, defStyleAttr), IAppraiseSuccessUI {

    // Set only when the hosting context implements MapControl; otherwise it stays null.
    private var mapControl: MapControl? = null

    init {
        if (context is MapControl) {
            this.mapControl = context
        }
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are set on the next line before the view is added.
        val view = LayoutInflater.from(context).inflate(R.layout.view_wait_appraise_success_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this@AppraiseSuccessView.addView(view)

        // The cast assumes the small bar sits in a ConstraintLayout; any other parent throws
        // ClassCastException.
        val params: ConstraintLayout.LayoutParams = view.ratingBar.layoutParams as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height comes from the decoded gray star bitmap, so the bar is exactly one star tall
        // while its width wraps its stars.
        params.height = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_gray_small).height

        ratingBar.layoutParams = params

        val params2: LinearLayout.LayoutParams = view.ratingBarBig.layoutParams as LinearLayout.LayoutParams
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params2.height = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_yellow_s).height
        ratingBarBig.layoutParams = params2

        // The string resource is filled with the fixed value "4.8", and its HTML markup is
        // rendered into styled text.
        tvRouteDes.text = Html.fromHtml(String.format(resources.getString(R.string.all_destination), "4.8"))
        ratingBarBig.setOnRatingBarChangeListener { ratingBar: RatingBar, v: Float, b: Boolean ->
            when (v.toInt()) {
                1 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    ivSuperSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.very_no_satisfaction)
                }
                2 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    ivSuperSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.no_satisfaction)
                }
                3 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    ivSuperSatisfied.visibility = View.GONE

                    tvAppraiseDes.text = context.getString(R.string.commonly)
                }
                4 -> {
                    flNoSatisfied.visibility = View.VISIBLE
                    ivSuperSatisfied.visibility = View.GONE
                    tvAppraiseDes.text = context.getString(R.string.satisfaction)
                }
                5 -> {
                    // Five stars swaps to the super-satisfied image and leaves tvAppraiseDes
                    // holding whatever text it had before.
                    flNoSatisfied.visibility = View.GONE
                    ivSuperSatisfied.visibility = View.VISIBLE
                }
            }
        }
        ratingBarBig.rating = 5f;
    }

    override fun createPresenter(): AppraiseSuccessPresenter {
        return AppraiseSuccessPresenter()
    }

    // The view returns itself because it implements IAppraiseSuccessUI.
    override fun getUI(): IAppraiseSuccessUI {
        return this@AppraiseSuccessView
    }
}
