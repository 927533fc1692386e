/*
 * Lets the passenger rate an order on a large rating bar and switches the face and text below it
 * to match. Construction inflates the layout, sizes the bar to one star's height, then attaches
 * two listeners to the same bar: a touch listener for touches left of the bar while the rating is
 * at most one, and a change listener that maps each whole-star rating to a description. Both
 * listeners write the same three views, so whichever runs last decides what is shown.
 */
package com.obnonex.passenger.order.detail.view.appraiseorderview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.main.view.base.IViewUi

@NBSInstrumented
class AppraiseOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseMvpView<AppraiseOrderPresenter>(context,attrs,defStyleAttr),IAppraiseOrderUI{
    override fun createPresenter(): AppraiseOrderPresenter {
        return AppraiseOrderPresenter()
    }

    override fun getUI(): IViewUi {
        return this
    }

    init {
        var view=LayoutInflater.from(context).inflate(R.layout.view_appraise_order_view,null)
        var layoutParam= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams=layoutParam
        addView(view)

        var layoutParams= findViewById<RatingBar>(R.id.ratingBarBig).layoutParams as LinearLayout.LayoutParams
        layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT
        // rating bar is as tall as one star image
        layoutParams.height = NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.drawable.star_yellow_s).height

        findViewById<RatingBar>(R.id.ratingBarBig).layoutParams=layoutParams

        // This listener runs before the bar's own touch handling. Returning true consumes the
        // event, so the bar does not change its rating. Returning false lets the bar go on and
        // later fire the change listener.
        findViewById<RatingBar>(R.id.ratingBarBig).setOnTouchListener(object :OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // event.x is relative to the bar, so a negative x means the finger is past the
                // bar's left edge; this check only happens at one star or less.
                if(findViewById<RatingBar>(R.id.ratingBarBig).rating<=1){
                    when(event?.action){
                        MotionEvent.ACTION_DOWN->{
                            var moveX=event.x
                        }
                        // Example: lifting at x = -12 gives -12 - 0 < 0, so the very-dissatisfied
                        // state is shown and the event is consumed. Lifting at x = 30 falls
                        // through to return false.
                        MotionEvent.ACTION_UP-> {

                            var moveX = event.x
                            var moveFloat = 0.0f
                            if (moveX - moveFloat < 0) {
                                findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.GONE
                                findViewById<TextView>(R.id.tvAppraiseDes).setText(context.getString(R.string.very_no_satisfaction))
                                return true
                            }
                        }
                        // A move to the left of the bar is consumed, so the bar does not handle it
                        // while the rating is one star or less.
                        MotionEvent.ACTION_MOVE->{
                            var moveX=event.x
                            var moveFloat=0.0f
                            if(moveX-moveFloat<0){
                               return true
                            }
                        }
                        else->{}
                    }

                }
                else {
                    // Above one star, lifting the finger shows the super-satisfied image.
                    // Returning false still lets the bar apply the rating, and the change listener
                    // then overrides this for any rating below five.
                    when (event?.action) {
                        MotionEvent.ACTION_UP -> {
                            findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.VISIBLE
                        }

                    }
                }

                return false
            }

        })

        findViewById<RatingBar>(R.id.ratingBarBig).setOnRatingBarChangeListener(object :RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // Any rating change, whether from the user or from code, enables the comment view.
                findViewById<TextView>(R.id.tvComment).setEnabled(true)
                // toInt truncates, so 3.5 maps to case 3. Values below 1 match no case and leave
                // the three views unchanged.
                when(rating.toInt()){
                    1 -> {
                        findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAppraiseDes).setText(context.getString(R.string.very_no_satisfaction))
                    }
                    2 -> {
                        findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAppraiseDes).setText(context.getString(R.string.no_satisfaction))
                    }
                    3 -> {
                        findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAppraiseDes).setText(context.getString(R.string.commonly))
                    }
                    4 -> {
                        findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAppraiseDes).setText(context.getString(R.string.satisfaction))
                    }
                    // Five stars leaves the description text as it was, because only the
                    // visibility of the two indicators changes.
                    5 -> {
                        findViewById<FrameLayout>(R.id.flNoSatisfied).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivSuperSatisfied).visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * 设置订单详细消息
     */
    fun setData(detailResponse: GetOrderDetailResponse) {

    }
}
