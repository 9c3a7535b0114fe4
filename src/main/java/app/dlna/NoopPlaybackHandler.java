/*
 * Shared do-nothing callback for a ServiceRegistry, for callers that must pass a handler.
 */
package app.dlna;

import dr.ServiceRegistry;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoopPlaybackHandler extends Lambda implements Function1 {
   public static final NoopPlaybackHandler INSTANCE = new NoopPlaybackHandler();

   @Override
   public Object invoke(Object o) {
      // The cast makes a non-ServiceRegistry argument throw ClassCastException; otherwise Unit is
      // returned.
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
