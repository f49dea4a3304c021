/*
 * One class serves many unrelated callback, provider and factory roles: the int kind picks a
 * branch where a single method must act differently per role, and the value field holds whatever
 * that role works on, such as a list, a recorder, a menu presenter, a session component or an
 * engine wrapper. Most methods ignore kind and simply cast value to the type they need, so an
 * instance must only be used through the methods that match how it was built; a mismatched call
 * fails at the cast or on a null it yields. Constructors set kind and value once, and no method
 * here reassigns value afterwards.
 */
package app.plugins.dispatch;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.Window;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import app.analytics2.AnalyticsEventForwarder;
import app.appbar.ToolbarActionBar;
import app.binder.BaseBinderProxy;
import app.camera.callbacks.EncoderCallbackHolder;
import app.camera.callbacks.TaskCompletionHolder;
import app.camera.quirk.DeviceQuirks;
import app.channel.MethodCall;
import app.channel.MethodResult;
import app.channel.NotificationRecord;
import app.channel.reply.ResultReply;
import app.connectivity.ConnectivityHelper;
import app.coroutine.states.SuspendIntrinsics;
import app.crypto.EnginePolicy;
import app.crypto.EngineWrapper;
import app.dispatch.DispatchLambda;
import app.encoder.EncoderCallback;
import app.flow.Flow;
import app.flow.FlowCollector;
import app.flow.collect.Repository;
import app.flow.source.UpstreamFlow;
import app.futures.FutureCallback;
import app.gms.api.RemoteCall;
import app.gms.common.MessageControllerHolder;
import app.gms.common.Preconditions;
import app.inject.Key;
import app.inject.provider.ValueProvider;
import app.location.LocationClient;
import app.location.LocationService;
import app.location.LocationStatusCallback;
import app.location.ParcelHelper;
import app.location.model.LocationSettingsRequest;
import app.measurement.ConsentCodes;
import app.measurement.ConsentStatus;
import app.measurement.MeasurementApp;
import app.measurement.MeasurementPrefs;
import app.measurement.NotificationPublisher;
import app.measurement.SessionComponent;
import app.measurement.TimeSource;
import app.menu.MenuBuilder;
import app.menu.MenuBuilderCallback;
import app.menu.PublishStatus;
import app.menu.SubMenuBuilder;
import app.menu.widget.BaseMenuPresenter;
import app.menu.widget.MenuListener;
import app.sessions.SessionEvent;
import app.surface.ProducerState;
import app.tasks.LifecycleTracker;
import app.tasks.TaskListener;
import app.transport.Encoding;
import app.transport.Event;
import app.transport.Priority;
import app.transport.TransportFactory;
import app.transport.context.CreationContextFactory;
import app.transport.runtime.TransportFactoryImpl;
import app.util.Checks;
import app.util.Logger2;
import app.video.CompletionCallback;
import app.video.Recorder;

import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.n0;

