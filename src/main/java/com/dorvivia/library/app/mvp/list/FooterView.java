/*
 * Builds a list footer from two inflated layouts: a loading row with an animated image and a
 * no-more-data row. Both rows are stacked in one LinearLayout, and getContainer returns that
 * layout to be added to a list. showState switches between the two rows, and hide collapses both,
 * which is also the state right after construction. The setters restyle the rows' texts and the
 * loading image.
 */
package com.dorvivia.library.app.mvp.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xinye.lib.R;

public class FooterView {

    private LinearLayout container = null;

    private View loadingView;

    private ImageView loadingImage;

    private TextView loadingText;

    private View noMoreView;

    private TextView noMoreText;

    private Animation loadingAnimation;

    public FooterView(Context context, ViewGroup parent) {

        inflateViews(context, parent);
    }

    private void inflateViews(Context context, ViewGroup parent) {

        container = new LinearLayout(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with the parent but without attaching gives the rows layout params from that
        // parent, while leaving them free to be added to the container.
        loadingView = inflater.inflate(R.layout.footer_loading, parent, false);

        loadingImage = (ImageView) loadingView.findViewById(R.id.footerLoadingImage);
        loadingText = (TextView) loadingView.findViewById(R.id.footerLoadingText);

        noMoreView = inflater.inflate(R.layout.footer_no_more_data, parent, false);
        noMoreText = (TextView) noMoreView.findViewById(R.id.footerNoMoreDataText);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_image);

        container.addView(loadingView);
        container.addView(noMoreView);

        hide();
    }

    public View getContainer() {

        return container;
    }

    public void setLoadingText(String text) {

        loadingText.setText(text);
    }

    public void setLoadingTextSize(float size) {

        loadingText.setTextSize(size);
    }

    public void setLoadingTextColor(int color) {

        loadingText.setTextColor(color);
    }

    public void setLoadingImage(int drawableResId) {

        loadingImage.setImageResource(drawableResId);
    }

    public void setNoMoreText(String text) {

        noMoreText.setText(text);
    }

    public void setNoMoreTextSize(float size) {

        noMoreText.setTextSize(size);
    }

    public void setNoMoreTextColor(int color) {

        noMoreText.setTextColor(color);
    }

    public void showState(boolean noMoreData) {

        // Null until the container has been given layout params, for example by being added to a
        // parent. In that case the width step is skipped.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            container.setLayoutParams(params);
        }
        
        // true shows the no-more row. false shows the loading row and restarts its image
        // animation.
        if (noMoreData) {
            loadingView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.VISIBLE);

        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(loadingAnimation);

            noMoreView.setVisibility(View.GONE);
        }
    }

    public void hide() {

        // Only the two rows go GONE; the container itself stays visible with no visible child.
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
    }
}
