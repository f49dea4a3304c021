package app.flush;

import android.os.Handler;

import java.util.concurrent.Executor;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParsingReader;

import app.work.Wrapped;
import app.work.Queue;

/**
 * Executor that hands each runnable to a target chosen by {@code kind}: a coordinator's serial
 * executor, a queue, a handler, or a parsing reader.
 */
public final class ExecutorWrapper implements Executor {
  public final int kind;
  public final Object source;

  public ExecutorWrapper(Object source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final void execute(Runnable runnable) {
    Object obj = source;
    // Kind 0 wraps the runnable before it reaches the coordinator's serial executor. Kinds 1 and 2
    // pass it on unchanged, and any other kind treats source as Metadata.
    switch (kind) {
      case 0:
        TaskCoordinator coordinator = (TaskCoordinator) obj;
        coordinator.serialExecutor.execute(
            new Wrapped(coordinator, 10, runnable));
        return;
      case 1:
        ((Queue) obj).enqueue(runnable);
        return;
      case 2:
        ((Handler) obj).post(runnable);
        return;
      default:
        ParsingReader.a((Metadata) obj, runnable);
        return;
    }
  }
}
