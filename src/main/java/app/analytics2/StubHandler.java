/*
 * Provides one object that satisfies several callback interfaces with fixed, inert answers. Most
 * methods return constants or throw, so callers get a value but no real behaviour. Only
 * onMethodCall depends on the constructor-chosen mode. The static serializeBundles is independent
 * of any instance: it converts a list to bundles and marshals them, with a time, into a byte
 * array.
 */
package app.analytics2;

import W6.ReadOnlyList;

import android.os.Bundle;
import android.os.Parcel;

import c2.ExtractorInput;
import c2.SeekMap;
import c2.UnseekableSeekMap;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import v5.HandlerSource;

import w9.ResultReply;

import x1.MediaFormat;

import x2.OggSeeker;

import x7.ComponentContainer;
import x7.ComponentFactory;
import x7.ValueMapper;

import x9.CallResult;
import x9.MethodCall;
import x9.MethodCallHandler;

import z2.SubtitleParser;
import z2.SubtitleParserFactory;

public final class StubHandler implements ComponentFactory, MethodCallHandler, OggSeeker, ReceiverValue, SourceFile, SubtitleParserFactory {
    /**
     * Read only by onMethodCall; the HandlerSource constructor always sets 2, which makes that
     * call silent.
     */
    public final int mode;

    @Override // kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
    public String getName() {
        return null;
    }

    @Override // kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
    public KotlinType getType() {
        // Callers must not ask this receiver for a type; any call fails immediately.
        throw new IllegalStateException("This method should not be called");
    }

    @Override // z2.SubtitleParserFactory
    public SubtitleParser createParser(MediaFormat format) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override // x2.OggSeeker
    public long getTimeUs(ExtractorInput input) {
        // Returns -1 for every input; together with the no-op seek and an unseekable seek map,
        // this seeker never positions the stream.
        return -1L;
    }

    @Override // z2.SubtitleParserFactory
    public int getFormatSupport(MediaFormat format) {
        return 1;
    }

    @Override // x7.ComponentFactory
    public Object create(ComponentContainer componentRegistry) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentRegistry);
    }

    @Override // z2.SubtitleParserFactory
    public boolean supportsFormat(MediaFormat format) {
        // No format is accepted, and createParser throws, so callers must check support before
        // asking for a parser.
        return false;
    }

    @Override // x2.OggSeeker
    public SeekMap createSeekMap() {
        return new UnseekableSeekMap(-9223372036854775807L);
    }

    @Override // x2.OggSeeker
    public void seek(long initialSeekPoint) {
    }

    public StubHandler(HandlerSource source) {
        // The HandlerSource argument is ignored; only the mode is fixed.
        this.mode = 2;
    }

    public StubHandler(int i) {
        this.mode = i;
    }

    private final void handleEvent(MethodCall call, CallResult result) {
    }

    @Override // x9.MethodCallHandler
    public void onMethodCall(MethodCall call, CallResult result) {
        switch (this.mode) {
            case 2:
                return;
            default:
                ((ResultReply) result).success(null);
                return;
        }
    }

    public static final byte[] serializeBundles(long time, ReadOnlyList listBundles) {
        // Each element goes through a ValueMapper built with argument 9, and the output is cast to
        // Bundle; a non-Bundle output throws ClassCastException.
        ValueMapper bundleMapper = new ValueMapper(9);
        ArrayList arrayList = new ArrayList(listBundles.size());
        Iterator it = listBundles.iterator();
        while (it.hasNext()) {
            arrayList.add((Bundle) bundleMapper.map(it.next()));
        }
        Bundle bundle = new Bundle();
        // The converted list is stored under "c" and the time under "d" in one outer bundle, which
        // is what gets marshalled.
        bundle.putParcelableArrayList("c", arrayList);
        bundle.putLong("d", time);
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeBundle(bundle);
        // marshall copies out the parcel's bytes, so the pooled parcel can be recycled before the
        // array is returned.
        byte[] bArrMarshall = parcelObtain.marshall();
        parcelObtain.recycle();
        return bArrMarshall;
    }
}
