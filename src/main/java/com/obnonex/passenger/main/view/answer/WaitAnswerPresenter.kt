/*
 * Drives a count-up display that refreshes once per second. startCountTime runs a CountDownTimer
 * and turns each tick into elapsed seconds plus a caller-supplied offset, then formats them and
 * pushes the text to the UI's setPopTimeText. cancleCountDown stops the timer and drops the
 * reference, and onFinish goes through it too.
 */
package com.obnonex.passenger.main.view.answer

import android.os.CountDownTimer
import com.obnonex.log.Logger
import com.obnonex.passenger.main.view.carbase.BaseCarPresent
import com.obnonex.passenger.util.NumberFormatTextUtil

class  WaitAnswerPresenter  : BaseCarPresent<IWaitAnswerUI>() {
    /**
     * 应答倒计时
     */
    private var waitTimer: CountDownTimer? = null
    fun startCountTime(alreadyTime:Long){
        Logger.logDebugByObject(this,"startCountTime alreadyTime=$alreadyTime")
        val totalTime =10000000L
        /**
         * 计时器
         */
        waitTimer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time is total minus remaining plus the offset, in seconds. For example,
                // with alreadyTime 30000 after 5000 ms have run, (5000+30000)/1000 gives 35.
                val humTimeForSecond = NumberFormatTextUtil.getFriendlyTimeForSecond((totalTime-millisUntilFinished+alreadyTime)/1000)
                ui.setPopTimeText(humTimeForSecond)
            }

            override fun onFinish() {
                cancleCountDown()
            }
        }.start()
    }
    /**
     * 取消倒计时
     */
    fun cancleCountDown(){
        Logger.logDebugByObject(this,"cancleCountDown")
        waitTimer?.cancel()

        if (waitTimer!=null){
            waitTimer=null
        }
    }
}
