package messages;

import platform.ChannelResult;

/** Stand-in for a method channel's call handler (MethodChannel.MethodCallHandler) under the renamed name the glue uses. */
public interface CallHandler {
    void onMethodCall(CallChannel.Call call, ChannelResult result);
}
