/*
 * Turns a broadcast receiver into an Observable of the intents it receives. Nothing is registered
 * until someone subscribes, and each subscriber gets its own receiver, registered with the given
 * filter. One unregister action is tied both to the subscription and to the passed
 * CompositeDisposable.
 */
package com.welnedor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;

/**
 * Broadcasts as an Rx stream: each matching intent is emitted while the stream is subscribed;
 * disposing it, or the given composite, unregisters the receiver.
 */
public final class ContentObservable {

    private ContentObservable() {
    }

    public static Observable<Intent> fromBroadcast(final Context context, final IntentFilter filter,
                                                   final CompositeDisposable disposable) {
        return Observable.create(emitter -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(intent);
                }
            };
            context.registerReceiver(receiver, filter);
            io.reactivex.disposables.Disposable unregister = Disposables.fromAction(() -> context.unregisterReceiver(receiver));
            disposable.add(unregister);
            // Disposables.fromAction runs its action at most once, so the receiver is not
            // unregistered twice when both the subscriber and the composite dispose.
            emitter.setDisposable(unregister);
        });
    }
}
