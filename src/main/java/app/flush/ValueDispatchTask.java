package app.flush;

import app.pipeline.Payload;
import app.capture.IntTarget;

/**
 * Reads an int from a payload and passes it to a {@link IntTarget}.
 *
 * @see IntTarget
 */
public final class ValueDispatchTask implements Runnable {

  public final int mode;
  public final IntTarget target;
  public final Payload argument;

  public ValueDispatchTask(IntTarget target, ValueReader valueReader, Payload argument, int mode) {
    this.mode = mode;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void run() {
    // Mode 0 calls accept and every other mode, negatives included, calls reject; both read the
    // value from the same payload.
    switch (mode) {
      case 0:
        target.accept(ValueReader.read(argument));
        break;
      default:
        target.reject(ValueReader.read(argument));
        break;
    }
  }
}
