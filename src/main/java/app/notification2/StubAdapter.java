/*
 * Groups small fixed behaviors behind several callback interfaces. The behavior is chosen by which
 * interface a caller uses, not by kind, which is stored but does not change any result.
 */
package app.notification2;

import extractors.ExtractorFactory;
import extractors.MediaExtractor;

import functions.EventPredicate;

import iofunctions.StreamConsumer;

import iostreams.ByteSource;

import listeners.EventFlags;
import listeners.IterationListener;
import listeners.ListenerEvent;

import mapping.Transformer;

import subtitles.ParserFactories;

import text.TextUtil;

import app.util.FunctionInvoker;

import transport.TransportExtractor;
import transport.TransportItem;

public final class StubAdapter implements EventPredicate, StreamConsumer, Transformer, ExtractorFactory, ListenerEvent, IterationListener {
   public final int kind;

   public StubAdapter(int kind) {
      this.kind = kind;
   }

   @Override
   public void accept(Object item) {
      ByteSource request = (ByteSource)item;
      // Rejects every input; the message shows Integer.MAX_VALUE with the default locale's
      // grouping, such as 2,147,483,647.
      throw new IllegalArgumentException(String.format("Cannot read more than %,d into a byte array", Integer.valueOf(Integer.MAX_VALUE)));
   }

   @Override
   public Object apply(Object input) {
      return (TransportItem)input;
   }

   @Override
   public MediaExtractor[] createExtractors() {
      // Returns a new one-element array on each call.
      return new MediaExtractor[]{new TransportExtractor(ParserFactories.DEFAULT, 16)};
   }

   @Override
   public void iterationFinished(Object listener, EventFlags eventFlags) {
      if(listener != null) {
         throw new ClassCastException();
      }
   }

   @Override
   public void invoke(Object input) {
      int currentKind = this.kind;
      // Always throws the exception built by TextUtil.unsupported.
      throw TextUtil.unsupported(input);
   }

   @Override
   public boolean test(Object item) {
      // Passes the item as both arguments to FunctionInvoker with NotificationErrorHandler.DEFAULT
      // and unboxes the result, so a null result throws NullPointerException.
      return (Boolean)FunctionInvoker.invoke(NotificationErrorHandler.DEFAULT, item, item);
   }
}
