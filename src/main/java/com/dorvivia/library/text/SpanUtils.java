package com.dorvivia.library.text;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.dorvivia.library.app.AppContext;

/**
 * 文字格式修饰
 */
public class SpanUtils {
    /**
     * Throws even when reached through reflection, so builders can only come from of().
     */
    private SpanUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Builder of(@NonNull CharSequence text) {
        return new Builder(text);
    }

    /**
     * Style setters apply to the text most recently passed to of() or append(). append() and
     * build() flush those styles onto that text and reset them, so each segment starts unstyled.
     * For example, of("a").bold().append("b").italic().build() gives a bold "a" and an italic "b".
     */
    public static class Builder {

        private CharSequence text;
        private SpannableStringBuilder spannable;
        private int spanFlags;

        /**
         * This value means "no color set". A color equal to it is treated as unset and is never
         * applied.
         */
        private int noColor = 0x12000000;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int quoteColor;

        private boolean hasLeadingMargin;
        private int leadingMargin;
        private int leadingMarginRest;

        private boolean hasBullet;
        private int bulletGapWidth;
        private int bulletColor;

        private float relativeSize;
        private float scaleX;

        private boolean strikethrough;

        private boolean underline;

        private boolean superscript;

        private boolean subscript;

        private boolean bold;

        private boolean italic;

        private boolean boldItalic;

        private String typeface;

        private boolean hasBitmap;
        private Bitmap  bitmap;
        private boolean hasDrawable;
        private Drawable drawable;
        private boolean hasUri;
        private Uri     uri;
        private boolean hasResource;
        @DrawableRes
        private int     drawableRes;

        private ClickableSpan clickableSpan;
        private String        url;

        private android.text.Layout.Alignment alignment;

        private boolean               hasBlur;
        private float                 blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        private Builder(@NonNull CharSequence text) {
            this.text = text;

            spanFlags       = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = noColor;
            backgroundColor = noColor;
            quoteColor      = noColor;

            // -1 marks size and scale as unset, so a proportion of exactly -1 is ignored.
            relativeSize = -1;
            scaleX       = -1;

            spannable = new SpannableStringBuilder();
        }

        /**
         * These flags apply only to the current segment. They revert to SPAN_EXCLUSIVE_EXCLUSIVE
         * once it is flushed.
         */
        public Builder setFlags(int flags) {
            spanFlags = flags;
            return this;
        }

        /**
         * 设置文字前景色
         *
         * @param color The foreground color.
         * @return the single {@link Builder} instance
         */
        public Builder foregroundColor(@ColorInt int color) {
            foregroundColor = color;
            return this;
        }

