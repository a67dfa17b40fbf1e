/*
 * Reports whether the device has network connectivity, both as a one-off check and as a stream of
 * changes. The stream is built on connectivity-change broadcasts. Each broadcast is mapped to a
 * boolean by querying the connectivity service, and the intent's extras are used as a fallback
 * when that query says offline. The disposable handed to the broadcast source is kept in a static
 * field, so safelyDispose ends the most recently created stream.
 */
package com.welnedor.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

public class RxNetwork {
    /**
     * Replaced on every call to stream, so only the latest stream's disposable is reachable here.
     */
    private static CompositeDisposable disposable;

    private RxNetwork() {
        // This utility class is not publicly instantiable
    }

    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Online means an active network exists and is connected or connecting; no active network
        // gives false.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) ? true : false;
    }

    /**
     * Does nothing if stream was never called or its disposable is already disposed.
     */
    public static void safelyDispose() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Observable<Boolean> stream(final Context context) {
        final Context applicationContext = context.getApplicationContext();


        // Consecutive broadcasts that resolve to the same value are collapsed by
        // distinctUntilChanged, so two broadcasts both reading online emit a single true.
        return ContentObservable.fromBroadcast(context, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), disposable = new CompositeDisposable())
                .map(new Function<Intent, Boolean>() {
                    @Override
                    public Boolean apply(Intent intent) {
                        boolean online = getConnectivityStatus(context);
                        // The extras are only consulted when the direct query says offline, so
                        // they can turn false into true but never the reverse.
                        if (!online) {
                            if (null != intent.getExtras()) {
                                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                                // A CONNECTED state in the broadcast's network info counts as
                                // online even if the active-network query disagreed.
                                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                                    ni.getTypeName();
                                    online = true;
                                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {

                                    online = false;
                                }
                            } else {
                                // No extras: re-check using the application context
                                online = getConnectivityStatus(applicationContext);
                            }
                        }
                        return online;
                    }
                })
                .distinctUntilChanged();
    }
}
