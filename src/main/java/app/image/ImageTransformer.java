package app.image;

import coroutines.Continuation;

import request.ImageSource;
import request.TransformResult;

import size.Scale;
import size.Size;

/**
 * Returns an Object so a suspending implementation can hand back either the result or a suspension
 * marker, delivering the result through the continuation.
 */
public interface ImageTransformer {
  Object transform(ImageTransformer.TransformRequest transformRequest, Continuation<? super TransformResult> continuation);

  public interface TransformRequest {
    Size getSize();
    Scale getScale();
    ImageSource getSource();
  }
}
