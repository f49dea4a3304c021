/*
 * Saves new default event parameters for an app and, in mode 0, rewrites each stored raw event row
 * of that app with those parameters merged in. Mode 0 saves non-empty parameters, then pages
 * through raw_events by rowid. For each row it parses the blob, rebuilds a parameter bundle,
 * merges the new parameters, trims to a clamped cap and writes the reserialized record back to the
 * same row. In mode 0, empty parameters instead lead to deleteAppEvents. Any other mode only saves
 * the parameters, or calls deleteAppEvents when they are empty and two config flags are on.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import app.common.Preconditions;
import app.core.ContextComponent;
import app.event.EventRecord;

import com.google.android.gms.internal.measurement.D2_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.l1_2;
import com.google.android.gms.internal.measurement.o1_2;
import com.google.android.gms.internal.measurement.t2_2;

import io.flutter.view.H_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class RawEventsTask implements java.lang.Runnable {
    public final int mode;
    /**
     * These fields are assigned after construction, and run reads them once into locals; a null
     * params fails at the isEmpty call.
     */
    public Bundle params;
    public String appId;
    public AppComponents appComponents;

    public RawEventsTask(int mode){
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:{
                final AppComponents components = this.appComponents;
                final Bundle eventParams = this.params;
                final String targetAppId = this.appId;
                final MeasurementRuntime measurement = components.measurement;
                // Only non-empty parameters cause a rewrite. The non-empty branch leaves run only
                // through a return inside the paging loop.
                if (!eventParams.isEmpty()) {
                    // The parameters are saved before the rewrite starts, so they persist even if
                    // paging later stops on an error.
                    final MeasurementDatabase paramsDatabase = measurement.database;
                    MeasurementRuntime.checkInitialized(paramsDatabase);
                    paramsDatabase.saveParams(targetAppId, eventParams);
                    final MeasurementDatabase database = measurement.database;
                    MeasurementRuntime.checkInitialized(database);
                    // validate and ensureBackground run once before paging, and again before each
                    // row update.
                    database.validate();
                    database.ensureBackground();

                    // Rewrites the stored raw events with the new default parameters, 1000 rows per pass.
                    long lastRowId = -1L;
                    // Each pass asks for at most 1000 rows with a rowid above lastRowId, in rowid
                    // order, so every pass resumes after the highest row already handled. For
                    // example, a first page of rows 1 to 1000 makes the next pass ask for rowid >
                    // 1000.
                    while (true) {
                        // A fresh list for each pass holds the parsed rows until the cursor has
                        // been closed.
                        final ArrayList<PendingEvent> list = new ArrayList<PendingEvent>();
                        // lastRowId starts at -1, so the first pass includes every row id that is
                        // zero or greater.
                        final String[] selectionArgs = {targetAppId, String.valueOf(lastRowId)};
                        Cursor query = null;
                        try {
                            query =
                                    database
                                            .getWritableDatabase()
                                            .query(
                                                    "raw_events",
                                                    new String[] {
                                                        "rowid",
                                                        "name",
                                                        "timestamp",
                                                        "metadata_fingerprint",
                                                        "data",
                                                        "realtime"
                                                    },
                                                    "app_id = ? and rowid > ?",
                                                    selectionArgs,
                                                    null,
                                                    null,
                                                    "rowid",
                                                    "1000");
                            // An empty page ends the task, including on the first pass for an app
                            // with no raw events.
                            if (!query.moveToFirst()) {
                                return;
                            }
                            do {
                                final long rowId = query.getLong(0);
                                final long fingerprint = query.getLong(3);
                                // realtime is stored as an integer, and only 1 counts as true. It
                                // is written back as 1 or 0.
                                final boolean realtime = query.getLong(5) == 1L;
                                final byte[] blob = query.getBlob(4);
                                final t2_2 builder;
                                // A blob that fails to parse is logged and skipped, and its row is
                                // left unchanged; lastRowId still moves past it so it is not read
                                // again.
                                try {
                                    builder =
                                            (k1_2)
                                                    EventHelper.parseFrom(
                                                            l1_2.C(), blob);
                                } catch (IOException ex) {
                                    database
                                            .getLog()
                                            .error
                                            .log(
                                                    "Data loss. Failed to merge raw event. appId",
                                                    LogFormatter.sanitize(
                                                            targetAppId),
                                                    ex);
                                    if (rowId > lastRowId)
                                        lastRowId = rowId;
                                    // Inside this do-while, continue jumps straight to the
                                    // moveToNext test, which means the next row.
                                    continue;
                                }
                                // A null name column becomes an empty string, then it is passed
                                // into the builder together with the timestamp column before the
                                // event is built.
                                String name = query.getString(1);
                                if (name == null) {
                                    name = "";
                                }
                                builder.d();
                                l1_2.x((l1_2) builder.L, name);
                                final long timestamp = query.getLong(2);
                                builder.d();
                                l1_2.z(timestamp, (l1_2) builder.L);
                                final ContextComponent eventHelper = database.getEventHelper();
                                // The built event's parameters are copied into a new Bundle so
                                // that they can be merged.
                                final l1_2 event = (l1_2) builder.b();
                                final Bundle eventBundle = new Bundle();
                                final Iterator iterator = event.E().iterator();
                                while (iterator.hasNext()) {
                                    final o1_2 param = (o1_2) iterator.next();
                                    // Whichever check passes first picks the Bundle setter, in
                                    // this order: double, float, long, string, then a non-empty
                                    // list stored as a parcelable array from toBundleArray. A
                                    // parameter that matches none of them is logged and left out.
                                    if (param.H()) {
                                        eventBundle.putDouble(param.E(), param.p());
                                    } else if (param.I()) {
                                        eventBundle.putFloat(param.E(), param.w());
                                    } else if (param.J()) {
                                        eventBundle.putLong(param.E(), param.B());
                                    } else if (param.L()) {
                                        eventBundle.putString(param.E(), param.F());
                                    } else if (!param.G().isEmpty()) {
                                        eventBundle.putParcelableArray(param.E(),
                                                EventHelper.toBundleArray((D2_2) param.G()));
                                    } else {
                                        eventHelper.getLog().error.logWith(param,
                                                "Unexpected parameter type for parameter");
                                    }
                                }
                                // The _o entry is taken out of the bundle and becomes the entry's
                                // origin rather than a parameter. If it is absent, the origin is
                                // an empty string.
                                final String origin = eventBundle.getString("_o");
                                eventBundle.remove("_o");
                                final String eventName = event.D();
                                final String eventOrigin = origin == null ? "" : origin;
                                final long eventTimestamp = event.B();
                                final H_2 entry = new H_2(eventTimestamp, eventBundle, eventName, eventOrigin);
                                // The new parameters are given to mergeParams together with this
                                // event's bundle, and trimParams then receives the app's
                                // MAX_EVENT_PARAMS cap.
                                database.getEventDispatcher().mergeParams((Bundle) entry.e, eventParams);
                                final EventDispatcher dispatcher = database.getEventDispatcher();
                                final Config config = ((ServiceHost) database.host).config;
                                config.getClass();
                                // The cap is clamped to the range 25 to 100: a configured 150
                                // gives 100, 10 gives 25, and 40 stays 40.
                                dispatcher.trimParams(entry,
                                        Math.max(Math.min(config.read(targetAppId, Constants.MAX_EVENT_PARAMS), 100), 25));
                                // This time is read from the built event and kept as
                                // PendingEvent.timestamp. It is later passed to the record as its
                                // second time, beside the entry's own timestamp.
                                final long recordedTime = ((l1_2) builder.L).A();
                                list.add(new PendingEvent(rowId, fingerprint, realtime, recordedTime, entry));
                            } while (query.moveToNext());
                        } catch (SQLiteException ex) {
                            // A query error is logged as data loss and ends the task, while rows
                            // rewritten in earlier passes stay rewritten.
                            database
                                    .getLog()
                                    .error
                                    .log(
                                            "Data loss. Error querying raw events. appId",
                                            LogFormatter.sanitize(
                                                    targetAppId),
                                            ex);
                            return;
                        } finally {
                            // The cursor is closed here, before any update for this pass runs.
                            if (query != null) {
                                query.close();
                            }
                        }
                        // Updates run over this page's parsed rows in the order they were read,
                        // which is rowid order.
                        final int size = list.size();
                        int index = 0;
                        while (index < size) {
                            final PendingEvent pending = (PendingEvent) list.get(index);
                            final String[] whereArgs = new String[1];
                            final ServiceHost host = (ServiceHost) database.host;
                            final H_2 entry = pending.entry;
                            final long rowId = pending.rowId;
                            final String origin = (String)entry.d;
                            final String eventName = (String)entry.c;
                            final long entryTimestamp = entry.b;
                            final long timestamp = pending.timestamp;
                            final Bundle bundle = (Bundle)entry.e;
                            // The record is rebuilt from the merged entry using the task's appId,
                            // the entry's timestamp and the kept recorded time.
                            final EventRecord record =
                                    new EventRecord(
                                            host,
                                            origin,
                                            targetAppId,
                                            eventName,
                                            entryTimestamp,
                                            timestamp,
                                            bundle);
                            // The fingerprint and realtime flag are written back exactly as they
                            // were read from the row.
                            final long fingerprint = pending.fingerprint;
                            final int realtime = pending.realtime ? 1 : 0;
                            database.validate();
                            database.ensureBackground();
                            final String recordAppId = (String)record.appId;
                            // The record's app id must be non-empty before the record is
                            // serialized and written.
                            Preconditions.checkNotEmpty(recordAppId);
                            final byte[] data = database.getEventHelper()
                                    .serialize(record)
                                    .c();
                            final ContentValues contentValues =
                                    new ContentValues();
                            contentValues.put("app_id", recordAppId);
                            contentValues.put(
                                    "name", (String) record.name);
                            contentValues.put(
                                    "timestamp",
                                    record.timestamp);
                            contentValues.put(
                                    "metadata_fingerprint",
                                    fingerprint);
                            contentValues.put("data", data);
                            contentValues.put(
                                    "realtime", realtime);
                            try {
                                final SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                // The update targets only the original rowid.
                                whereArgs[0] =
                                        String.valueOf(
                                                rowId);
                                final long update =
                                        writableDatabase.update(
                                                "raw_events",
                                                contentValues,
                                                "rowid = ?",
                                                whereArgs);
                                // A row count other than 1, for example 0 when no row matches, is
                                // logged and the loop moves on.
                                if (update != 1L) {
                                    database
                                            .getLog()
                                            .error
                                            .log(
                                                    "Failed to update raw event. appId, updatedRows",
                                                    LogFormatter
                                                            .sanitize(
                                                                    recordAppId),
                                                    update);
                                }
                            } catch (SQLiteException ex) {
                                // A write error on one row is logged and does not stop the
                                // remaining rows.
                                database
                                        .getLog()
                                        .error
                                        .log(
                                                "Error updating raw event. appId",
                                                LogFormatter.sanitize(
                                                        recordAppId),
                                                ex);
                            }
                            // lastRowId advances after each attempted update, whether or not it
                            // succeeded, so the next pass never reads this row again.
                            if (rowId > lastRowId)
                                lastRowId = rowId;
                            ++index;
                        }
                    }
                }
                // Reached only with empty parameters in mode 0; nothing is saved, and
                // deleteAppEvents runs for the app.
                final MeasurementDatabase cleanupDatabase = measurement.database;
                MeasurementRuntime.checkInitialized(cleanupDatabase);
                cleanupDatabase.deleteAppEvents(targetAppId);
                break;
            }
            default:{
                final AppComponents components = this.appComponents;
                final Bundle eventParams = this.params;
                final String targetAppId = this.appId;
                final MeasurementRuntime measurement = components.measurement;
                final boolean skipEmptyA = measurement.getConfig().check(null, Constants.SKIP_EMPTY_A);
                final boolean skipEmptyB = measurement.getConfig().check(null, Constants.SKIP_EMPTY_B);
                // deleteAppEvents runs only when params is empty and both SKIP_EMPTY_A and
                // SKIP_EMPTY_B are on. Empty params with either flag off are saved like any
                // others.
                if (eventParams.isEmpty() && skipEmptyA && skipEmptyB) {
                    final MeasurementDatabase database = measurement.database;
                    MeasurementRuntime.checkInitialized(database);
                    database.deleteAppEvents(targetAppId);
                    break;
                }

                final MeasurementDatabase database = measurement.database;
                MeasurementRuntime.checkInitialized(database);
                // Unlike mode 0, saving here never rewrites the stored raw events.
                database.saveParams(targetAppId, eventParams);
            }
        }
    }
}
