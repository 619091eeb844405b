/*
 * Keeps the running application in a static field for the static helpers, and at startup registers
 * a Glide loader for GlideUrl models so each such image fetch goes through imageServer before
 * HttpUrlFetcher opens it. imageServer keeps the requested path and query but swaps in the scheme,
 * host and port of the print.baseUrl system property.
 */
package com.norsavel.print.common.application;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.HttpUrl;

/**
 * The application: it holds the one application context that the static helpers
 * (AppSetting, ToastUtils, ImageLoad, WxUtils) work with.
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance cannot be relied on before the application is
     * created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        return new HttpUrlFetcher(imageServer(model));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Images come from the server that the print.baseUrl setting names, when it is set, whatever host the code gives. */
    private static GlideUrl imageServer(GlideUrl model) {
        // With the property unset, the default "" does not parse, server is null and the model is
        // returned untouched; a model URL that HttpUrl cannot parse is also passed through as it
        // is.
        HttpUrl server = HttpUrl.parse(System.getProperty("print.baseUrl", ""));
        HttpUrl url = HttpUrl.parse(model.toStringUrl());
        if (server == null || url == null) {
            return model;
        }
        return new GlideUrl(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString());
    }
}
