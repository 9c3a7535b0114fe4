/*
 * Computes how an image of size iw by ih is scaled and offset inside a view of size vw by vh for a
 * given ImageView.ScaleType. Results are stored in public fields, which the getters also read.
 * computeImageTransform resets the fields, picks a uniform or per-axis scale for the scale type,
 * and sets translateX and translateY to the image's top-left offset in view pixels.
 */
package app.util4;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Accept image width/height and view width/height, compute fit scale.
 */
public final class ImageScaleCalculator {
  /**
   * True when the width ratio vw / iw chose the scale.
   */
  public boolean fitByWidth;
  public float scaleX = 1f;
  public float scaleY = 1f;
  public float scale = 1f;
  public float translateX;
  public float translateY;

  public final boolean isFitByWidth() {
    return fitByWidth;
  }

  public final float getScaleX() {
    return scaleX;
  }

  public final float getScaleY() {
    return scaleY;
  }

  public final float getTranslateX() {
    return translateX;
  }

  public final float getTranslateY() {
    return translateY;
  }

  public final void computeImageTransform(float vw, float vh, float iw, float ih,
      ImageView.ScaleType scaleType) {
    Intrinsics.checkNotNullParameter(scaleType, "scaleType");
    // Any zero size returns before reset, so the fields keep the previous call's results.
    if (vw == 0 || vh == 0 || iw == 0 || ih == 0) {
      return;
    }
    reset();

    // Only the centered cases keep both offsets; the scaled cases set at most one of them
    float offsetX = 0f;
    float offsetY = 0f;

    float imageAspect = iw / ih;
    float viewAspect = vw / vh;

    float widthScale = vw / iw;
    float heightScale = vh / ih;

    boolean fitWidth = false;

    switch (scaleType) {
      case CENTER:
        offsetX = (vw - iw) / 2f;
        offsetY = (vh - ih) / 2f;
        break;

      case CENTER_CROP:
        // Worked example: a 200x100 view and a 400x100 image give imageAspect 4, above viewAspect
        // 2. CENTER_CROP then scales by heightScale 1, and offsetX = (200 - 400) / 2 = -100, which
        // crops 100 pixels on each side.
        if (imageAspect > viewAspect) {
          scale = heightScale;

          fitWidth = false;
          scaleX = heightScale;
          scaleY = heightScale;

          offsetX = (vw - iw * heightScale) / 2f;
        } else {
          scale = widthScale;

          fitWidth = true;
          scaleX = widthScale;
          scaleY = widthScale;

          offsetY = (vh - ih * widthScale) / 2f;
        }
        break;

      case CENTER_INSIDE:
        // An image at least as large as the view on one axis is scaled down as in FIT_CENTER. A
        // smaller image keeps scale 1 and is centered; for example, a 50x50 image in a 200x100
        // view gets offsets 75 and 25.
        if (iw >= vw || ih >= vh) {
          if (imageAspect > viewAspect) {
            scale = widthScale;

            fitWidth = true;
            scaleX = widthScale;
            scaleY = widthScale;

            offsetY = (vh - ih * widthScale) / 2f;
          } else {
            scale = heightScale;

            fitWidth = false;
            scaleX = heightScale;
            scaleY = heightScale;

            offsetX = (vw - iw * heightScale) / 2f;
          }
        } else {
          offsetX = (vw - iw) / 2f;
          offsetY = (vh - ih) / 2f;
        }
        break;

      case FIT_CENTER:
        // With the same 200x100 view and 400x100 image, widthScale 0.5 wins, the image becomes
        // 200x50, and offsetY = (100 - 50) / 2 = 25.
        if (imageAspect > viewAspect) {
          scale = widthScale;

          fitWidth = true;
          scaleX = widthScale;
          scaleY = widthScale;

          offsetY = (vh - ih * widthScale) / 2f;
        } else {
          scale = heightScale;

          fitWidth = false;
          scaleX = heightScale;
          scaleY = heightScale;

          offsetX = (vw - iw * heightScale) / 2f;
        }
        break;

      case FIT_START:
        if (imageAspect > viewAspect) {
          scale = widthScale;

          fitWidth = true;
          scaleX = widthScale;
          scaleY = widthScale;
        } else {
          scale = heightScale;

          fitWidth = false;
          scaleX = heightScale;
          scaleY = heightScale;
        }
        break;

      case FIT_END:
        if (imageAspect > viewAspect) {
          scale = widthScale;

          fitWidth = true;
          scaleX = widthScale;
          scaleY = widthScale;

          // FIT_END pushes the image to the far edge, using all of the leftover space as the
          // offset instead of half.
          offsetY = vh - ih * widthScale;
        } else {
          scale = heightScale;

          fitWidth = false;
          scaleX = heightScale;
          scaleY = heightScale;

          offsetX = vw - iw * heightScale;
        }
        break;
      case FIT_XY:
        // The axes scale independently, so the aspect ratio is not kept, and scale holds the
        // larger of the two ratios.
        scale = Math.max(widthScale, heightScale);

        fitWidth = widthScale > heightScale;
        scaleX = widthScale;
        scaleY = heightScale;
        break;
      default:
        // Other types, such as MATRIX, scale by width with no offset.
        scale = widthScale;

        fitWidth = true;
        scaleX = widthScale;
        scaleY = widthScale;
        break;
    }

    //compute Translate
    translateX = offsetX;
    translateY = offsetY;

    fitByWidth = fitWidth;
  }

  public final void reset() {
    translateX = 0;
    translateY = 0;
    scaleX = 1f;
    scaleY = 1f;
    scale = 1f;
    fitByWidth = false;
  }
}
