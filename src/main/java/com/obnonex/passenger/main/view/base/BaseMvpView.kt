/*
 * Base linear layout for MVP screens. It builds its presenter during construction, binds the
 * presenter to the hosting activity and UI, and implements the shared wait dialog. Dialog work is
 * posted to a Handler created on the constructing thread, so show and hide steps run in the order
 * they were posted. Attaching to and detaching from the window report page entry and exit to
 * PageTracker.
 */
package com.obnonex.passenger.main.view.base

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.widget.AnimationListener
import com.dorvivia.library.widget.LoadingDialog
import com.obnonex.tracker.PageTracker

abstract class BaseMvpView<P : IViewPresent>(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RxLinearLayout(context, attrs, defStyleAttr), IViewUi {
    protected var mPresenter: P? = null
    private var mWaitDialog: LoadingDialog? = null
    private var mHandler: Handler? = null
    protected var isDestoryView = false

    /**
     * This runs inside the base constructor, so subclass properties are not yet initialized when
     * createPresenter and getUI are called. The context must be a BaseActivity, or the cast
     * throws.
     */
    init {
        mPresenter = createPresenter()
        if (mPresenter != null) {
            mPresenter!!.initUi(context as BaseActivity, getUI())
        }
        mHandler = Handler()
    }

    protected abstract fun createPresenter(): P

    protected abstract fun getUI(): IViewUi

    override fun hideWaitDialog() {
        if (mHandler == null) {
            return
        }
        mHandler!!.post(object : Runnable {
            override fun run() {
                if (mWaitDialog != null && mWaitDialog!!.isShowing) {
                    mWaitDialog!!.dismiss()
                    mWaitDialog = null
                }
            }
        })
    }

    override fun getView(): RxLinearLayout = this

    override fun showWaitDialog() {
        if (mWaitDialog != null && mWaitDialog!!.isShowing) {
            return
        }
        // The hide is posted first, so any stale dialog is dismissed before the new one below is
        // created.
        hideWaitDialog()

        mHandler?.post(object : Runnable {
            override fun run() {
                mWaitDialog = LoadingDialog(context, object : AnimationListener {
                    override fun onAnimation() {
                        hideWaitDialog()
                    }
                })
                mWaitDialog?.show()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the measured content and takes the full sizes offered by both specs.
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onDetachedFromWindow() {
        isDestoryView = true

        super.onDetachedFromWindow()
        PageTracker.hidePage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PageTracker.enterPage(context as BaseActivity, getPageName())
    }

    protected open fun getPageName() = ""
}
