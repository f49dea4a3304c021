/*
 * Adapts one target object to many callback interfaces: each instance keeps a target and an
 * integer kind, and every interface method casts the target to the type it needs and delegates to
 * it. Methods that serve several roles switch on kind to pick a branch, so the kind chosen at
 * construction must match both the target's type and the method later called. The main paths are
 * an HTTP upload that posts gzip-compressed JSON and reduces the reply to a small result, and
 * several database jobs that each run inside one transaction.
 */
package app.camera;

import app.flush.o1_2;

import app.channel.b0_2;
import app.channel.z0_2;

import E3.r_2;

import M.L0_2;

import S.I0_2;
import S.w0_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import c5.u_2;

import f1.f0_2;

import app.util.I6;

import app.internal.c4_2;
import app.internal.d4_2;
import app.internal.MainThreadDispatcher;

import ir.dorravo.internal.task.MetrixTask;
import ir.dorravo.notification.NotificationInitializer;

import j0.H_2;
import j0.N_2;
import j0.S_2;
import j0.w_2;

import j4.v_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jb.ParamCheckKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import l8.o_2;
import l8.y_2;

import okhttp3.AsyncDns;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.ResponseBody;
import okhttp3.internal._UtilJvmKt;

import q0.B_2;

import retrofit2.Converter;

import v4.M_2;
import v4.a0_2;

import app.notification2.StorageObservableFactory;

import w5.m_2;

import y0.i_2;

import app.dispatch3.n_2;

import app.dispatch2.DispatchRunnable;
import app.flush.DispatchTask;
import A0.MessageFormatter;
import task.spec.TaskResultLambda;

public final class CameraAdapter implements X.a_2, s.a_2, ir.dorravo.b_2, Converter, L0_2, i_2, s6.g_2, s6.f_2, o_2, Dns, EventListener.Factory, s4.b_2, v5.f_2, U9.c_2, U9.d_2 {

    // Selects which of the combined behaviours this instance carries out.
    public final int kind;
    /**
     * Cast to a different type in each method; a target of the wrong type for the method called
     * fails at that cast with ClassCastException.
     */
    public final Object target;

