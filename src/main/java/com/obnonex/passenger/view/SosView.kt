/*
 * Implements a hold-to-confirm SOS button: a progress ring sized around the SOS image fills over
 * two seconds while a finger is down, and the listener is notified only if the ring reaches its
 * maximum. Touch down starts the animator, and lifting or cancelling stops it and clears the ring.
 */
package com.obnonex.passenger.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.dorvivia.library.util.system.DensityUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obnonex.passenger.R
import com.obnonex.passenger.util.LogUtils
import kotlinx.android.synthetic.main.layout_sos_view.view.*

@NBSInstrumented
class SosView : FrameLayout{
    private lateinit var view : View
    private lateinit var objectAnimator : ObjectAnimator
    private  var listener : OnLongClickListener?= null
    constructor(context: Context): this(context,null)
    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        view = LayoutInflater.from(context).inflate(R.layout.layout_sos_view,null)
        addView(view)
        val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.btn_phone_sos)
        val layoutParams = view.pb.layoutParams
        // Only the bitmap's height is used, so the ring is square; e.g. a 120 px tall image with
        // dip2px returning 36 gives 156 by 156.
        layoutParams.width = bitmap.height + DensityUtils.dip2px(12f)
        layoutParams.height = layoutParams.width
        view.pb.layoutParams = layoutParams
        // With a single target value the animator runs from the current progress, which the touch
        // handler zeroes first, up to max.
        objectAnimator = ObjectAnimator.ofInt(view.pb,"progress",view.pb.max)
        objectAnimator.duration = 2000
        objectAnimator.interpolator = LinearInterpolator()
        // This runs on every frame, but only the final frame equals max, so a hold cancelled
        // earlier never notifies.
        objectAnimator.addUpdateListener {
            // the progress bar filled up: the button was held long enough
            if(it.animatedValue == view.pb.max){
                listener?.onLongClickListener()
            }
        }
    }
    // Returning true for every action keeps the whole gesture here; ACTION_MOVE is ignored, so
    // sliding off the button does not stop the timer.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LogUtils.logJson(this,ev.action.toString())
      when(ev.action){
          MotionEvent.ACTION_DOWN ->{
              view.pb.progress = 0
              objectAnimator.start()
          }
          MotionEvent.ACTION_UP ->{
              objectAnimator.cancel()
              view.pb.progress = 0
          }
          MotionEvent.ACTION_CANCEL ->{
              objectAnimator.cancel()
              view.pb.progress = 0
          }
      }

        return true
    }
    interface OnLongClickListener{
        fun onLongClickListener()
    }
    // Only one listener is held; a later call replaces the earlier one.
    fun setOnLongClickListener(listener: OnLongClickListener){
        this.listener = listener
    }
}
