/*
 * Static helpers for saving pictures and asking for storage permissions. getNewFile picks a
 * folder, public Pictures when external storage is mounted and the app's files directory
 * otherwise, and names the file by the current time. The permission checks return true when access
 * is already held or the platform is below Android 6.0. Otherwise they start a request and return
 * false, and the result arrives later in the activity. The two static denied flags are only stored
 * here for callers to set; getFolderName reads the write flag.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrelio.coloringbynumbersrelax.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static final String TAG = "FileUtil";
    /**
     * Holds the last folder resolved by getFolderName; it keeps that value across calls while the
     * write flag is set.
     */
    private static File mediaStorageDir;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 456;

    private static boolean permissionReadDenied;
    private static boolean permissionWriteDenied;

    /**
     * Precondition: mediaStorageDir is assigned only while isPermissionWriteDenied() is false, so
     * the first call must be made with that flag cleared. Returns "" when the folder can't be created.
     */
    public static String getFolderName(String folderName) {

        if (!isPermissionWriteDenied()) {
            // Each call rebuilds the path, so the last folderName asked for wins.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), folderName);
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.i(TAG, "mkdirs");
                return "";
            }
        }

        return mediaStorageDir.getAbsolutePath();
    }

    private static boolean isSDAvailable() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static File getNewFile(Context context, String folderName) {
        // Locale.US keeps the digits ASCII. The name has 15 characters plus ".jpg", so two calls
        // in the same second give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String path;
        if (isSDAvailable()) {
            Log.i(TAG, "SDAvailable");
            path = getFolderName(folderName);
        } else {
            Log.i(TAG, "SDNotAvailable");
            path = context.getFilesDir().getPath();
        }

        // An empty path means getFolderName could not create the folder; the files-directory
        // branch never ends up here.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return new File(path, timeStamp + ".jpg");
    }

    /**
     * The context is cast to Activity, so it must be one. When a rationale is due, a dialog asks
     * first and the request starts only on its yes button; either way false is returned now.
     */
    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage",
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Unlike the read check, no rationale is shown: the request starts straight away.
     */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(
            final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * The dialog is cancelable, so dismissing it leaves the permission unrequested.
     */
    public static void showDialog(String msg, final Context context,
                                  final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.permission_title);
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(
                                        (Activity) context,
                                        new String[]{permission},
                                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Stored only for callers; no method of this class reads the read flag.
     */
    public static void setPermissionReadDenied(boolean permissionReadDenied) {
        FileUtil.permissionReadDenied = permissionReadDenied;
    }

    public static boolean isPermissionReadDenied() {
        return permissionReadDenied;
    }

    public static boolean isPermissionWriteDenied() {
        return permissionWriteDenied;
    }

    /**
     * While this flag is true, getFolderName reuses the previous folder instead of building a new
     * path.
     */
    public static void setPermissionWriteDenied(boolean permissionWriteDenied) {
        FileUtil.permissionWriteDenied = permissionWriteDenied;
    }
}
