/*
 * Shared do-nothing callback for an IndexProbe, for callers that must pass a handler.
 */
package app.dlna;

import dr.IndexProbe;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoopStatusHandler extends Lambda implements Function1 {
   public static final NoopStatusHandler INSTANCE = new NoopStatusHandler();

   @Override
   public Object invoke(Object o) {
      // The cast makes a non-IndexProbe argument throw ClassCastException; otherwise Unit is
      // returned.
      invoke((IndexProbe) o);
      return Unit.INSTANCE;
   }

   public NoopStatusHandler() {
      super(1);
   }

   public final void invoke(IndexProbe it) {
      // No-op callback.
   }
}
