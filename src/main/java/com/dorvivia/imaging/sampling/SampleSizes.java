/*
 * Chooses an integer subsampling factor for decoding a bitmap near a target size while keeping
 * each decoded side within a limit read once from OpenGL ES when the class loads.
 * computeSampleSize applies the FIT_INSIDE or CROP rule, then adjustSampleSize enforces that
 * limit. resolveTargetSize fills unmeasured view sides from a fallback, and computeScaleFactor
 * gives a float ratio for rescaling.
 */
package com.dorvivia.imaging.sampling;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 计算合适的图片解码采样大小
 */
public final class SampleSizes {

    private static final int DEFAULT_MAX_SIZE = 2048;

    // 解码后图片允许的最大尺寸，不小于DEFAULT_MAX_SIZE
    private static ImageSize maxTextureSize;

    static {
        // The array starts at 0; if the query writes nothing, Math.max below still gives a square
        // limit of 2048, while a larger GPU value such as 4096 raises it.
        int[] maxTextureSize = new int[1];
        // 查询GPU支持的最大纹理尺寸
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxBitmapSize = Math.max(maxTextureSize[0], DEFAULT_MAX_SIZE);
        SampleSizes.maxTextureSize = new ImageSize(maxBitmapSize, maxBitmapSize);
    }

    private SampleSizes() {

    }

    /**
     * srcSize的宽或高不大于0时，使用dstSize中对应的值
     */
    public static ImageSize resolveTargetSize(ImageAware srcSize, ImageSize dstSize) {
        // A view not yet laid out reports 0 or less, so a 0x300 view with a 480x800 fallback gives
        // 480x300.
        int width = srcSize.getWidth();
        if (width <= 0) {
            width = dstSize.getWidth();
        }
        int height = srcSize.getHeight();
        if (height <= 0) {
            height = dstSize.getHeight();
        }
        return new ImageSize(width, height);
    }

    /**
     * Computes sample size for subsampling image with given target size. Sample size is calculated according to
     * estimated image size and expected result image size.
     */
    public static int computeSampleSize(ImageSize srcSize, ImageSize dstSize, ViewScaleType scaleType, boolean powerOf2Scale) {
        int width = srcSize.getWidth();
        int height = srcSize.getHeight();
        int targetWidth = dstSize.getWidth();
        int targetHeight = dstSize.getHeight();

        int scale = 1;
        switch (scaleType) {
            case FIT_INSIDE:
                // For a 4000x3000 source into 500x500 the halves are 2000 and 1500; scale goes 1,
                // 2, 4 and stops once 500 and 375 no longer exceed 500, so the decode (1000x750)
                // covers the target on both axes. Without powers of two, max(8, 6) = 8.
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    // halfWidth / scale > dstWidth || halfHeight / scale > dstHeight
                    while (halfWidth / scale > targetWidth || halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(width / targetWidth, height / targetHeight); // max
                }
                break;
            case CROP:
                // One side covering the target is enough here: the same case gives 4, or min(8, 6)
                // = 6 without powers of two.
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    // halfWidth / scale > dstWidth && halfHeight / scale > dstHeight
                    while (halfWidth / scale > targetWidth && halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(width / targetWidth, height / targetHeight); // min
                }
                break;
        }
        // Integer division gives 0 when the source is smaller than the target, for example
        // 300/500, so this means no subsampling.
        if (scale < 1) {
            scale = 1;
        }

        // 调整采样率，避免超出限制范围
        scale = adjustSampleSize(width, height, scale, powerOf2Scale);
        return scale;
    }

    private static int adjustSampleSize(int srcWidth, int srcHeight, int scale, boolean powerOf2Scale) {
        final int maxWidth = maxTextureSize.getWidth();
        final int maxHeight = maxTextureSize.getHeight();
        // A 10000-wide source at scale 2 with a 2048 limit grows to 8 (1250 wide) in powers of
        // two, or to 5 (2000 wide) by single steps.
        while (srcWidth / scale > maxWidth || srcHeight / scale > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }
        return scale;
    }

    public static int computeMaxSampleSize(ImageSize srcSize) {
        int width = srcSize.getWidth();
        int height = srcSize.getHeight();
        final int maxWidth = maxTextureSize.getWidth();
        final int maxHeight = maxTextureSize.getHeight();

        // Each axis rounds up: 5000x3000 against 2048 gives ceil(2.44) = 3 and ceil(1.46) = 2, so
        // 3.
        return Math.max((int) Math.ceil((float) width / maxWidth), (int) Math.ceil((float) height / maxHeight));
    }

    public static float computeScaleFactor(
            ImageSize srcSize, ImageSize dstSize, ViewScaleType scaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int dstWidth = dstSize.getWidth();
        int dstHeight = dstSize.getHeight();

        float widthScale = (float) srcWidth / dstWidth;
        float heightScale = (float) srcHeight / dstHeight;

        int newWidth = dstWidth;
        int newHeight = dstHeight;
        // FIT_INSIDE follows the larger ratio and CROP the smaller: 4000x3000 into 500x500 has
        // ratios 8 and 6, giving 500x375 or 666x500.
        if ((scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
                || (scaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            newHeight = (int) (srcHeight / widthScale);
        } else {
            newWidth = (int) (srcWidth / heightScale);
        }

        // Without the flag only shrinking is returned (500/4000 = 0.125); with it any size
        // differing on both axes is, so 200x100 into 400x400 under FIT_INSIDE returns 2.0.
        if ((!powerOf2Scale && newWidth < srcWidth && newHeight < srcHeight)
                || (powerOf2Scale && (newWidth != srcWidth && newHeight != srcHeight))) {
            return (float) newWidth / srcWidth;
        }
        return 1;
    }
}
