/*
 * A row that uses a ViewDragHelper to slide its content left and uncover a button strip laid out
 * to its right. Either child can be grabbed, and whichever one moves drags the other by the same
 * dx, so the strip stays flush with the content's right edge. Releases and open or close calls
 * settle the content at 0 or -range, with computeScroll driving the animation. Each position
 * change goes through dispatchSwipeEvent, which turns the content's left edge into a state and
 * calls the listener.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * 侧滑删除的列表行：第一个子控件是右侧的按钮区（如删除），第二个是行的内容。
 * 向左滑动内容露出按钮区，松手时滑过一半（或向左快滑）即打开，否则关上。
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /** 行的打开、关闭和拖动 */
    interface OnSwipeChangeListener {
        /** 从关着开始被拉开 */
        fun onStartOpen(layout: SwipeLayout)

        fun onOpen(layout: SwipeLayout)

        fun onClose(layout: SwipeLayout)

        /** 内容的位置每变一次 */
        fun onDragging(layout: SwipeLayout)

        /** 手指按在行上 */
        fun onTouchDown(layout: SwipeLayout)
    }

    private enum class State { CLOSED, OPEN, DRAGGING }

    private lateinit var backView: View
    private lateinit var frontView: View
    /** 按钮区的宽度，也是内容能向左滑的距离 */
    private var range = 0
    private var state = State.CLOSED
    private var listener: OnSwipeChangeListener? = null

    private val dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === frontView || child === backView

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // Once a part is grabbed, the parent, such as a scrolling list, can no longer take the
            // gesture away.
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun getViewHorizontalDragRange(child: View) = range

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = if (child === frontView) {
            // Example with range 200 and width 1080: the content's left stays in -200..0 and the
            // strip's in 880..1080, the same span shifted by width.
            left.coerceIn(-range, 0)
        } else {
            left.coerceIn(width - range, width)
        }

        // The two parts move together, whichever of them the finger holds.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (changedView === frontView) {
                backView.offsetLeftAndRight(dx)
            } else {
                frontView.offsetLeftAndRight(dx)
            }
            dispatchSwipeEvent()
            invalidate()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Any leftward release velocity opens and any rightward one closes. With no velocity
            // the halfway mark decides, so at range 200 a left of -120 opens and -80 closes.
            if (xvel < 0 || (xvel == 0f && frontView.left < -range / 2)) {
                open(true)
            } else {
                close(true)
            }
        }
    })

    fun setOnSwipeChangeListener(listener: OnSwipeChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backView = getChildAt(0)
        frontView = getChildAt(1)
    }

    // The content fills the row; the buttons sit right of it, in view once the row is open.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        range = backView.measuredWidth
        // Layout reads the state, so a relayout keeps an open row open instead of snapping it
        // shut.
        val frontLeft = if (state == State.OPEN) -range else 0
        frontView.layout(frontLeft, 0, frontLeft + width, height)
        backView.layout(frontLeft + width, 0, frontLeft + width + range, height)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            listener?.onTouchDown(this)
        }
        dragHelper.processTouchEvent(event)
        // Returning true keeps the move and up events coming to the helper after the down.
        return true
    }

    override fun computeScroll() {
        // Advances a smooth slide by one frame. Each step is reported through
        // onViewPositionChanged, and another frame is requested until the content arrives.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun open(smooth: Boolean = true) {
        moveTo(-range, smooth)
    }

    fun close(smooth: Boolean = true) {
        moveTo(0, smooth)
    }

    private fun moveTo(frontLeft: Int, smooth: Boolean) {
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(frontView, frontLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        } else {
            // Without animation, any running slide is cancelled and both parts are shifted by
            // hand, so the listener is called here directly.
            dragHelper.abort()
            frontView.offsetLeftAndRight(frontLeft - frontView.left)
            backView.offsetLeftAndRight(frontLeft + width - backView.left)
            dispatchSwipeEvent()
            invalidate()
        }
    }

    private fun dispatchSwipeEvent() {
        // With range 0, both 0 and -range match the first branch, so a row with an empty strip
        // always reads CLOSED.
        val newState = when (frontView.left) {
            0 -> State.CLOSED
            -range -> State.OPEN
            else -> State.DRAGGING
        }
        // onDragging fires on every position change. The other callbacks fire only when the state
        // differs, and onStartOpen only when the row leaves CLOSED, not when it leaves OPEN.
        listener?.onDragging(this)
        if (newState != state) {
            when (newState) {
                State.OPEN -> listener?.onOpen(this)
                State.CLOSED -> listener?.onClose(this)
                State.DRAGGING -> if (state == State.CLOSED) listener?.onStartOpen(this)
            }
            state = newState
        }
    }
}
