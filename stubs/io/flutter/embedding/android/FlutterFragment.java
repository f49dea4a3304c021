/*
 * Stand-in for io.flutter.embedding.android.FlutterFragment of the Flutter engine (not served). It runs
 * no Dart: it shows an empty frame for the cached engine it is built for, and a back press has no
 * Dart route to pop, so it does nothing.
 */
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    public static CachedEngineFragmentBuilder withCachedEngine(@NonNull String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String engineId = requireArguments().getString(ARG_CACHED_ENGINE_ID);
        // Flutter's fragment checks the cache when it attaches; this stub checks only when its
        // view is made.
        if (!FlutterEngineCache.getInstance().contains(engineId)) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        if (TransparencyMode.valueOf(requireArguments().getString(ARG_TRANSPARENCY_MODE)) == TransparencyMode.opaque) {
            view.setBackgroundColor(0xFF000000);
        }
        return view;
    }

    public void onBackPressed() {
    }

    /**
     * The cached engine this fragment shows; null before the fragment is given one.
     */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        // Read from the cache on each call; Flutter's fragment keeps the engine it took on attach.
        Bundle args = getArguments();
        return args == null ? null : FlutterEngineCache.getInstance().get(args.getString(ARG_CACHED_ENGINE_ID));
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private TransparencyMode transparencyMode = TransparencyMode.transparent;

        protected CachedEngineFragmentBuilder(@NonNull String engineId) {
            this.engineId = engineId;
        }

        @NonNull
        public CachedEngineFragmentBuilder transparencyMode(@NonNull TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        @NonNull
        public <T extends FlutterFragment> T build() {
            // Always a plain FlutterFragment whatever T is; Flutter's builder makes the class it
            // was given.
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            fragment.setArguments(args);
            @SuppressWarnings("unchecked")
            T result = (T) fragment;
            return result;
        }
    }
}
