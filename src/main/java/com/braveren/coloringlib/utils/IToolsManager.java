package com.braveren.coloringlib.utils;

import android.graphics.Bitmap;

/**
 * Save, share and rate actions of the colouring screen.
 */
public interface IToolsManager {

    void save(Bitmap bitmap);

    void share(Bitmap bitmapImage, String title, String description);

    void share(String subject, String body);

    void rate();
}
