// Replacement for the promo library's NetworkService: fetches the promo list with Retrofit + Gson
// and hands it to the callback on the main thread.
//
// The host the app names (promo.example) is never contacted. The system property
// "promo.base.url" (e.g. http://127.0.0.1:8000) takes the place of its scheme, host and port;
// the path the app gives is kept, so the folder stubs/promo-server mirrors it. Icons, which the
// app loads with Glide from the same named host, are redirected the same way. Without the
// property no request is made and loadPromoFailed reports it.
package com.example.promo.RetrofitCustom;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class NetworkService implements Service {

    public static final String BASE_URL_PROPERTY = "promo.base.url";
    static final String PROMO_LIST = "promo.json";

    /** Named origin (scheme://host) to the origin that replaces it, for icon loads. */
    private static final Map<String, String> ICON_ORIGINS = new ConcurrentHashMap<>();
    private static WeakReference<Glide> redirectedGlide = new WeakReference<>(null);

    interface PromoApi {
        @GET(PROMO_LIST)
        Call<PromoModel> getPromoList();
    }

    @Override
    public void initRetrofit(Context context, String baseUrl, final PromoModelCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String server = System.getProperty(BASE_URL_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            mainHandler.post(() -> callback.loadPromoFailed("no promo server: system property "
                    + BASE_URL_PROPERTY + " is not set"));
            return;
        }
        Uri named = Uri.parse(baseUrl);
        String origin = server.trim().replaceAll("/+$", "");
        String path = named.getPath() == null ? "/" : named.getPath();
        String url = origin + (path.endsWith("/") ? path : path + "/");
        redirectIcons(context, named.getScheme() + "://" + named.getAuthority(), origin);

        Retrofit retrofit;
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> callback.loadPromoFailed("bad promo URL " + url + ": " + e.getMessage()));
            return;
        }
        retrofit.create(PromoApi.class).getPromoList().enqueue(new Callback<PromoModel>() {
            @Override
            public void onResponse(Call<PromoModel> call, Response<PromoModel> response) {
                PromoModel promoModel = response.body();
                if (!response.isSuccessful()) {
                    callback.loadPromoFailed("HTTP " + response.code() + " for " + call.request().url());
                } else if (promoModel == null || promoModel.getItems() == null
                        || promoModel.getItems().isEmpty()) {
                    callback.loadPromoFailed("empty promo list at " + call.request().url());
                } else {
                    callback.getPromoModels(promoModel);
                }
            }

            @Override
            public void onFailure(Call<PromoModel> call, Throwable t) {
                callback.loadPromoFailed(t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }

    /** Makes Glide fetch URLs of the named origin from the replacing one. */
    private static synchronized void redirectIcons(Context context, String namedOrigin, String origin) {
        ICON_ORIGINS.put(namedOrigin, origin);
        Glide glide = Glide.get(context);
        if (redirectedGlide.get() == glide) {
            return;
        }
        redirectedGlide = new WeakReference<>(glide);
        glide.getRegistry().prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @Override
            public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
                return new IconLoader(factory.build(GlideUrl.class, InputStream.class));
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static String redirect(String url) {
        for (Map.Entry<String, String> entry : ICON_ORIGINS.entrySet()) {
            if (url.startsWith(entry.getKey() + "/")) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return null;
    }

    private static final class IconLoader implements ModelLoader<Uri, InputStream> {
        private final ModelLoader<GlideUrl, InputStream> urlLoader;

        IconLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
            this.urlLoader = urlLoader;
        }

        @Override
        public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
            return urlLoader.buildLoadData(new GlideUrl(redirect(model.toString())), width, height, options);
        }

        @Override
        public boolean handles(Uri model) {
            return redirect(model.toString()) != null;
        }
    }
}
