/*
 * Shows the rating screen before a trip has been rated. The view inflates and sizes its star bars
 * as the rated screen does. It then attaches two listeners to the big bar. The touch listener runs
 * first on each event and can consume a drag or release left of the bar while the small bar's
 * rating is 1 or less. In that case the one-star state is shown directly. Otherwise the event
 * passes on to the RatingBar, whose change listener enables the comment control and updates the
 * panels and label from the whole-star value.
 */
package com.obnonex.passenger.main.view.appraise

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.main.view.base.IViewUi
import kotlinx.android.synthetic.main.view_wait_appraise_view.view.*

/**
 * 未评价
 */
@NBSInstrumented
class AppraiseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseMvpView<AppraisePresenter>(context, attrs, defStyleAttr), IAppraiseUI {
    // Set only when the hosting context implements MapControl; otherwise it stays null.
    private var mapControl: MapControl? = null

    init {
        if (context is MapControl) {
            this.mapControl = context
        }
        // A null parent drops the XML root's layout params, so match-parent params are set
        // explicitly before adding.
        val view = LayoutInflater.from(context).inflate(R.layout.view_wait_appraise_view, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this@AppraiseView.addView(view)

        val params: ConstraintLayout.LayoutParams = view.ratingBar.layoutParams as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_gray_small).height

        ratingBar.layoutParams = params

        val params2: LinearLayout.LayoutParams = view.ratingBarBig.layoutParams as LinearLayout.LayoutParams
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params2.height = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.star_yellow_s).height
        ratingBarBig.layoutParams = params2

        tvRouteDes.text = Html.fromHtml(String.format(resources.getString(R.string.all_destination), "4.8"))
        ratingBarBig.setOnTouchListener { view, event ->
            if (ratingBar.rating <= 1f) {
                when (event?.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // A move with negative x lies left of the bar, and returning true keeps
                        // the RatingBar from receiving it.
                        if (event.x < 0) {
                            return@setOnTouchListener true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // A release left of the bar is consumed, so the bar never reports a
                        // change; the one-star panel and text are set here instead.
                        if (event.x < 0) {
                            flNoSatisfied.visibility = View.VISIBLE
                            ivSuperSatisfied.visibility = View.GONE
                            tvAppraiseDes.text = context.getString(R.string.very_no_satisfaction)
                            return@setOnTouchListener true
                        }
                    }
                }
            } else if (event?.action == MotionEvent.ACTION_UP) {
                flNoSatisfied.visibility = View.GONE
                ivSuperSatisfied.visibility = View.VISIBLE
            }
            // Returning false passes the event to the RatingBar's own touch handling, which may
            // then fire the change listener below.
            return@setOnTouchListener false
        }
        ratingBarBig.setOnRatingBarChangeListener { ratingBar: RatingBar, v: Float, b: Boolean ->
            tvComment.isEnabled = true
            // Truncation maps, for example, 2.5 to case 2; values below 1 match no case and change
            // nothing.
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
                    // Five stars hides the dissatisfied panel and leaves the description text as
                    // it was.
                    flNoSatisfied.visibility = View.GONE
                    ivSuperSatisfied.visibility = View.VISIBLE
                }
            }

        }
    }

    // The view returns itself as its UI, since it implements IAppraiseUI.
    override fun getUI(): IViewUi {
        return this
    }

    override fun createPresenter(): AppraisePresenter {
        return AppraisePresenter()
    }

    override fun onDetachedFromWindow() {
        // Only the base class's detach handling runs.
        super.onDetachedFromWindow()
    }
}
