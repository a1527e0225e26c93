// Stand-in for Glide's entry point under its shortened name (l_2). It hands every call on to the
// real Glide 3.7.0: c = with, a(String) = load, f = crossFade, a(ImageView) = into.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image by url into an ImageView through Glide, e.g. l_2.c(context).a(url).f().a(imageView).
 */
public class l_2 {

    private final RequestManager requestManager;

    private l_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** Glide.with(context) */
    public static l_2 c(Context context) {
        return new l_2(Glide.with(context));
    }

    /** load(url) */
    public Request a(String url) {
        return new Request(requestManager.load(url));
    }

    /** One image load being set up. */
    public static class Request {

        private DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        /** crossFade() */
        public Request f() {
            builder = builder.crossFade();
            return this;
        }

        /** into(imageView) */
        public void a(ImageView imageView) {
            builder.into(imageView);
        }
    }
}
