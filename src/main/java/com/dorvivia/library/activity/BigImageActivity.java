/*
 * Full-screen viewer that shows one image, taken from the intent extras as a drawable resource id,
 * a local file path or a URL, and closes itself when the photo is tapped. Callers start it through
 * the static launch overloads, and each one puts a single key into the extras bundle. onCreate
 * reads all three keys back and finishes at once when none holds a usable value. Otherwise it sets
 * its own layout and hands the chosen source to the PhotoView.
 */
package com.dorvivia.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dorvivia.library.app.BaseActivity;
import com.dorvivia.library.digest.StringUtils;
import com.dorvivia.library.media.image.ImageLoader;
import com.dorvivia.library.widget.photoview.OnPhotoTapListener;
import com.dorvivia.library.widget.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.xinye.lib.R;

import java.io.File;

@NBSInstrumented
public class BigImageActivity extends BaseActivity {

    private PhotoView photoView;
    /**
     * Stays -1 (DEFAULT_DRAWABLE_ID) when the launch carried no drawable; onCreate compares
     * against that sentinel to choose the source.
     */
    private int drawableId = -1;
    private static final String KEY_DRAWABLE_ID = "keyDrawableId";
    private static final String KEY_IMAGE_URL = "keyImageURL";
    private static final String KEY_IMAGE_PATH = "keyImagePath";
    private static final int DEFAULT_DRAWABLE_ID = -1;
    private String imageUrl;
    private String imagePath;


    @Override
    protected int getLayoutId() {
        // Returning 0 makes BaseActivity.onCreate skip setContentView, so onCreate here sets the
        // layout only after it finds something to show.
        return 0;
    }

    @Override
    protected String getPageName() {
        return "BigImageActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            imageUrl = getIntent().getExtras().getString(KEY_IMAGE_URL, null);
            imagePath = getIntent().getExtras().getString(KEY_IMAGE_PATH, null);
            drawableId = getIntent().getExtras().getInt(KEY_DRAWABLE_ID, DEFAULT_DRAWABLE_ID);
            // Finishes when all three sources are empty; e.g. launch(activity, file) with a file
            // that does not exist stores no path key and ends up here.
            if (StringUtils.isEmpty(imageUrl) && drawableId == DEFAULT_DRAWABLE_ID && StringUtils.isEmpty(imagePath)) {
                release();
            } else {
                setContentView(R.layout.activity_big_image);
                photoView = (PhotoView) findViewById(R.id.iv_photo);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The source order is drawable, then file path, then URL, so an intent that
                // carries several keys shows the drawable.
                if (drawableId != DEFAULT_DRAWABLE_ID) {
                    Drawable drawable = ContextCompat.getDrawable(BigImageActivity.this, drawableId);
                    photoView.setImageDrawable(drawable);
                } else if (!StringUtils.isEmpty(imagePath)) {
                    // Any exception from building the File or starting the load is printed and
                    // swallowed, leaving an empty PhotoView that still closes on tap.
                    try {
                        File file = new File(imagePath);
                        ImageLoader.getInstance().load(photoView, file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageLoader.getInstance().load(photoView, imageUrl);
                }
                // A tap anywhere on the photo calls release, which finishes the activity.
                photoView.setOnPhotoTapListener(new PhotoTapListener());
            }
        } else {
            release();
        }
    }

    @Override
    public void onClick(View view) {
        // The body only brackets the click with the tracing engine's enter and exit calls and
        // takes no other action.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    public static void launch(Activity context, @DrawableRes int drawableId) {
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        // Only the drawable key is set, so onCreate finds the URL and path empty and shows this
        // resource.
        bundle.putInt(KEY_DRAWABLE_ID, drawableId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launch(Activity context, String imageUrl) {
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_URL, imageUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launch(Activity context, File file) {
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        // A null or missing file leaves the bundle without a path, so the started activity
        // finishes at once in onCreate.
        if (file != null && file.exists()) {
            bundle.putString(KEY_IMAGE_PATH, file.getAbsolutePath());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private class PhotoTapListener implements OnPhotoTapListener {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            release();
        }
    }
}
