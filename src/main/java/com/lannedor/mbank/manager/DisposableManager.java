/*
 * Holds subscriptions started by screens that must outlive the screen, so they can be disposed of
 * together.
 */
package com.lannedor.mbank.manager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {

    private static CompositeDisposable compositeDisposable;

    private DisposableManager() {
    }

    public static synchronized void add(Disposable disposable) {
        if (disposable == null) return;
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public static synchronized void dispose() {
        if (compositeDisposable != null) compositeDisposable.dispose();
        compositeDisposable = null;
    }
}