import io.flutter.view.F_2;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MultiTypeHolder implements
    NotificationRecord,
    Flow,
    RemoteCall,
    F_2,
    MenuListener,
    MenuBuilderCallback,
    FutureCallback,
    Key,
    ir.dorravo.analytics.g_2,
    PublishStatus,
    EnginePolicy,
    TaskListener {

  /**
   * Chosen by the constructor; onSuccess, onFailure, get and toString branch on it, e.g. 14 for a
   * Recorder, 15 for a nested holder of a Context, 20 for a String label.
   */
  public final int kind;
  /**
   * Role-specific payload; its runtime type must match the methods called on this instance.
   */
  public Object value;

  /**
   * Leaves value null, so only behaviour that tolerates a null value, such as get() returning
   * null, works on this instance.
   */
  public MultiTypeHolder(int kind, boolean flag) {
    this.kind = kind;
  }

  public MultiTypeHolder(Object initialValue, int kind) {
    this.kind = kind;
    this.value = initialValue;
  }

  /**
   * Kind 3 makes the list that addContribution appends to, kind 28 an empty CopyOnWriteArrayList,
   * and every other kind looks up the LargeJpegImageQuirk, which may be null; findJpegEndOffset
   * handles that null.
   */
  public MultiTypeHolder(int kind) {
    this.kind = kind;
    switch (kind) {
      case 3:
        value = new ArrayList(9);
        break;
      case 28:
        value = new CopyOnWriteArrayList();
        break;
      default:
        value = (LargeJpegImageQuirk) DeviceQuirks.quirks.get(LargeJpegImageQuirk.class);
        break;
    }
  }

  /**
   * Always kind 10, with value an AtomicBoolean seeded from initial.
   */
  public MultiTypeHolder(boolean initial) {
    this.kind = 10;
    value = new AtomicBoolean(initial);
  }

  /**
   * Maps a one-character consent code to a ConsentStatus held under kind 21; null, empty or longer
   * input such as "ab" yields UNINITIALIZED without calling ConsentCodes.fromChar.
   */
  public static MultiTypeHolder fromString(String code){
    ConsentStatus e;
    if (TextUtils.isEmpty(code) || code.length() > 1) {
      e = ConsentStatus.UNINITIALIZED;
    } else {
      e = ConsentCodes.fromChar(code.charAt(0));
    }
    return new MultiTypeHolder(e, 21);
  }

  @Override
  public Object collect(FlowCollector collector, Continuation continuation){
    // Wraps collector before handing it upstream; if upstream suspended, its marker is passed back
    // unchanged so the caller suspends too, and otherwise completion is reported as Unit.
    Object collected = ((UpstreamFlow) value).collect(new Repository(collector, 1), continuation);
    return collected == SuspendIntrinsics.getCOROUTINE_SUSPENDED() ? collected : Unit.INSTANCE;
  }

  /**
   * value must be the list from the kind-3 constructor; a null contribution is rejected before
   * anything is added, so this method never adds null.
   */
  public void addContribution(Object contribution){
    ArrayList o = (ArrayList) value;
    if (contribution == null) {
      throw new NullPointerException("Set contributions cannot be null");
    } else {
      o.add(contribution);
    }
  }

  @Override
  public void accept(Object source, Object nextLocation){
    LifecycleTracker locationCallback = (LifecycleTracker) nextLocation;
    MessageControllerHolder client = (LocationClient) source;
    LocationSettingsRequest locationSettingsRequest = (LocationSettingsRequest) value;
    // The request is checked before the service is fetched or a parcel obtained, so a null request
    // fails without any binder call.
    Preconditions.checkArgument(locationSettingsRequest != null, "locationSettingsRequest can't be null");
    BaseBinderProxy service = (LocationService) client.getService();
    LocationStatusCallback listener = new LocationStatusCallback(0, locationCallback);
    // Parcel contents are read back in the order they were written, so the three writes must stay
    // in this sequence: request, listener binder, null string.
    Parcel parcel = service.obtainParcel();
    ParcelHelper.writeTypedObject(parcel, locationSettingsRequest);
    parcel.writeStrongBinder(listener);
    parcel.writeString(null);
    service.transact(63, parcel);
  }

  @Override
  public void onSuccess(Object result){
    // Kind 14 finalizes the recorder's in-progress recording with the stop error it already
    // stored, ignoring the list result; kind 25 ignores the result; every other kind treats value
    // as a TaskCompletionHolder and completes its tracker's task.
    switch (this.kind) {
      case 14:
        List list = (List<?>) result;
        Logger2.log(3, "Recorder");
        Recorder item = (Recorder) this.value;
        int stopError = item.recordingStopError;
        item.finalizeInProgressRecording(item.recordingStopErrorCause, stopError);
        break;
      case 25:
        Void void1 = (Void) result;
        break;
      default:
        Void void2 = (Void) result;
        ((LifecycleTracker) ((TaskCompletionHolder) this.value).tracker).task.complete();
        break;
    }
  }

  @Override
  public void onCloseMenu(MenuBuilder menu, boolean visible){
    // A closing sub-menu closes its root menu as well, before the presenter's callback, if set, is
    // told about the original menu.
    PublishStatus next;
    if (menu instanceof SubMenuBuilder) {
      ((SubMenuBuilder) menu).parentMenu.getRootMenu().close(false);
    }
    if ((next = ((BaseMenuPresenter) this.value).callback) != null) {
      next.onCloseMenu(menu, visible);
    }
  }

  /**
   * Returns how many leading bytes form the JPEG image; the segment walk runs only when a quirk is
   * present and either the device brand and model match the quirk's list, LargeJpegImageQuirk.e()
   * holds, or the array exceeds 10,000,000 bytes, and otherwise the full length is returned.
   */
  public int findJpegEndOffset(byte[] jpegBytes) {
    LargeJpegImageQuirk quirk = (LargeJpegImageQuirk) value;
    if (quirk != null && ("Samsung".equalsIgnoreCase(Build.BRAND) && LargeJpegImageQuirk.a
        .contains(Build.MODEL.toUpperCase(Locale.US)) || LargeJpegImageQuirk.e()
        || jpegBytes.length > 10000000)) {
      int pos = 2; // Start after SOI marker
      int result = -1;

      // Walk the segments up to the start-of-scan segment, then search for the end-of-image marker
      while (pos + 4 <= jpegBytes.length && jpegBytes[pos] == (byte) 0xff) {
        // Segment length (2 bytes) follows the 2-byte marker
        int segmentLength = ((jpegBytes[pos + 2] & 0xff) << 8) | (jpegBytes[pos + 3] & 0xff);
        // Example: FF D8 FF E0 00 10 followed by 14 more bytes puts the next marker at pos 2 + 2 +
        // 16 = 20; if that is FF DA and FF D9 first appears at offset 900, the result is 902. The
        // walk also stops, keeping the full length, once the byte at pos is not 0xFF or fewer than
        // four bytes remain.
        if (jpegBytes[pos + 1] == (byte) 0xda) { // SOS marker
          // end + 2 <= length keeps end + 1 inside the array; the scan starts at the start-of-scan
          // length field, so it covers the scan header and the data after it.
          for (int end = pos + 2; end + 2 <= jpegBytes.length; end++) {
            if (jpegBytes[end] == (byte) 0xff && jpegBytes[end + 1] == (byte) 0xd9) { // EOI marker
              result = end + 2;
              break;
            }
          }
          break;
        }
        // Move to the next segment
        pos += 2 + segmentLength;
      }

      // With no end marker found, the whole array is kept rather than truncated.
      return result != -1 ? result : jpegBytes.length;
    }
    return jpegBytes.length;
  }

  public void sendSessionEvent(SessionEvent event) {
    // The transport factory is pulled from the provider on every call rather than cached here.
    TransportFactory factory = (TransportFactory) ((ValueProvider) value).get();
    // Each event goes to a transport named for app-quality sessions, JSON-encoded at default
    // priority, with DispatchLambda(this, 23) as the transformer.
    Encoding encoding = new Encoding("json");
    DispatchLambda transformer = new DispatchLambda(this, 23);
    ((TransportFactoryImpl) factory).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
        .schedule(new Event(event, Priority.DEFAULT, null), new CompletionCallback(3));
  }

  @Override
  public void f(){
    // value is a ProducerState; release() runs before pending is completed with null, so anything
    // waiting on pending resumes only after the release.
    ProducerState state = (ProducerState) value;
    state.release();
    state.pending.complete(null);
  }

  public void registerListener(AnalyticsEventForwarder subscriber){
    f0_2 eventForwardingService = (f0_2) value;
    e0_2 listener;
    // The duplicate check and the add share one lock on d, so two concurrent calls for the same
    // subscriber cannot both add a pair.
    synchronized (eventForwardingService.d) {
      for (int i = 0; i < eventForwardingService.d.size(); ++i) {
        if (subscriber.equals(((Pair) eventForwardingService.d.get(i)).first)) {
          return;
        }
      }
      listener = new e0_2(subscriber);
      eventForwardingService.d.add(new Pair(subscriber, listener));
    }
    // The direct registration runs outside the lock, and the pair stays recorded even if it
    // throws, so a later call with the same subscriber still returns early.
    if (eventForwardingService.g != null) {
      try {
        eventForwardingService.g.registerOnMeasurementEventListener(listener);
        return;
      }
      catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException
          | NetworkOnMainThreadException | NullPointerException | SecurityException
          | UnsupportedOperationException e) {
        // Falls back to the queued registration below
      }
    }
    // Reached when g is null or the direct call threw one of the caught types; a successful direct
    // call has already returned.
    eventForwardingService.b(new n0(eventForwardingService, listener, 1));
  }

  @Override
  public Object get() {
    // Kind 15 builds a fresh CreationContextFactory on every call from the Context held by a
    // nested MultiTypeHolder in value; every other kind returns value itself, which may be null.
    switch (this.kind) {
      case 15: {
        Context context = (Context) ((MultiTypeHolder) this.value).value;
        NotificationPublisher wallClock = new NotificationPublisher(22);
        TimeSource monotonicClock = new TimeSource(21);
        return new CreationContextFactory(context, wallClock, monotonicClock);
      }
    }

    return this.value;
  }

  @Override
  public void h(){
  }

  @Override
  public Object getInstance(String algorithm) throws GeneralSecurityException {
    GeneralSecurityException exception;
    // Collects whichever of the three named providers are installed, keeping the array's order,
    // which is also the order they are tried in.
    ArrayList<Provider> providers = new ArrayList<Provider>();
    String[] array = new String[]{"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
    int count = 3;
    int index = 0;
    do {
      if (index >= count) {
        break;
      }
      String name = array[index];
      Provider provider = Security.getProvider(name);
      if (provider != null) {
        providers.add(provider);
      }
      ++index;
    } while (true);
    // Returns from the first provider whose wrapper call succeeds, and only the first failure is
    // kept as the cause; with no installed provider the loop does nothing and the thrown exception
    // has a null cause.
    Exception cause = null;
    Iterator<Provider> iterator = providers.iterator();
    while (iterator.hasNext()) {
      Provider provider2 = iterator.next();
      try {
        EngineWrapper wrapper = (EngineWrapper) this.value;
        return wrapper.getInstance(algorithm, provider2);
      }
      catch (Exception e) {
        if (cause != null) continue;
        cause = e;
      }
    }
    exception = new GeneralSecurityException("No good Provider found.", cause);
    throw exception;
  }

  @Override
  public boolean onOpenSubMenu(MenuBuilder bookmark){
    BaseMenuPresenter bookmark2 = (BaseMenuPresenter) value;
    // Returns false for the presenter's own menu without consulting the callback.
    if (bookmark == bookmark2.menu) {
      return false;
    } else {
      ((SubMenuBuilder) bookmark).item.getClass();
      // This and the previous getClass() call only force a NullPointerException when the
      // sub-menu's item or the presenter is null, and the cast throws if bookmark is not a
      // SubMenuBuilder.
      bookmark2.getClass();
      PublishStatus next = bookmark2.callback;
      // False when no callback is set; otherwise the callback decides.
      return next != null && next.onOpenSubMenu(bookmark);
    }
  }

  public void checkForegroundSession() {
    // Starts a session only if the stored one has expired at the current wall-clock time and the
    // process is in the foreground; an expired session in the background just stays marked pending
    // for onActivityResumed.
    SessionComponent session = (SessionComponent) value;
    session.checkOnWorkerThread();
    MeasurementPrefs prefs = session.getPrefs();
    MeasurementApp measurementApp = (MeasurementApp) session.owner;
    if (prefs.isSessionExpired(System.currentTimeMillis())) {
      session.getPrefs().newSessionPending.set(true);
      ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager
          .RunningAppProcessInfo();
      ActivityManager.getMyMemoryState(runningAppProcessInfo);
      // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
      if (runningAppProcessInfo.importance == 100) {
        session.getLog().verbose.log("Detected application was in foreground");
        // getClass() here only fails fast on a null clock; the time itself comes from
        // System.currentTimeMillis().
        measurementApp.clock.getClass();
        startSession(System.currentTimeMillis());
      }
    }
  }

  public void onActivityResumed(long timestampMillis) {
    SessionComponent session = (SessionComponent) value;
    session.checkOnWorkerThread();
    session.checkActive();
    // Expiry is tested before lastActiveTime is overwritten with this timestamp; an expired
    // session also resets the app identity.
    if (session.getPrefs().isSessionExpired(timestampMillis)) {
      session.getPrefs().newSessionPending.set(true);
      ((MeasurementApp) session.owner).getIdentity().reset();
    }
    session.getPrefs().lastActiveTime.set(timestampMillis);
    // The pending flag may have been set here or earlier, for example by checkForegroundSession
    // while the app was in the background; startSession clears it unless the app is disabled.
    if (session.getPrefs().newSessionPending.get()) {
      startSession(timestampMillis);
    }
  }

  @Override
  public void onFailure(Throwable throwable){
    switch (this.kind) {
      // Recording failures need a non-null in-progress recording; persistent recordings are left
      // untouched, and others are finalized with error 8 when sourceState is null and 6 otherwise.
      case 14: {
        Recorder recorder = (Recorder) this.value;
        Checks.checkState(
          "In-progress recording shouldn't be null",
          recorder.inProgressRecording != null
        );
        if (!recorder.inProgressRecording.persistent) {
          Objects.toString(throwable);
          Logger2.log(3, "Recorder");
          int errorCode = recorder.sourceState == null ? 8 : 6;
          recorder.finalizeInProgressRecording(throwable, errorCode);
        }
        break;
      }
      default: {
        // Other kinds report an encoder error through the holder's callback: codec exceptions with
        // code 1 and the exception itself, anything else with code 0.
        final EncoderCallback callback = (EncoderCallback) ((EncoderCallbackHolder) value).callback;
        if (throwable instanceof MediaCodec.CodecException) {
          final MediaCodec.CodecException ex = (MediaCodec.CodecException) throwable;
          callback.onEncodeError(ex.getMessage(), 1, ex);
        }
        else {
          callback.onEncodeError(throwable.getMessage(), 0, throwable);
        }
        break;
      }
    }
  }

  public void startSession(long timestampMillis) {
    SessionComponent session = (SessionComponent) value;
    session.checkOnWorkerThread();
    MeasurementApp measurementApp = (MeasurementApp) session.owner;
    // Nothing, not even lastActiveTime, is updated while the app is disabled, so a pending session
    // stays pending.
    if (!measurementApp.isEnabled()) {
      return;
    }
    session.getPrefs().lastActiveTime.set(timestampMillis);
    measurementApp.clock.getClass();
    long elapsedRealtime = SystemClock.elapsedRealtime();
    session.getLog().verbose.logWithValue(elapsedRealtime, "Session started, time");
    // The session id is the timestamp in whole seconds, e.g. 123456 ms gives 123; it is set as the
    // _sid user property, stored in prefs and sent with the _s event.
    long l = timestampMillis / 1000L;
    Long firebaseId = l;
    session.getEvents().setUserProperty(timestampMillis, firebaseId, "auto", "_sid");
    session.getPrefs().sessionId.set(l);
    // Pending is cleared only after the new id has been stored.
    session.getPrefs().newSessionPending.set(false);
    Bundle bundle = new Bundle();
    bundle.putLong("_sid", l);
    session.getEvents().logEvent(timestampMillis, bundle, "auto", "_s");
    String fetchReason = session.getPrefs().fetchReason.get();
    // A non-empty stored fetch reason adds a second _ssr event carrying it as _ffr.
    if (!TextUtils.isEmpty(fetchReason)) {
      Bundle bundle2 = new Bundle();
      bundle2.putString("_ffr", fetchReason);
      session.getEvents().logEvent(timestampMillis, bundle2, "auto", "_ssr");
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodResult result){
    // Only "check" is handled, replying with the capability list of the active network; any other
    // method gets notImplemented.
    String t = call.method;
    if ("check".equals(t)) {
      final ConnectivityManager manager = (ConnectivityManager) ((ConnectivityHelper) this.value).connectivityManager;
      final ArrayList list = ConnectivityHelper.getCapabilities(manager.getNetworkCapabilities(manager.getActiveNetwork()));
      final ResultReply reply = (ResultReply) result;
      reply.success(list);
      return;
    }
    ((ResultReply) result).notImplemented();
  }

  @Override
  public boolean onMenuItemSelected(MenuBuilder bookmark, MenuItem item){
    return false;
  }

  @Override
  public String toString(){
    // Only kind 20 has its own text, built from value, which must then be a String; other kinds
    // use Object's default.
    switch (this.kind) {
      case 20: {
        return org.conscrypt.a_2.k(new StringBuilder("<"), (String) this.value, '>');
      }
      default: {
        return super.toString();
      }
    }
  }

  @Override
  public void onMenuModeChange(MenuBuilder bookmark){
    ToolbarActionBar item = (ToolbarActionBar) this.value;
    Window.Callback callback = item.windowCallback;
    // With the overflow menu showing, the panel is reported closed; otherwise the menu is reported
    // opened only if onPreparePanel(0, null, menu) returns true.
    if (item.decorToolbar.toolbar.isOverflowMenuShowing()) {
      callback.onPanelClosed(108, bookmark);
    } else if (callback.onPreparePanel(0, null, bookmark)) {
      callback.onMenuOpened(108, bookmark);
    }
  }
}
