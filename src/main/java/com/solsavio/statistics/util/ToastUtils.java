/*
 * Shows toasts through one shared static Toast that each call either reuses or rebuilds. Text
 * calls rebuild it only when it still holds the custom view, while the view overloads install the
 * caller's view. setGravity stores a position used by later shows until reSet, which each view
 * overload calls after showing, so a custom toast uses a stored gravity once. The touch overload
 * also edits the toast's internal window parameters by reflection.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast工具类
 */
public class ToastUtils {
    /** Show the toast for a short period of time */
    public static final int SHORT = Toast.LENGTH_SHORT;
    /** Show the view or text notification for a long period of time */
    public static final int LONG = Toast.LENGTH_LONG;

    /**
     * One shared Toast is reused across calls. It is made on the application context, so it keeps
     * no Activity alive; a text toast replaces a custom one, and a custom one any toast showing
     * another view.
     */
    private static Toast toast;
    /**
     * Last view given to a view overload; text calls compare it with the toast's view to decide
     * whether to rebuild.
     */
    private static View toastView;
    /**
     * Set by the view overloads and cleared by reSet before they return.
     */
    private static boolean isCustom = false;
    /**
     * The stored gravity and offsets apply only while this is true.
     */
    private static boolean hasSetGravity = false;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;

    public static void toastShow(Context context, CharSequence msg) {
        show(context, msg, SHORT);
    }

    public static void toastShow(Context context, int msg) {
        show(context, msg, SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, LONG);
    }

    public static void showLong(Context context, int msg) {
        show(context, msg, LONG);
    }

    public static void show(Context context, CharSequence msg, int toastLength) {
        if (isCustom) {
            // 自定义view
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                toast.setDuration(toastLength);
                toast.setView(toastView);
            }
        } else {
            // The && binds first. The toast is rebuilt when none exists or it still shows the
            // custom view, because setText works only on a toast made by makeText; otherwise the
            // shown text is replaced in place.
            if (toast == null || toastView != null && toast.getView() == toastView) {
                toast = Toast.makeText(context.getApplicationContext(), msg, toastLength);
            } else {
                toast.setText(msg);
                toast.setDuration(toastLength);
            }
        }

        if (hasSetGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }

        toast.show();
    }

    /**
     * Same flow as the CharSequence overload, with msg read as a string resource id by makeText or
     * setText.
     */
    public static void show(Context context, int msg, int toastLength) {
        if (isCustom) {
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                toast.setDuration(toastLength);
                toast.setView(toastView);
            }
        } else {
            if (toast == null || toastView != null && toast.getView() == toastView) {
                toast = Toast.makeText(context.getApplicationContext(), msg, toastLength);
            } else {
                toast.setText(msg);
                toast.setDuration(toastLength);
            }
        }

        if (hasSetGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }

        toast.show();
    }

    /**
     * A new Toast is made only when the shared one does not already show this view; otherwise it
     * is shown again as is.
     */
    public static void show(Context context, View view, int toastLength, View.OnClickListener listener) {
        toastView = view;
        isCustom = true;
        if (toast == null || toast.getView() != view) {
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(toastLength);
            toast.setView(toastView);
        }

        if (hasSetGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }

        toast.show();

        // Clearing here lets the next text call rebuild a plain text toast.
        reSet();
    }

    public static void show(Context context, View view, int toastLength, View.OnTouchListener listener) {
        toastView = view;
        isCustom = true;
        if (toast == null || toast.getView() != view) {
            toast = new Toast(context.getApplicationContext());
            toast.setDuration(toastLength);
            // The touch listener is attached only when a toast is made for this view.
            toastView.setOnTouchListener(listener);
            toast.setView(toastView);
        }

        if (hasSetGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }

        try {
            // If the platform Toast lacks these internal fields, the exception is caught and the
            // toast shows with its default window parameters.
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    //这里可以设置Toast显示的效果，比如设置宽高，位置，有能够响应的事件等，只要是WindowManager.LayoutParams这里面有的东西，都可以设置
                    // touchable, so that the touch listener gets the user's touches
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                    // Full width and content height, so the view spans the screen horizontally.
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toast.show();

        reSet();
    }

    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // Looks only at fields declared on the object's own class, not inherited ones;
        // getDeclaredField throws rather than returning null when the name is missing, so the
        // caller's catch handles it.
        Field field = object.getClass().getDeclaredField(fieldName);
        Object r = null;
        if (field != null) {
            field.setAccessible(true);
            r = field.get(object);
        }
        return r;
    }

    /**
     * hide the view
     */
    public static void hideToast() {
        // Cancels the shared toast but keeps the reference, so the next show reuses or rebuilds it
        // as usual.
        if (toast != null){
            toast.cancel();
        }
    }

    /**
     * Offsets are in pixels, as Toast.setGravity takes them.
     */
    public static void setGravity(int grav, int xOff, int yOff) {
        hasSetGravity = true;
        gravity = grav;
        xOffset = xOff;
        yOffset = yOff;
    }

    /**
     * reset
     */
    public static void reSet() {
        // Leaves toast and toastView set, so text calls can still detect and replace a toast
        // showing the custom view.
        isCustom = false;
        hasSetGravity = false;
    }
}
