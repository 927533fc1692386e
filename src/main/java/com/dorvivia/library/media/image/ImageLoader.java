/*
 * Decodes a bitmap from a file path or a URL on the shared thread pool and sets it on the
 * ImageView through that view's message queue. Both public loads go through one private method
 * that differs only in how the source is opened.
 */
package com.dorvivia.library.media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorvivia.library.util.ThreadPoolManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片加载：本地文件或网络地址，在线程池中解码，回到主线程显示
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(ImageView view, File file) {
        load(view, file.getAbsolutePath(), false);
    }

    public void load(ImageView view, String url) {
        load(view, url, true);
    }

    private void load(final ImageView view, final String source, final boolean remote) {
        ThreadPoolManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (remote) {
                        try (InputStream in = new URL(source).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(source);
                    }
                } catch (Exception e) {
                    // Any error only prints its trace; bitmap stays null and the view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // An ImageView must be changed on the UI thread, so the bitmap is handed over
                    // through post instead of being set on the pool thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            }
        });
    }
}
