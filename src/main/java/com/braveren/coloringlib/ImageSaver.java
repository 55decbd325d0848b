package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Saves bitmaps as PNG files in a folder of the app-private files dir (files/<directoryName>/
 * <fileName>) and lists that folder.
 */
public class ImageSaver {

    private static final String TAG = "ImageSaver";

    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    private File getDirectory() {
        File directory = new File(context.getFilesDir(), directoryName);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(TAG, "Cannot create " + directory);
        }
        return directory;
    }

    /** The file for the current folder and name (the folder is made when missing). */
    public File createFile() {
        return new File(getDirectory(), fileName);
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public boolean save(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(createFile());
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + fileName, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + fileName, e);
                }
            }
        }
    }

    public boolean isImageExist() {
        return createFile().exists();
    }

    /** The names of the files in the folder, the most recently saved first. */
    public ArrayList<String> getDirectoryFileList() {
        File[] files = getDirectory().listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (files == null) {
            return names;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
