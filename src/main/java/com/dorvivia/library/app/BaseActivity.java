/*
 * Base for the app's screens: on create it registers each activity with ActivityStack, BaseDialog,
 * EventBus and the page tracker, and onDestroy undoes each step. It implements PageView's progress
 * and message hooks. All the show and hide variants end in updateLoadingDialog, which posts the
 * creation of one LoadingDialog and then an update that sets its outcome, message and dismiss
 * listener on the same main-thread handler. Subclasses may choose a base layout in which their
 * content sits under a state view that the hide and dismiss methods switch between states 0 and 1.
 * The lifecycle flags are set by the callbacks and read by the guards.
 */
package com.dorvivia.library.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvivia.library.app.mvp.PageView;
import com.dorvivia.library.dialog.BaseDialog;
import com.dorvivia.library.util.TopMessage;
import com.dorvivia.library.util.system.DensityUtils;
import com.dorvivia.library.widget.AnimationListener;
import com.dorvivia.library.widget.BaseStateView;
import com.dorvivia.library.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.obnonex.tracker.PageTracker;
import com.obnonex.tracker.ViewClickTracker;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.xinye.lib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener, PageView {
    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 布局容器
     */
    private FrameLayout contentContainer;
    /**状态View**/
    private BaseStateView stateView;
    /**
     * TopMessage
     */
    private PopupWindow pushPopup;

    /**
     * All three flags start true, so the page counts as destroyed, paused and stopped until
     * onCreate, onResume and onStart clear them.
     */
    private boolean destroyed = true;
    private boolean paused = true;
    private boolean stopped = true;
    /**
     * 主线程Handler
     */
    private Handler uiHandler = null;


    /**
     * 0 means no layout is set; with useBaseLayout true the id is inflated into the container, so
     * it must then be a real layout.
     */
    protected abstract @LayoutRes
    int getLayoutId();

    /**
     * Name reported to PageTracker at each lifecycle step; empty unless a subclass overrides it.
     */
    protected String getPageName() {
        return "";
    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; onBackPressed relies on this entry to find the
        // page to finish.
        ActivityStack.getInstance().push(this);
        destroyed = false;
        // Created on the main thread, so it posts to the main Looper; onDestroy nulls it, and the
        // loading helpers check for null to stop posting after destroy.
        uiHandler = new Handler();
        initBeforeLayout();
        // With the base layout, the subclass layout goes inside the container under the state
        // view; otherwise it is set directly unless getLayoutId returns 0.
        if (useBaseLayout()) {
            setContentView(R.layout.layout_base_view);
            initBaseView();
        } else {
            if (getLayoutId() != 0/*0表示不设置布局*/) {
                setContentView(getLayoutId());
            }
        }
        BaseDialog.register(this);
        // EventBus refuses to register an object with no @Subscribe methods; the catch-all
        // onEvent(Object) gives every subclass one.
        EventBus.getDefault().register(this);
        PageTracker.enterPage(this, getPageName());
    }

    /**
     * Child 0 of the container must be the subclass content, because hideProgress, hideAll and
     * dismissAll toggle getChildAt(0).
     */
    private void initBaseView() {
        contentContainer = (FrameLayout) findViewById(R.id.container);
        stateView = (BaseStateView) findViewById(R.id.stateView);
        //添加的布局找出来,放到contentContainer内
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

        //将contentview加入到容器中，因为需要覆盖到底层，所以添加到第一层
        contentContainer.addView(contentView, 0);

        //触发子类重新加载数据
        refreshAfterDelay();
    }


    /**
     * hideAll switches the state view to state 0 first, then onDelayedRefresh runs 800 ms later on
     * the main thread. The call is dropped if onDestroy clears the handler's callbacks before
     * then.
     */
    private void refreshAfterDelay() {
        hideAll();
        //设置加载数据方法延时，防止动画未执行完整
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedRefresh();
                }
            }, 800L);
        }
    }


    /**
     * Brings the content back by hiding the state view; it undoes both hideAll and dismissAll.
     */
    @Override
    public void hideProgress() {
        // Each state-view method returns at once without the base layout, because stateView and
        // contentContainer are then never assigned.
        if (!useBaseLayout())
            return;
        if (isFinished() || isFinishing())
            return;
        stateView.setVisibility(View.GONE);
        contentContainer.getChildAt(0).setVisibility(View.VISIBLE);
    }


    @Override
    public void hideAll() {
        if (!useBaseLayout())
            return;

        if (isFinished() || isFinishing())
            return;
        // Already in state 0, so nothing changes; the same guard in dismissAll keeps a repeated
        // call from rebinding the refresh listener.
        if (stateView.getStatus() == 0)
            return;
        contentContainer.getChildAt(0).setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setState(0);
    }

    @Override
    public void dismissAll() {
        if (!useBaseLayout())
            return;
        if (isFinished() || isFinishing())
            return;
        if (stateView.getStatus() == 1)
            return;
        contentContainer.getChildAt(0).setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setState(1);
        // Tapping refresh in state 1 goes back through refreshAfterDelay, which returns to state 0
        // and later calls onDelayedRefresh.
        stateView.setNewWorkRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                refreshAfterDelay();
                Log.d("OnClickNetWorkRefresh", "网络异常刷新");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Records the network-error status as a page parameter in the tracker.
        PageTracker.putPageParam("pageStatus", "网络异常" + "_" + "无网络界面");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // stopped is cleared in both onRestart and onStart; onStart alone covers the first start.
        stopped = false;
        PageTracker.showPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        PageTracker.switchPage(this, getPageName());
    }

    @Override
    protected void onPause() {
        // paused is set before super.onPause, so from here on showTopMessage ignores events.
        paused = true;
        super.onPause();
        PageTracker.switchPage(this, getPageName());

    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
        PageTracker.hidePage();
    }

    @Override
    protected void onDestroy() {
        // destroyed is still false at this point, so the animation is stopped only when the
        // activity is not finishing.
        if (useBaseLayout()) {
            if (!(isFinished() || isFinishing())) {
                stateView.stopAnimation();
            }
        }
        destroyed = true;
        BaseDialog.unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissed at once: a posted dismiss would be removed with the handler's callbacks below.
        // Its follow-up was meant for this page, which is going.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // If finishTop or finishAll already removed this page, this finds nothing to remove.
        ActivityStack.getInstance().removeActivity(this);
        PageTracker.exitPage(getPageName());
        // A top-message banner still on screen is closed together with the page.
        if (pushPopup != null && pushPopup.isShowing()) {
            pushPopup.dismiss();
        }
        // Drops every pending runnable, including the delayed refresh and the banner's timed
        // dismiss. It then nulls the handler so later show and dismiss calls return early.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button is treated as back, which finishes the top activity through
        // ActivityStack.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();//模拟按下back按键
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each show and hide variant maps onto updateLoadingDialog(success flag, message, listener);
     * e.g. showWarning(m) gives (false, m, null) and hideLoading gives (true, null, null).
     */
    @Override
    public void showMessage(String message) {
        updateLoadingDialog(true, message, null);
    }

    @Override
    public void showErrorMessage(String message) {
    }

    @Override
    public void showProgress(DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(true, null, listener);
    }

    @Override
    public void showProgressWithMessage(String message, DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(true, message, listener);
    }

    /**
     * 显示网络错误或加载出错
     */
    @Override
    public void showRetry() {
        updateLoadingDialog(false, null, null);
    }

    @Override
    public void showWarning(String message) {
        updateLoadingDialog(false, message, null);
    }

    @Override
    public void showDialog(DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(false, null, listener);
    }

    @Override
    public void showMessageWithCallback(String message, DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(false, message, listener);
    }

    @Override
    public void showToast(String message, int length) {
        //不在这里处理Toast
    }

    @Override
    public void hideRetry() {
        updateLoadingDialog(false, null, null);
    }

    @Override
    public void showEmptyMessage(String message) {
        updateLoadingDialog(false, message, null);
    }

    @Override
    public void showConfirm(DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(false, null, listener);
    }

    @Override
    public void showWarningWithCallback(String message, DialogInterface.OnDismissListener listener) {
        updateLoadingDialog(false, message, listener);
    }

    @Override
    public void showLoading() {
        // Nothing is posted once the page is destroyed or finishing, or after onDestroy nulled the
        // handler.
        if (uiHandler == null || isFinished() || isFinishing()) {
            return;
        }
        // A dialog already showing is reused, so repeated calls do not stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // This posts a dismiss ahead of the creation runnable on the same queue, so any old dialog
        // is closed before the new one replaces the field.
        dismissLoading();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isFinished()) {
                    return;
                }
                // The field is assigned inside the posted runnable, so it is still null when
                // showLoading returns; the dialog's animation callback dismisses it.
                loadingDialog = new LoadingDialog(BaseActivity.this, new AnimationListener() {
                    @Override
                    public void onAnimation() {
                        dismissLoading();
                    }
                });
                loadingDialog.show();
            }
        });
    }

    /** 更新Loading对话框*/
    private void updateLoadingDialog(final Boolean isSuccess, final String message, final DialogInterface.OnDismissListener listener) {
        // showLoading posts the dialog creation first, and this update is posted after it on the
        // same handler, so it normally finds the new dialog showing.
        showLoading();
        if (uiHandler == null || isFinished() || isFinishing()) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // isSuccess is unboxed here: true shows the success state and false the
                    // unknown-error state.
                    if (isSuccess) {
                        loadingDialog.showSuccess();
                    } else if (!isSuccess) {
                        loadingDialog.showUnknownError();
                    }
                    if (message != null) {
                        loadingDialog.showMessage(message);
                    }
                    // The listener is attached after the dialog is created, so it fires on a later
                    // dismiss, e.g. the one from dismissLoading.
                    if (listener != null) {
                        loadingDialog.setOnDismissListener(listener);
                    }
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        updateLoadingDialog(true, null, null);
    }

    /** 结束加载状态 */
    @Override
    public void showEmpty() {
        dismissLoading();
    }

    /** 关闭Loading对话框*/
    @Override
    public void dismissLoading() {
        // The dismiss is posted rather than done directly, so it runs after any pending show or
        // update runnables.
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the field makes the next showLoading build a fresh dialog.
                if (!isFinished() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isFinished() {
        return destroyed;
    }

    @Override
    public boolean isPaused() {
        return destroyed;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isAttached() {
        return !isFinished();
    }

    @Override
    public boolean isLoading() {
        return paused;
    }

    @Override
    public boolean isActive() {
        return !destroyed;
    }

    /**
     * Clears all three flags without any lifecycle callback, so the page then reads as created,
     * started and resumed.
     */
    @Override
    public void resetStatus() {
        destroyed = false;
        paused = false;
        stopped = false;
    }

    @Override
    public boolean isForeground() {
        // False from onPause until the next onResume, and before the first onResume, since paused
        // starts true.
        return !paused;
    }

    @Override
    public LifecycleProvider<ActivityEvent> getLifecycleProvider() {
        return this;
    }


    /**
     * Only calls finish; the unregistering happens later in onDestroy.
     */
    @Override
    public void release() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked: a press outside a focused EditText hides the soft keyboard,
        // and other focused views never trigger it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null) {
                if (isTouchOutside(view, ev)) {
                    IBinder token = view.getWindowToken();
                    hideKeyboard(token);
                }
            }
        }
        // Every touch event is reported to the click tracker before normal dispatch.
        ViewClickTracker.reportActivityClick(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The comparisons are strict, so a touch on an edge counts as outside; e.g. an
            // EditText at left 100 with width 200 keeps the keyboard only for x strictly between
            // 100 and 300.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The public void (View) signature lets a layout's onClick attribute bind to this; it goes
     * through the overridden onBackPressed.
     */
    public void back(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the stack's top entry is finished instead, normally
        // this activity, or nothing if the stack is empty.
        ActivityStack.getInstance().finishTop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTopMessage(final TopMessage message) {
        // Ignored while paused, so only the page in the foreground shows the banner.
        if (paused)
            return;
        // A banner already up is closed first, and its dismiss listener cancels that banner's own
        // timer.
        if (pushPopup != null && pushPopup.isShowing()) {
            pushPopup.dismiss();
        }
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (pushPopup != null && pushPopup.isShowing()) {
                    pushPopup.dismiss();
                }
            }
        };
        final View popView = LayoutInflater.from(this).inflate(R.layout.layout_push_message, null);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        TextView tv_subtitle = (TextView) popView.findViewById(R.id.tv_subtitle);
        tv_title.setText(message.getTitle());
        tv_subtitle.setText(message.getSubtitle());
        // Full width and 90 dp tall, converted to pixels by DensityUtils.
        pushPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(90.0F));
        pushPopup.setOutsideTouchable(true);
        pushPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels the pending 3-second dismiss when the banner closes early, e.g. on an
                // outside touch or when a newer message replaces it.
                if (uiHandler != null && dismissRunnable != null) {
                    uiHandler.removeCallbacks(dismissRunnable);
                }
            }
        });
        // With clipping off, the popup may extend past the screen bounds when anchored at the top.
        pushPopup.setClippingEnabled(false);
        pushPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        //三秒消失
        uiHandler.postDelayed(dismissRunnable, 3000);
    }

    /**
     * 用到的地方请注意是否存在空指针异常
     */
    public Handler getHandler() {
        // Null before onCreate and after onDestroy.
        return uiHandler;
    }

    /**
     * 该方法在setContentView之前被回调
     */
    protected void initBeforeLayout() {
    }

    ;

    /**
     * 是否使用基本的布局，布局包含进度条布局和显示内容布局
     * 默认false，当true时，activity布局应为被LayoutInflater.from().inflate()展开后唯一的View
     */
    protected boolean useBaseLayout() {
        return false;
    }

    ;

    //------------------------------注册事件处理部分----------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object o) {

    }

    //-------------------------状态布局部分--------------------------------
    /**
     * 当延迟刷新的时候被调用
     */
    protected void onDelayedRefresh() {

    }

}
