package app.dlna;

import dr.ServiceRegistry;

import lo.Unit;

import xo.Function1;

import util.collection.Lambda;

/**
 * Shared stateless callback that accepts a playback registry and discards it.
 */
public final class NoopPlaybackHandler extends Lambda implements Function1 {
   public static final NoopPlaybackHandler INSTANCE = new NoopPlaybackHandler();

   @Override
   public Object invoke(Object o) {
      // The cast throws ClassCastException when the argument is not a ServiceRegistry.
      invoke((ServiceRegistry) o);
      return Unit.INSTANCE;
   }

   public NoopPlaybackHandler() {
      super(1);
   }

   public final void invoke(ServiceRegistry it) {
      // No-op callback.
   }
}
