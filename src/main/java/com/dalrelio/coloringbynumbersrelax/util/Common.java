/*
 * Loads pictures into ImageViews through Glide and reports each request's outcome to an optional
 * ILoad callback, since this object is the RequestListener for every load.
 * loadBitmapToImageSelection chooses the source: a copy saved in the online_bitmaps folder comes
 * first, then the bundled asset.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public final class Common implements RequestListener {

    private static final String ONLINE_BITMAPS_FOLDER = "online_bitmaps";

    /**
     * Shared by asset and URL loads; it caches both the source data and transformed results on
     * disk.
     */
    private RequestOptions requestOptions;
    private Context context;
    private ILoad iLoad;

    public Common(Context context) {
        this.context = context;
        initRequestOptions();
    }

    public Common(Context context, ILoad iLoad){
        this.context = context;
        this.iLoad = iLoad;
        initRequestOptions();
    }

    private void initRequestOptions() {
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Drawable resources skip the disk cache and cross-fade in.
     */
    public void loadPictureFromRes(ImageView imageView, int resId) {
        Glide.with(imageView)
                .load(resId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(this)
                .into(imageView);
    }

    private void loadBitmapImageFromAsset(ImageView imageView, String assetsDirName, String fileName) {
        String fileAddress = "file:///android_asset/" + assetsDirName + fileName;
        Glide.with(imageView)
                .load(Uri.parse(fileAddress))
                .apply(requestOptions)
                .listener(this)
                .into(imageView);
    }

    private void loadBitmapImageFromOnline(ImageView imageView, String urlAddress, String picName) {
        // No separator is inserted between the two parts.
        String address = urlAddress + picName;
        Glide.with(imageView)
                .load(address)
                .apply(requestOptions)
                .listener(this)
                .into(imageView);
    }

    /**
     * Bypassing both caches makes each load read the file's current bytes, at the cost of decoding
     * it every time.
     */
    private void loadBitmapImageFromFileSystem(ImageView imageView, String directory, String fileName){
        ImageSaver imageSaver = new ImageSaver(context);
        File imgFile = imageSaver.setFileName(fileName)
                .setDirectoryName(directory)
                .createFile();
        Glide.with(imageView)
                .load(imgFile)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .listener(this)
                .into(imageView);
    }

    /**
     * An online model without a saved copy matches neither branch. Nothing is loaded, the
     * ImageView keeps what it showed, and ILoad isn't called.
     */
    public void loadBitmapToImageSelection(ImageModel imageModel, ImageView imageView){
        if(isImageSave(imageModel.getPic_mName(), ONLINE_BITMAPS_FOLDER)){
            loadBitmapImageFromFileSystem(imageView, ONLINE_BITMAPS_FOLDER, imageModel.getPic_mName());
        } else {
            if(!imageModel.isOnline()){
                loadBitmapImageFromAsset(imageView, Constants.PIC_M_FOLDER, imageModel.getPic_mName());
            }
        }
    }

    /**
     * Returns the names of the files currently in online_bitmaps, as ImageSaver lists them.
     */
    public ArrayList<String> loadListOfSaveImages(Context context){
        ImageSaver imageSaver = new ImageSaver(context);
        return imageSaver.setDirectoryName(ONLINE_BITMAPS_FOLDER).getDirectoryFileList();
    }

    private boolean isImageSave(String fileName, String folder) {
        ImageSaver imageSaver = new ImageSaver(context);
        return imageSaver.setFileName(fileName).setDirectoryName(folder).isImageExist();
    }

    /*
     * METHODS IMPLEMENTS FROM ---> RequestListener
     * */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if(iLoad != null){
            iLoad.onLoadFailed();
        }
        // Returning false lets Glide go on with its usual handling of the target, so the callback
        // only observes the outcome.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if(iLoad != null){
            iLoad.onResourceReady();
        }
        return false;
    }

    /**
     * Notified as each request from this object's load methods fails or becomes ready; it is left
     * out when the one-argument constructor is used.
     */
    public interface ILoad{

        void onLoadFailed();

        void onResourceReady();

    }

}