    public CameraAdapter(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    /**
     * Fixes kind at 6, which routes observe to its video stream-update branch; the holder argument
     * is not stored.
     */
    public CameraAdapter(S_2 channelIdHolder, I0_2 state) {
        this.kind = 6;
        this.target = state;
    }

    @Override
    public final void accept(Object obj) {
        ((o1_2) target).invoke(obj);
    }

    @Override
    public final a7.d_2 apply(Object obj) {
        return (a7.d_2) ((o1_2) target).invoke(obj);
    }

    /**
     * Posts the encoded request and reduces the outcome to a result of status code, optional
     * redirect URL and a long read from the response body; network and encoding failures become
     * 500 or 400 results instead of exceptions.
     */
    public final M1.f_2 send(r_2 request) throws IOException {
        i4.b_2 backend = (i4.b_2) target;
        URL url = (URL) request.L_3;
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", 4)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's field g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so a 301, 302 or 307 reaches the check below and is
        // handed back with its Location URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.N;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Each nested block closes its stream and, if the close also fails, attaches that error as
        // suppressed so the first error is the one rethrown.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    n_2 encoderHolder = backend.a;
                    j4.n_2 body = (j4.n_2) request.M;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    R7.d_2 encoderConfig = (R7.d_2) encoderHolder.L;
                    R7.e_2 jsonWriter = new R7.e_2(bufferedWriter, encoderConfig.K, encoderConfig.L, encoderConfig.M, encoderConfig.N);
                    jsonWriter.a(body);
                    jsonWriter.c();
                    // Flushing the buffered writer pushes all encoded text into the gzip stream
                    // before it is closed, and that close writes the gzip trailer.
                    jsonWriter.b.flush();
                } catch (Throwable th3) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                    throw th3;
                }
                gZIPOutputStream.close();
            } catch (Throwable th5) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th6) {
                        th5.addSuppressed(th6);
                    }
                }
                throw th5;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException unused) {
            Log.isLoggable("TRuntime." + "CctTransportBackend", 6);
            return new M1.f_2(500, null, 0L);
        } catch (P7.b_2 | IOException unused2) {
            Log.isLoggable("TRuntime." + "CctTransportBackend", 6);
            return new M1.f_2(400, null, 0L);
        }
        // The status is read only after the body has been fully written and the streams closed.
        int responseCode = httpURLConnection.getResponseCode();
        Integer valueOf = Integer.valueOf(responseCode);
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", 4)) {
            String.format("Status Code: %d", valueOf);
        }
        c4_2.a("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        c4_2.a("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // For a redirect the Location header becomes the result's URL; if that header is missing,
        // the URL constructor throws and the exception leaves send.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new M1.f_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 code, such as 404 or 503, comes back with no URL and 0 and without
        // reading the body.
        if (responseCode != 200) {
            return new M1.f_2(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        M1.f_2 response;
        try {
            // The body is unzipped only when Content-Encoding is exactly "gzip"; otherwise the raw
            // stream is read.
            InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // v_2.a parses the body text and its field a becomes the long in the result.
                response = new M1.f_2(responseCode, null, v_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream))).a);
            } catch (Throwable th) {
                if (gZIPInputStream != null) {
                    try {
                        gZIPInputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (gZIPInputStream != null) {
                gZIPInputStream.close();
            }
        } catch (Throwable th7) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th8) {
                    th7.addSuppressed(th8);
                }
            }
            throw th7;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        Converter converter = (Converter) this.target;
        ResponseBody responseBody = (ResponseBody) obj;
        ParamCheckKt.e(converter, "$delegate");
        if (responseBody.contentLength() == 0) {
            return null;
        }
        return converter.convert(responseBody);
    }

    @Override
    public final EventListener create(Call call) {
        return _UtilJvmKt.b((EventListener) this.target, call);
    }

    @Override
    public final void setListener(M.l listener) {
        ((H_2) this.target).u = listener;
    }

    @Override
    public final Object createInstance() {
        switch (this.kind) {
            case 10:
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + o8.c_2.b(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // The invoked constructor's own exception is used as the cause rather than the
                    // reflective wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + o8.c_2.b(constructor) + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    d4_2 accessHelper = o8.c_2.a;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                }
            default:
                Class cls = (Class) this.target;
                try {
                    return y_2.a.a(cls);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e4);
                }
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 18:
                r4.c_2 store = (r4.c_2) this.target;
                ((r4.i_2) store).getClass();
                int unused = n4.a_2.e;
                // The builder starts with null fields, an empty list and an empty string, and is
                // handed with the map to the row callback whose result w returns.
                E3.i_2 metricsBuilder = new E3.i_2(23, false);
                metricsBuilder.L = null;
                metricsBuilder.M_3 = new ArrayList<>();
                metricsBuilder.N = null;
                metricsBuilder.O = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase metricsDb = ((r4.i_2) store).a();
                // endTransaction in the finally block rolls back whenever setTransactionSuccessful
                // was not reached, for example when the query throws.
                metricsDb.beginTransaction();
                try {
                    n4.a_2 metrics = (n4.a_2) r4.i_2.w(metricsDb.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new z0_2((r4.i_2) store, map, metricsBuilder, 11));
                    metricsDb.setTransactionSuccessful();
                    return metrics;
                } finally {
                    metricsDb.endTransaction();
                }
            case 19:
                r4.i_2 eventStore = (r4.i_2) (r4.d_2) this.target;
                // The cutoff is the clock reading minus the configured age d; with a clock of
                // 1,000,000 and d of 600,000, rows with timestamp_ms below 400,000 are too old.
                long cutoff = eventStore.L.d() - eventStore.N.d;
                SQLiteDatabase eventsDb = eventStore.a();
                eventsDb.beginTransaction();
                try {
                    String[] selectionArgs = {String.valueOf(cutoff)};
                    Cursor rawQuery = eventsDb.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
                    try {
                        // Old events are counted per transport and recorded as MESSAGE_TOO_OLD
                        // before being deleted, since after the delete the counts could no longer
                        // be read.
                        while (rawQuery.moveToNext()) {
                            eventStore.p(rawQuery.getInt(0), n4.c_2.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    } finally {
                        rawQuery.close();
                    }
                    int delete = eventsDb.delete("events", "timestamp_ms < ?", selectionArgs);
                    eventsDb.setTransactionSuccessful();
                    // Returns how many event rows were deleted.
                    return Integer.valueOf(delete);
                } finally {
                    eventsDb.endTransaction();
                }
            case 20:
                q4.g_2 uploader = (q4.g_2) this.target;
                r4.i_2 stateStore = (r4.i_2) uploader.i;
                SQLiteDatabase stateDb = stateStore.a();
                stateDb.beginTransaction();
                try {
                    // Clearing the dropped-event counts and stamping the upload time share one
                    // transaction, so either both are saved or neither is.
                    stateDb.compileStatement("DELETE FROM log_event_dropped").execute();
                    stateDb.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + stateStore.L.d()).execute();
                    stateDb.setTransactionSuccessful();
                    return null;
                } finally {
                    stateDb.endTransaction();
                }
            default:
                q4.h_2 scheduler = (q4.h_2) this.target;
                // Each item returned by the store query is passed to the scheduler with 1 and
                // false.
                Iterator it = ((Iterable) ((r4.i_2) scheduler.b).e(new w_2(29))).iterator();
                while (it.hasNext()) {
                    scheduler.c.a((k4.i_2) it.next(), 1, false);
                }
                return null;
        }
    }

    @Override
    public final List lookup(String str) {
        return AsyncDns.Companion.a((AsyncDns[]) this.target, str);
    }

    @Override
    public final void setUserId(String str) {
        u_2 userIdHandler = (u_2) ((ir.dorravo.attribution.j_2) this.target);
        userIdHandler.getClass();
        ParamCheckKt.e(str, "userId");
        x9.g_2 userIdConsumer = ((la.f_2) userIdHandler.L).K;
        if (userIdConsumer != null) {
            userIdConsumer.b(str);
        }
    }

    @Override
    public final boolean test(Object obj) {
        return NotificationInitializer.b((StorageObservableFactory) this.target, obj);
    }

    @Override
    public final Object transform(Object obj) {
        // Kind 1 calls the function target, kind 16 passes the value as a Long to m, and any other
        // kind goes to NotificationInitializer.h.
        switch (this.kind) {
            case 1:
                return (Void) ((f0_2) this.target).invoke(obj);
            case 16:
                return ((B_2) this.target).m((Long) obj);
            default:
                return NotificationInitializer.h((StorageObservableFactory) this.target, obj);
        }
    }

    @Override
    public final void invoke(Object obj) {
        // The argument is always a_2; kind selects which of its methods receives the target or,
        // for kind 24, the owner's nested value u0.
        switch (this.kind) {
            case 23:
                M_2 source = (M_2) this.target;
                ((a0_2) obj).B(source);
                return;
            case 24:
                v4.r_2 owner = (v4.r_2) this.target;
                ((a0_2) obj).B(owner.K.u0);
                return;
            case 25:
                N4.c_2 config = (N4.c_2) this.target;
                ((a0_2) obj).A(config);
                return;
            case 26:
                v4.j_2 item = (v4.j_2) this.target;
                ((a0_2) obj).v(item);
                return;
            default:
                m_2 entry = (m_2) this.target;
                ((a0_2) obj).E(entry);
                return;
        }
    }

    @Override
    public final Object observe(y0.h_2 request) {
        // Kind 6 registers a video stream update, kind 12 releases an audio source on its
        // executor, and any other kind posts the task result to the main thread.
        switch (this.kind) {
            case 6:
                I0_2 captureState = (I0_2) this.target;
                // The request's hash code is saved in the state's map under the stream-update key.
                Integer hash = request.hashCode();
                ((w0_2) captureState.b.P).a.put("androidx.camera.video.VideoCapture.streamUpdate", hash);
                // The same flag is given to both the listener and the completion task.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                N_2 listener = new N_2(atomicBoolean, request, captureState);
                DispatchTask completionTask = new DispatchTask(atomicBoolean, captureState, listener, 28);
                W.b_2 executor = I6.a();
                y0.g_2 future = request.c;
                // Without a future no completion task is attached, but the listener is still added
                // to the state.
                if (future != null) {
                    future.a(completionTask, executor);
                }
                captureState.b.c(listener);
                // The label ends in the hash in hex; a hash code of 255 gives "[0xff]".
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(request.hashCode()));
            case 12:
                m0.f_2 audioSource = (m0.f_2) this.target;
                audioSource.a.execute(new DispatchRunnable(audioSource, 25, request));
                return "AudioSource-release";
            default:
                MainThreadDispatcher.b(new TaskResultLambda((MetrixTask) this.target, request, 2));
                return Unit.INSTANCE;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        ((b0_2) this.target).invoke(Result.box_impl(Result.constructor_impl(ResultKt.createFailure(new Exception(MessageFormatter.i("Failed to get phone number hint intent: ", exc.getMessage()))))));
    }
}
