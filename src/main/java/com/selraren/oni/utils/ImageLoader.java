package com.selraren.oni.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Thin Glide wrappers. Anything thrown while building the request is printed and swallowed.
 */
public class ImageLoader {

    /**
     * Loads an image, or GIF animation, from the specified file,
     * scaling it so that it fits inside the provided desired
     * (square) size.
     *
     * @param size      the desired width and height of the loaded image.
     * @param imageView the ImageView to load the image/GIF into.
     */
    public static void loadGif(final Context context, final File file,
                               final int size, ImageView imageView) {
        loadGif(context, file, size, size, imageView);
    }

    /**
     * Loads an image, or GIF animation, from the specified file,
     * scaling it so that it fits inside the provided desired
     * size.
     *
     * @param width     the desired width of the loaded image.
     * @param height    the desired height of the loaded image.
     * @param imageView the ImageView to load the image/GIF into.
     */
    public static void loadGif(final Context context, final File file, final int width, final int height, ImageView imageView) {
        // The output type is GifDrawable, so the file is decoded by Glide's GIF decoder. fitCenter
        // keeps the aspect ratio inside width by height, and lock() makes the options immutable.
        try {
            Glide.with(context)
                    .as(GifDrawable.class)
                    .transition(new DrawableTransitionOptions())
                    .apply(new RequestOptions().override(width, height).fitCenter().decode(GifDrawable.class).lock())
                    .load(file).into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void loadImg(final Context context, final Object fileDrawable, ImageView imageView) {
        // A size of 0 by 0 means no override, so Glide sizes the image to the ImageView.
        loadImg(context, fileDrawable, 0, 0, imageView);
    }

    public static void loadImg(final Context context, final Object fileDrawable, final int size, ImageView imageView) {
        loadImg(context, fileDrawable, size, size, imageView);
    }

    public static void loadImg(final Context context, final Object fileDrawable, final int width, final int height, ImageView imageView) {
        try {
            RequestBuilder<Drawable> requestBuilder = null;
            // Only a File or an Integer resource id is accepted. Any other type returns without
            // touching imageView, which keeps its current image.
            if (fileDrawable instanceof File)
                requestBuilder = Glide
                        .with(context).load((File) fileDrawable);
            else if (fileDrawable instanceof Integer)
                requestBuilder = Glide
                        .with(context).load((Integer) fileDrawable);
            else
                return;
            // Resizing applies only when both dimensions are positive; otherwise Glide sizes to
            // the view.
            if (width > 0 && height > 0)
                requestBuilder.apply(new RequestOptions().override(width, height).fitCenter());
            requestBuilder.into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
