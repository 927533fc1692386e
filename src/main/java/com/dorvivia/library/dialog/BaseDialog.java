/*
 * Tracks shown dialogs per page in one static map so a page can close them all when it goes away.
 * register must come before show, since show only records a dialog whose context already has a
 * list; dismiss drops it again, and unregister removes the page's list and dismisses each dialog
 * still showing.
 */
package com.dorvivia.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对话框基类。页面创建时register，销毁时unregister：仍在显示的对话框随页面一起关闭，不泄漏窗口。
 */
public abstract class BaseDialog extends Dialog {

    private static final Map<Context, List<Dialog>> DIALOGS = new HashMap<>();

    public BaseDialog(Context context) {
        super(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void register(Context page) {
        if (!DIALOGS.containsKey(page)) {
            DIALOGS.put(page, new ArrayList<Dialog>());
        }
    }

    public static void unregister(Context page) {
        // The list leaves the map before the loop, so each dismiss call below finds no list and
        // does not change the one being iterated.
        List<Dialog> dialogs = DIALOGS.remove(page);
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        List<Dialog> dialogs = DIALOGS.get(getContext());
        if (dialogs != null && !dialogs.contains(this)) {
            dialogs.add(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        List<Dialog> dialogs = DIALOGS.get(getContext());
        if (dialogs != null) {
            dialogs.remove(this);
        }
    }
}
