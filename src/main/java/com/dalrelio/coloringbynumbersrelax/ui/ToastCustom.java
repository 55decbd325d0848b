/*
 * Shows one custom-layout toast at a time, placed above a target view. A single shared object
 * takes the caller's context, held weakly, on each getInstance call; it inflates the layout,
 * cancels its previous toast and offsets the new one by the layout's measured height.
 */
package com.dalrelio.coloringbynumbersrelax.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrelio.coloringbynumbersrelax.R;

import java.lang.ref.WeakReference;

public class ToastCustom {

    private static ToastCustom toastCustom;

    private WeakReference<Context> context;
    private Toast toast;

    /**
     * Created once, but the context is replaced on every call, so the latest caller's context is
     * used for inflation and the toast.
     */
    public static ToastCustom getInstance(Context context) {
        if (toastCustom == null) {
            toastCustom = new ToastCustom(context);
        }
        toastCustom.setContext(context);
        return toastCustom;
    }

    private ToastCustom(Context context) {
        this.context = new WeakReference<>(context);
    }

    private void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void showToast(String msg, final View targetView) {
        LayoutInflater inflater = LayoutInflater.from(context.get());
        View layout = inflater.inflate(R.layout.toast_custom_layout, null);

        TextView toastTextView = layout.findViewById(R.id.toastText);
        toastTextView.setGravity(Gravity.CENTER);
        toastTextView.setText(msg);
        // Cancelling first keeps at most one toast from this helper visible at a time.
        cancelToast();
        toast = new Toast(context.get());
        Point location = displayToastAboveView(targetView, layout);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, location.x, location.y);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void cancelToast() {
        if(toast != null){
            toast.cancel();
        }
    }

    /**
     * getTop() is relative to the target's parent. For example, a top of 800 and a measured toast
     * height of 60 give y = 800 - 90 = 710, used as the offset from the top, with x = 0 meaning
     * horizontally centered.
     */
    private Point displayToastAboveView(View targetView, View viewForToast) {
        Point dispLoc = new Point();
        double top = targetView.getTop();
        double toastHeight = getHeight(viewForToast);
        dispLoc.x = 0;
        dispLoc.y = (int) (top - (toastHeight * 1.5));
        return dispLoc;
    }

    private int getHeight(View viewForToast) {
        // The inflated layout isn't attached, so it has no height until measured: width may grow
        // up to the screen width, and height is unconstrained.
        viewForToast.measure(
               View.MeasureSpec.makeMeasureSpec(screenWidth(viewForToast.getContext()), View.MeasureSpec.AT_MOST),
               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return viewForToast.getMeasuredHeight();
    }

    private int screenWidth(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }
}
