/*
 * Shared do-nothing callback for a ServiceStore, for callers that must pass a handler.
 */
package app.dlna;

import dr.ServiceStore;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoopInfoHandler extends Lambda implements Function1 {
   public static final NoopInfoHandler INSTANCE = new NoopInfoHandler();

   @Override
   public Object invoke(Object o) {
      // The cast makes a non-ServiceStore argument throw ClassCastException; otherwise Unit is
      // returned.
      invoke((ServiceStore) o);
      return Unit.INSTANCE;
   }

   public NoopInfoHandler() {
      super(1);
   }

   public final void invoke(ServiceStore it) {
      // No-op callback.
   }
}
