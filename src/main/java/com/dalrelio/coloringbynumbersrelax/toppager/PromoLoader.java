/*
 * Loads a promo icon from a URI into an ImageView with Glide, showing a spinning progress drawable
 * until the image arrives and reporting success or failure to an optional callback. The
 * constructor builds the request options once for each loader, and every load applies them with
 * the loader itself registered as Glide's request listener. Both listener methods return false, so
 * Glide still handles the result itself and places the image or its error state in the view.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalrelio.coloringbynumbersrelax.R;

public class PromoLoader implements RequestListener {

    private IPromoLoadCallback promoLoadCallback;
    private RequestOptions requestOptions;
    private Context context;

    public interface IPromoLoadCallback {
        void onLoadFailed();

        void onResourceReady();
    }

    /**
     * Without a callback, load results are reported nowhere; the listener methods check for null
     * before calling it.
     */
    public PromoLoader(Context context) {
        this.context = context;
        initRequestOptions();
    }

    public PromoLoader(Context context, IPromoLoadCallback promoLoadCallback) {
        this.context = context;
        this.promoLoadCallback = promoLoadCallback;
        initRequestOptions();
    }

    /**
     * Loads give up after 2000 milliseconds, and DiskCacheStrategy.ALL keeps both the fetched data
     * and the decoded result on disk for later loads.
     */
    private void initRequestOptions() {
        requestOptions = new RequestOptions();
        requestOptions.timeout(2000);
        requestOptions.placeholder(getProgressDrawable());
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void loadPromoIconFromOnline(ImageView view, Uri uri) {
        Glide.with(view).load(uri).apply(requestOptions).listener(this).into(view);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if (promoLoadCallback != null) {
            promoLoadCallback.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (promoLoadCallback != null) {
            promoLoadCallback.onResourceReady();
        }
        return false;
    }

    /**
     * The spinner is started here, before any view shows it, so it is already animating when it
     * appears as the placeholder. Its color comes from the promoSpinnerProgress resource, read
     * through the context, so the context must not be null.
     */
    private Drawable getProgressDrawable() {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(15f);
        circularProgressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.promoSpinnerProgress));
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }

}