        /**
         * 设置文字背景色
         *
         * @param color The background color.
         * @return the single {@link Builder} instance
         */
        public Builder backgroundColor(@ColorInt int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * 设置文字中行的左边距和第一行的左边距
         *
         * @param first The margin of first line.
         * @param rest  The margin of the rest lines.
         * @return the single {@link Builder} instance
         */
        public Builder leadingMargin(int first, int rest) {
            leadingMargin = first;
            leadingMarginRest = rest;
            hasLeadingMargin = true;
            return this;
        }

        /**
         * 设置引用线颜色
         *
         * @param color The color of quote.
         * @return the single {@link Builder} instance
         */
        public Builder quoteColor(@ColorInt int color) {
            quoteColor = color;
            return this;
        }

        /**
         * 给文字设置行间项目符
         *
         * @param gapWidth The width of gap.
         * @param color    The color of bullet.
         * @return the single {@link Builder} instance
         */
        public Builder bullet(int gapWidth, int color) {
            bulletGapWidth = gapWidth;
            bulletColor = color;
            hasBullet = true;
            return this;
        }

        /**
         * 设置文字大小
         *
         * @param proportion The proportion of relative size.
         * @return the single {@link Builder} instance
         */
        public Builder relativeSize(float proportion) {
            relativeSize = proportion;
            return this;
        }

        /**
         * 设置文字横向缩放比
         *
         * @param proportion The proportion of scale X.
         * @return the single {@link Builder} instance
         */
        public Builder scaleX(float proportion) {
            scaleX = proportion;
            return this;
        }

        /**
         * 设置文字删除线（中划线）
         *
         * @return the single {@link Builder} instance
         */
        public Builder strikethrough() {
            strikethrough = true;
            return this;
        }

        /**
         * 给文字设置下划线
         *
         * @return the single {@link Builder} instance
         */
        public Builder underline() {
            underline = true;
            return this;
        }

        /**
         * 给文字设上标
         *
         * @return the single {@link Builder} instance
         */
        public Builder superscript() {
            superscript = true;
            return this;
        }

        /**
         * 给文字设下标
         *
         * @return the single {@link Builder} instance
         */
        public Builder subscript() {
            subscript = true;
            return this;
        }

        /**
         * 给文字设粗体
         *
         * @return the single {@link Builder} instance
         */
        public Builder bold() {
            bold = true;
            return this;
        }

        /**
         * 给文字设斜体
         *
         * @return the single {@link Builder} instance
         */
        public Builder italic() {
            italic = true;
            return this;
        }

        /**
         * 给文字设粗斜体
         *
         * @return the single {@link Builder} instance
         */
        public Builder boldItalic() {
            boldItalic = true;
            return this;
        }

        /**
         * 给文字设字体
         *
         * @param fontName The name of font.
         *                 The name is one of sans-serif, serif, and monospace.
         * @return the single {@link Builder} instance
         */
        public Builder typeface(@Nullable String fontName) {
            typeface = fontName;
            return this;
        }

        /**
         * 给文字设对齐方式
         *
         * @param alignment The alignment of text.
         * @return the single {@link Builder} instance
         */
        public Builder alignment(@Nullable Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * 给文字设Bitmap图片
         *
         * @param bitmap The bitmap.
         * @return the single {@link Builder} instance
         */
        public Builder image(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
            hasBitmap = true;
            return this;
        }

        /**
         * 给文字设Drawable图片
         *
         * @param drawable The drawable.
         * @return the single {@link Builder} instance
         */
        public Builder image(@NonNull Drawable drawable) {
            this.drawable = drawable;
            hasDrawable = true;
            return this;
        }

        /**
         * 给文字设URI路径
         *
         * @param uri The uri of image.
         * @return the single {@link Builder} instance
         */
        public Builder image(@NonNull Uri uri) {
            this.uri = uri;
            hasUri = true;
            return this;
        }

        /**
         * 给文字设资源图片
         *
         * @param resourceId The resource id of drawable.
         * @return the single {@link Builder} instance
         */
        public Builder imageRes(@DrawableRes int resourceId) {
            drawableRes = resourceId;
            hasResource = true;
            return this;
        }

        /**
         * 给文字设置点击事件
         *
         * @param clickSpan The span of clicking.
         * @return the single {@link Builder} instance
         */
        public Builder clickSpan(@NonNull ClickableSpan clickSpan) {
            clickableSpan = clickSpan;
            return this;
        }

        /**
         * 给文字设超链接
         *
         * @param url The url of hyperlink.
         * @return the single {@link Builder} instance
         */
        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        /**
         * 给文字设模糊
         *
         * @param radius The radius of blur.
         * @param style  The style of blur.
         *               <p>NORMAL: increases the size of the foreground.</p>
         *               <p>SOLID : explodes the edges of the foreground.</p>
         *               <p>OUTER : keeps the edges of the foreground, erases the inside.</p>
         *               <p>INNER : keeps the edges of the foreground plus some inside bits.</p>
         * @return the single {@link Builder} instance
         */
        public Builder blur(float radius, BlurMaskFilter.Blur style) {
            blurRadius = radius;
            blurStyle = style;
            hasBlur = true;
            return this;
        }

        /**
         * 添加文字
         *
         * @param text The text.
         * @return the single {@link Builder} instance
         */
        public Builder append(@NonNull CharSequence text) {
            // Pending styles must be flushed onto the previous text before the new text replaces
            // it.
            applySpans(); // apply spans where it considers previous text
            this.text = text;
            return this;
        }

        /**
         * 返回文字格式构建器
         *
         * @return the built spannable text
         */
        public SpannableStringBuilder build() {
            // The last text is not cleared here. Calling build() again appends that text a second
            // time to the same returned object.
            applySpans();
            return spannable;
        }

        private void applySpans() {
            // start and end bound only the text appended now, so every span below covers just this
            // segment. With empty text start equals end, and SpannableStringBuilder throws for a
            // zero-length SPAN_EXCLUSIVE_EXCLUSIVE span.
            int start = spannable.length();
            spannable.append(text);
            int end = spannable.length();

            if (foregroundColor != noColor) {
                spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = noColor;
            }

            if (backgroundColor != noColor) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = noColor;
            }

            if (hasLeadingMargin) {
                spannable.setSpan(new LeadingMarginSpan.Standard(leadingMargin, leadingMarginRest),
                        start, end, spanFlags);
                hasLeadingMargin = false;
            }

            if (quoteColor != noColor) {
                // Quote and bullet spans always use flag 0 and ignore setFlags.
                spannable.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = noColor;
            }

            if (hasBullet) {
                spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                hasBullet = false;
            }

            if (relativeSize != -1f) {
                spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
                relativeSize = -1f;
            }

            if (scaleX != -1f) {
                spannable.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1f;
            }

            if (strikethrough) {
                spannable.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                strikethrough = false;
            }

            if (underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, spanFlags);
                underline = false;
            }

            if (superscript) {
                spannable.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                superscript = false;
            }

            if (subscript) {
                spannable.setSpan(new SubscriptSpan(), start, end, spanFlags);
                subscript = false;
            }

            // Setting both bold and italic adds two StyleSpans. boldItalic adds a single
            // BOLD_ITALIC span.
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);
                bold = false;
            }

