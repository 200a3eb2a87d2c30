/*
 * Lazily created singleton whose destroy hook has an empty body, so callers can invoke it at exit
 * or logout and nothing happens.
 */
package com.solsavio.mobile.floatView;

/**
 * 悬浮窗入口。本 SDK 不显示悬浮窗，退出与登出时无需移除任何视图。
 */
public class GrFloatView {
    private static GrFloatView instance;

    public static GrFloatView getInstance() {
        if (instance == null) {
            instance = new GrFloatView();
        }
        return instance;
    }

    public void onDestroyFloatView() {
    }
}
