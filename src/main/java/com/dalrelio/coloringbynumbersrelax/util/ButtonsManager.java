/*
 * Wires touch handling for three toolbar buttons: zoom, home and music. A Builder collects the
 * views, an optional ToolsListener and a shared scale animation, and build() copies them into a
 * new manager; initLogic() must then be called to install the touch listeners. Zoom and music
 * report the press at once and play the animation, while home reports only after the animation
 * ends.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

public class ButtonsManager {

    private View zoomButton;
    private View homeButton;
    private View musicButton;
    private Animation animScale;
    private ToolsListener toolsListener;

    /**
     * Private so that instances come only from Builder.build().
     */
    private ButtonsManager(){
    }

    private void setToolsListener(ToolsListener toolsListener) {
        this.toolsListener = toolsListener;
    }

    private void setZoomButton(View zoomButton) {
        this.zoomButton = zoomButton;
    }

    private void setHomeButton(View homeButton) {
        this.homeButton = homeButton;
    }

    private void setMusicButton(View musicButton) {
        this.musicButton = musicButton;
    }

    private void setAnimScale(Animation animScale) {
        this.animScale = animScale;
    }

    // ############################### BUILDER CLASS #############################
    public static class Builder{
        private View zoomButton;
        private View homeButton;
        private View musicButton;

        private Animation animScale;
        private ToolsListener toolsListener;

        public Builder(){ }

        public Builder setZoomButton(View zoomButton) {
            this.zoomButton = zoomButton;
            return this;
        }

        public Builder setHomeButton(View homeButton){
            this.homeButton = homeButton;
            return this;
        }

        public Builder setMusicButton(View musicButton){
            this.musicButton = musicButton;
            return this;
        }

        public Builder setToolsListener(ToolsListener toolsListener){
            this.toolsListener = toolsListener;
            return this;
        }

        public Builder setAnimScale(Animation animScale){
            this.animScale = animScale;
            return this;
        }

        /**
         * Only the three buttons are checked, and if any is null a NullPointerException is thrown.
         * The listener and animation are copied as given and may be null. Each build() makes a
         * fresh manager from the builder's current values.
         */
        public ButtonsManager build(){
            final ButtonsManager buttonsManager = new ButtonsManager();

            if (zoomButton == null || homeButton == null || musicButton == null) {
                throw new NullPointerException("Необходима инициализация 3 кнопок");
            }

            buttonsManager.setZoomButton(zoomButton);
            buttonsManager.setHomeButton(homeButton);
            buttonsManager.setMusicButton(musicButton);
            buttonsManager.setToolsListener(toolsListener);
            buttonsManager.setAnimScale(animScale);

            return buttonsManager;
        }
    }
    // ------------------------------ BUILDER CLASS (END) ----------------------

    public void initLogic(){

        // Acting on ACTION_DOWN makes the tool react the moment the finger touches, not on
        // release. Returning true claims the gesture so its later events reach this listener; any
        // other action returns false.
        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() is compared whole, so only a plain first-finger down matches; moves,
                // ups and cancels fall through to false.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(toolsListener != null){
                            toolsListener.onZoomClick();
                        }
                        if(animScale != null){
                            v.startAnimation(animScale);
                        }
                        return true;
                }
                return false;
            }
        });

        homeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Set again on every press. onHomeClick() therefore runs from
                        // onAnimationEnd, delayed by the animation's duration. The listener is
                        // taken off there, since zoom and music play the same animation.
                        animScale.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animation.setAnimationListener(null);
                                if(toolsListener != null){
                                    toolsListener.onHomeClick();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        v.startAnimation(animScale);
                        return true;
                }
                return false;
            }
        });

        // Same pattern as the zoom button: the listener is told first, then the animation plays if
        // one was given.
        musicButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(toolsListener != null){
                            toolsListener.onMusicClick();
                        }
                        if(animScale != null){
                            v.startAnimation(animScale);
                        }
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * Callbacks for the three buttons. onZoomClick and onMusicClick run on the touch-down event
     * itself, and onHomeClick runs later, from the animation's end.
     */
    public interface ToolsListener{
        void onZoomClick();
        void onHomeClick();
        void onMusicClick();
    }
}