            if (italic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, spanFlags);
                italic = false;
            }

            if (boldItalic) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, spanFlags);
                boldItalic = false;
            }

            if (typeface != null) {
                spannable.setSpan(new TypefaceSpan(typeface), start, end, spanFlags);
                typeface = null;
            }

            if (alignment != null) {
                spannable.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }

            // Only one image is applied per segment, checked in the order bitmap, drawable, uri,
            // resource. The flags of the others stay set and carry over to the next segment.
            if (hasBitmap || hasDrawable || hasUri || hasResource) {
                if (hasBitmap) {
                    // The ImageSpan is drawn in place of the segment's characters, not beside
                    // them.
                    spannable.setSpan(new ImageSpan(AppContext.getInstance().getContext(), bitmap),
                            start, end, spanFlags);
                    bitmap = null;
                    hasBitmap = false;
                }
                else if (hasDrawable) {
                    // The drawable is used as given, so its bounds must already be set for it to
                    // take up space.
                    spannable.setSpan(new ImageSpan(drawable),
                            start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                }
                else if (hasUri) {
                    spannable.setSpan(new ImageSpan(AppContext.getInstance().getContext(), uri),
                            start, end, spanFlags);
                    uri = null;
                    hasUri = false;
                }
                else {
                    spannable.setSpan(new ImageSpan(AppContext.getInstance().getContext(), drawableRes),
                            start, end, spanFlags);
                    drawableRes = 0;
                    hasResource = false;
                }
            }

            if (clickableSpan != null) {
                // The caller's ClickableSpan object is attached directly. Passing the same object
                // for two segments of one builder moves it to the later segment.
                spannable.setSpan(clickableSpan, start, end, spanFlags);
                clickableSpan = null;
            }

            if (url != null) {
                spannable.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }

            if (hasBlur) {
                spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)),
                        start, end, spanFlags);
                hasBlur = false;
            }
            // Resetting here keeps flags set for one segment from leaking into the next.
            spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
