package com.braveren.coloringlib.observers;

/**
 * Follows the loading of a picture (ColoringLib.InitGameAsync).
 */
public interface LoadingPictureObserver {

    void onPreExecute();

    /** Loading ended: true when the picture can be coloured, false when it could not be opened. */
    void startGameFromAsync(boolean success);

    /** The first value is the progress so far, out of the maximum given by setMaxProgress. */
    void onProgressUpdate(Integer[] percentages);

    void setMaxProgress(int max);
}
