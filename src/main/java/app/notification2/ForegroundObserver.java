/*
 * Turns lifecycle start and stop events into foreground state: ON_START pushes true and ON_STOP
 * pushes false onto foregroundEvents, and foregroundStream is a mapped view of those values.
 * stateStream maps backgroundEvents through EventOperator and a StubAdapter, but nothing in this
 * class pushes to backgroundEvents.
 */
package app.notification2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import callbacks.EventOperator;

import mappers.NoOpMapper;

import relays.EventRelay;

import streams.MapOperator;
import streams.StorageSourceMapper;
import streams.Stream;

public final class ForegroundObserver implements LifecycleObserver {
   public final EventRelay foregroundEvents = new EventRelay();
   public final EventRelay backgroundEvents = new EventRelay();
   public final MapOperator foregroundStream;
   public final MapOperator stateStream;

   public ForegroundObserver() {
      StorageSourceMapper source = new StorageSourceMapper(foregroundEvents, 0);
      NoOpMapper mapper = new NoOpMapper(29);
      foregroundStream = new MapOperator(source, mapper, 0);
      Stream stream = backgroundEvents.transform(EventOperator.INSTANCE);
      // StubAdapter with kind 0 serves as the map function; its apply returns each item cast to
      // TransportItem.
      StubAdapter adapter = new StubAdapter(0);
      stateStream = new MapOperator(stream, adapter, 0);
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
   public final void moveToBackground() {
      foregroundEvents.accept(Boolean.valueOf(false));
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   public final void moveToForeground() {
      foregroundEvents.accept(Boolean.valueOf(true));
   }
}
