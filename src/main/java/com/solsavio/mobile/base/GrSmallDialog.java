/*
 * Base for small SDK dialogs. Dialog's onCreate drives the subclass hooks, and the
 * GrRequestCallback method is routed to an abstract one, so GrRequestSend can hand results to any
 * subclass.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solsavio.mobile.R;

/**
 * 小窗口基类：创建时装上 bindLayout 的视图，再 initView、updata；请求结果交给 onGRRequestFinished
 */
public abstract class GrSmallDialog extends Dialog implements View.OnClickListener, GrRequestCallback {
    private final Activity activity;

    public GrSmallDialog(Activity activity) {
        super(activity, R.style.solsavio_LoginDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per dialog object, on first show, so the three hooks run once; updata
        // follows initView, so it can rely on what initView set up.
        View view = bindLayout(getLayoutInflater(), savedInstanceState);
        setContentView(view);
        initView(view);
        updata(view);
    }

    protected abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void initView(View layout);

    protected abstract void updata(View view);

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onGrRequestFinished(String flag, Object result) {
        onGRRequestFinished(flag, result);
    }

    public abstract void onGRRequestFinished(String flag, Object result);
}
