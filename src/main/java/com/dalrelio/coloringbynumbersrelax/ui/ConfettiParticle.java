/*
 * Streams confetti in the given colors from just above the top edge of a KonfettiView for two
 * seconds, in rectangles and circles that fly in any direction and fade out.
 */
package com.dalrelio.coloringbynumbersrelax.ui;

import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ConfettiParticle {
    public void dropConfetti(List<Integer> colors, KonfettiView konfettiView){
        // The emitter spans from 50 px left of the view to 50 px past its width, all at y = -50.
        // getWidth() is read at call time, so on a view not yet laid out (width 0) pieces come
        // only from -50 to 50.
        konfettiView.build()
                .addColors(colors)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 3f)
                .setFadeOutEnabled(true)
                .setTimeToLive(5000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(6, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(400, 2000L);
    }
}
