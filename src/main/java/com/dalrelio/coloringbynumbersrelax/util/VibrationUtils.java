/*
 * Wraps the system vibrator to give one buzz of fixed length, 100 ms unless another duration is
 * passed to the constructor; vibrate chooses the call to use by platform level.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationUtils {

    private Context context;
    private Vibrator vibe;
    private int mlsVibrateTime = 100;

    public VibrationUtils(Context context) {
        this.context = context;
        init();
    }

    public VibrationUtils(Context context, int mlsVibrateTime) {
        this.context = context;
        this.mlsVibrateTime = mlsVibrateTime;
        init();
    }

    private void init() {
        vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 this uses a one-shot effect with amplitude 100 on the 1 to 255 scale;
            // older versions accept only a duration.
            vibe.vibrate(VibrationEffect.createOneShot(mlsVibrateTime, 100));
        } else {
            vibe.vibrate(mlsVibrateTime);
        }
    }
}
