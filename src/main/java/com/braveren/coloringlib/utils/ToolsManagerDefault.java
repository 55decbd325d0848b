/*
 * Carries out the image and app actions of IToolsManager on one Context. save writes a bitmap as a
 * PNG into a new file from FileUtil and reports the result in a Snackbar. share either caches the
 * bitmap and sends it through a FileProvider content Uri, or sends plain text. rate leads through
 * two AlertDialogs to a mail intent or a store intent. showSnackbar casts the Context to Activity,
 * so the save path needs an Activity context.
 */
package com.braveren.coloringlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.braveren.coloringlib.R;
import com.dalrelio.coloringbynumbersrelax.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share, Save, Rate logic
 */
public class ToolsManagerDefault implements IToolsManager {

    /**
     * Kept for the object's lifetime. It is used to read strings, start activities and build
     * dialogs, and showSnackbar also uses it as an Activity.
     */
    private Context context;

    public ToolsManagerDefault(Context context) {
        this.context = context;
    }

    @Override
    public void save(Bitmap bitmap) {
        // The flag is cleared just before saveImage, so a call through save always takes the
        // writing branch. The permission_message branch is reached only when the flag is set.
        if (FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(context)) {
            FileUtil.setPermissionWriteDenied(false);
            saveImage(bitmap);
        }
    }

    /**
     * Needs the write-denied flag to be clear and a file from FileUtil.getNewFile. A null file
     * shows save_image_error. A null bitmap throws IllegalArgumentException, but only after a file
     * was obtained.
     */
    private void saveImage(Bitmap bitmap) {
        if (!FileUtil.isPermissionWriteDenied()) {
            File savedImageFile = FileUtil.getNewFile(context, context.getResources().getString(R.string.saveFolderName));
            if (savedImageFile != null) {
                if (bitmap == null) {
                    throw new IllegalArgumentException("bmp should not be null");
                }

                try (FileOutputStream fos = new FileOutputStream(savedImageFile)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    // The media-scanner broadcast with the file Uri asks the system to index the
                    // new image so it shows up in gallery apps.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(savedImageFile)));

                    showSnackbar(context.getResources().getString(R.string.save_image_snackbar));
                } catch (IOException e) {
                    // A failed write leaves no partial file and shows save_image_error.
                    e.printStackTrace();
                    savedImageFile.delete();
                    showSnackbar(context.getResources().getString(R.string.save_image_error));
                }
            } else {
                showSnackbar(context.getResources().getString(R.string.save_image_error));
            }
        } else {
            showSnackbar(context.getResources().getString(R.string.permission_message));
        }
    }

    private void showSnackbar(String message) {

        // The Context must be an Activity here, or the cast throws ClassCastException. The root of
        // the decor view is the Snackbar's anchor.
        View view = ((Activity) context).getWindow().getDecorView().getRootView();
        Snackbar.make(view,
                message,
                Snackbar.LENGTH_LONG
        ).show();
    }

    @Override
    public void share(Bitmap bitmapImage, String title, String description) {
        if (bitmapImage != null) {
            try {
                // The image goes to cacheDir/images; a directory that cannot be created makes the
                // stream open below fail with an IOException.
                File file = new File(context.getCacheDir(), "images");
                file.mkdirs();
                // The file name comes from the title: title "Cat" gives cacheDir/images/Cat.png.
                // Sharing again with the same title overwrites the earlier file.
                try (FileOutputStream fos = new FileOutputStream(file + "/" + title + ".png")) {
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }


                // Rebuilds the same path used for the write above, so the content Uri points at
                // the file just written.
                File imagePath = new File(context.getCacheDir(), "images");
                File newFile = new File(imagePath, title + ".png");

                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared for the app. getUriForFile throws IllegalArgumentException
                // for a file outside that provider's configured paths.
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);

                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content Uri without any
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, description);
                    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
                }
            } catch (IOException e) {
                // A failed write is only logged, and no chooser is shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void share(String subject, String body) {
        // Text-only share: subject and body travel as extras of a text/plain SEND intent through a
        // chooser titled share_via.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
    }

    @Override
    public void rate() {

        // Two-step prompt. rate_like asks first. "No" opens a dialog offering feedback by mail
        // through showMail, and "yes" opens one offering the store page through showMarket. Each
        // handler shows or launches the next step and then dismisses its own dialog.
        AlertDialog.Builder builderRate = new AlertDialog.Builder(context);
        builderRate.setMessage(R.string.rate_like);
        builderRate.setNegativeButton(R.string.rate_like_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        AlertDialog.Builder builderRateMail = new AlertDialog.Builder(context);
                        builderRateMail.setMessage(R.string.rate_mail);
                        builderRateMail.setNegativeButton(R.string.rate_mail_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builderRateMail.setPositiveButton(R.string.rate_mail_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        showMail();
                                        dialog.dismiss();
                                    }
                                });
                        builderRateMail.create().show();

                        dialog.dismiss();
                    }
                });
        builderRate.setPositiveButton(R.string.rate_like_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        AlertDialog.Builder builderRateMarket = new AlertDialog.Builder(context);
                        builderRateMarket.setMessage(R.string.rate_market);
                        builderRateMarket.setNegativeButton(R.string.rate_market_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builderRateMarket.setPositiveButton(R.string.rate_market_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        showMarket(context.getPackageName());
                                        dialog.dismiss();
                                    }
                                });
                        builderRateMarket.create().show();

                        dialog.dismiss();
                    }
                });
        builderRate.create().show();
    }

    public void showMail() {
        final String email = context.getString(R.string.mail_email);

        // Produces mailto:<mail_email>?subject=<encoded>&body=<encoded>. Uri.encode escapes spaces
        // and ampersands in subject and body so they cannot split the query, while the address is
        // used as is.
        Uri uri = Uri.parse("mailto:" + email
                + "?subject=" + Uri.encode(context.getString(R.string.mail_subject))
                + "&body=" + Uri.encode(context.getString(R.string.mail_body)));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        context.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    public void showMarket(String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        // Only a store app handles the market scheme; without one, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(marketIntent);
    }

    public final Context getContext() {
        return this.context;
    }
}
