/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor of the Flutter engine (not served). It
 * runs no Dart: it records the entrypoint it was asked to run and is the engine's messenger, keeping
 * the handler of each channel. handleMethodCallFromDart is where a call that a Dart module would send
 * arrives; it goes to the channel's handler, and a channel without one answers notImplemented.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartEntrypoint entrypoint;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            // The engine runs one entrypoint for its life.
            return;
        }
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The engine was destroyed: the channels lose their handlers. */
    public void onDetachedFromJNI() {
        handlers.clear();
    }

    /** Delivers a call sent from the Dart side on channel to the handler registered for it. */
    public void handleMethodCallFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        Reply reply = new Reply(result);
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            // The engine answers a handler that throws with an error reply.
            reply.error("error", e.getMessage(), null);
        }
    }

    /**
     * A call is answered once; a second answer throws, as the engine's reply does.
     */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result result;
        private boolean submitted;

        Reply(MethodChannel.Result result) {
            this.result = result;
        }

        private void submit() {
            if (submitted) {
                throw new IllegalStateException("Reply already submitted");
            }
            submitted = true;
        }

        @Override
        public void success(Object value) {
            submit();
            result.success(value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit();
            result.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            result.notImplemented();
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
