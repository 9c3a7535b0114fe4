package app.image;

import kotlin.coroutines.Continuation;

import coil.decode.ImageSource;
import coil.request.ImageResult;

import coil.size.Scale;
import coil.size.Size;

/**
 * Returns an Object so a suspending implementation can hand back either the result or a suspension
 * marker, delivering the result through the continuation.
 */
public interface ImageTransformer {
  Object transform(ImageTransformer.TransformRequest transformRequest, Continuation<? super ImageResult> continuation);

  public interface TransformRequest {
    Size getSize();
    Scale getScale();
    ImageSource getSource();
  }
}
