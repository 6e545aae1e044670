/*
 * Builds and caches the client network stack: one Retrofit instance for the REST API and Scarlet
 * WebSocket sockets, both on OkHttp clients that share headerInterceptor. Socket connections
 * follow a LifecycleRegistry kept per token; start and stop push Started or Stopped states into
 * it, and getSocket attaches the registry for the stored user token, so that socket connects once
 * start is called with the same token. All state sits in static fields created lazily on first
 * use.
 */
package com.garlalia.app.network;

import timber.log.Timber;
import com.tinder.scarlet.Lifecycle;
import com.tinder.scarlet.Scarlet;
import com.tinder.scarlet.ShutdownReason;
import com.tinder.scarlet.lifecycle.LifecycleRegistry;
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter;
import com.tinder.scarlet.retry.LinearBackoffStrategy;
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory;
import com.tinder.scarlet.websocket.okhttp.OkHttpClientUtils;
import com.app.resources.MyApplication;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SocketManager {
    private static SocketManager instance;
    /**
     * Raw map from token string to LifecycleRegistry; getLifecycleRegistry keeps it at no more
     * than one entry.
     */
    private static HashMap lifecycleRegistries = new HashMap();

    private static Retrofit retrofit;

    /**
     * Added as a network interceptor, so it runs on each request actually sent, including socket
     * handshakes, and replaces the User-Agent with a package;version;build-type string also sent
     * as app-version.
     */
    private static Interceptor headerInterceptor = new Interceptor() {
        public Response intercept(Chain chain) {
            // the query is left out so that tokens passed in the URL are not logged
            Timber.d(chain.request().url().newBuilder().query(null).build().toString());
            String userAgent = String.format("%s;%s;%s", MyApplication.getAppPackageName(), MyApplication.getAppVersion(), MyApplication.getBuildType());
            Request modifiedRequest = chain.request().newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("version-code", String.valueOf(143))
                    .removeHeader("User-Agent")
                    .addHeader("app-version", userAgent)
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Device-ID", MyApplication.getAppDeviceId())
                    .addHeader("Device-Fingerprint", MyApplication.getDeviceFingerprint())
                    .build();
            try {
                return chain.proceed(modifiedRequest);
            } catch (Exception e) {
                // on failure a synthetic 500 JSON response is returned instead of throwing
                Timber.e("Request network error");
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // Retrofit treats this 500 as an ordinary unsuccessful response, so callers see
                // isSuccessful() false with this JSON in errorBody instead of an onFailure
                // callback.
                ResponseBody body = ResponseBody.create(("{\"message\":\"Check your connection\",\"data\":{}}").getBytes(), null);
                return new okhttp3.Response.Builder().code(500)
                        .header("Content-Type", "application/json")
                        .body(body)
                        .protocol(Protocol.HTTP_2)
                        .message("Network error")
                        .request(chain.request())
                        .build();
            }
        }
    };


    /**
     * REST client with 10-second connect, read and write timeouts; the socket client below uses 2
     * seconds.
     */
    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(headerInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lazily created on first call; start and onAppResume check this field to decide whether to
     * call SocketClient.resetInstance.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    // keeps a single registry: requesting a new token stops and drops all others
    private static LifecycleRegistry getLifecycleRegistry(String token) {
        // A known token returns its existing registry unchanged. For a new token, say B while the
        // map holds A to r1, r1 gets a graceful Stopped, the map is cleared, and a fresh registry
        // for B is stored and returned.
        if (SocketManager.lifecycleRegistries.containsKey(token)) {
            return (LifecycleRegistry) SocketManager.lifecycleRegistries.get(token);
        }
        Iterator it = SocketManager.lifecycleRegistries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            ((LifecycleRegistry) e.getValue()).onNext(new Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL));
        }
        lifecycleRegistries.clear();
        LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(0L);
        lifecycleRegistries.put(token, lifecycleRegistry);
        return lifecycleRegistry;
    }


    /**
     * Each call builds a new Scarlet socket whose URL is the stored server_ws_url (or the default)
     * with the token parameter appended. The lifecycle, though, is looked up by MyApplication's
     * stored user token, which, if new, stops any other registry. Reconnects wait a linear 2000 ms
     * backoff.
     */
    public static Socket getSocket(String token, Consumer consumer) {
        GsonMessageAdapter.Factory messageAdapterFactory = new GsonMessageAdapter.Factory();
        RxJava2StreamAdapterFactory streamAdapterFactory = new RxJava2StreamAdapterFactory();
        Timber.i("SocketClient: getSocket %s", "[token hidden]");
        return (Socket) new Scarlet.Builder()
                .webSocketFactory(OkHttpClientUtils.newWebSocketFactory(createSocketHttpClient(), MyApplication.getPreferencesStore().getString("server_ws_url", "wss://server.example/ws/?token=") + token))
                .lifecycle(getLifecycleRegistry(MyApplication.getUserData().getToken()))
                .addMessageAdapterFactory(messageAdapterFactory)
                .addStreamAdapterFactory(streamAdapterFactory).backoffStrategy(new LinearBackoffStrategy(2000L)).build()
                .create(Socket.class);
    }

    /**
     * Built once with the server_api_url read at that moment; later changes to that preference do
     * not affect the cached instance. Retrofit requires the base URL to end in a slash, as the
     * default does.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getPreferencesStore().getString("server_api_url", "https://server.example/api/"))
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    private static OkHttpClient createSocketHttpClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(headerInterceptor)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .build();

    }

    /**
     * Getting the registry for an unknown token first stops every other registry, so starting with
     * a new token also closes sockets tied to the previous one.
     */
    public static void start(String token) {
        SocketManager.getLifecycleRegistry(token).onNext(Lifecycle.State.Started.INSTANCE);
        if (instance == null) {
            SocketClient.resetInstance();
        }
        Timber.e("SocketClient: Emit Start Event");
    }

    /**
     * The token is not used here; resetInstance runs when the app is not in the foreground and
     * again when getInstance has never been called, so both conditions together cause two calls.
     */
    public static void onAppResume(String token) {
        if (!MyApplication.isAppInForeground()) {
            SocketClient.resetInstance();
        }
        if (instance == null) {
            SocketClient.resetInstance();
        }
        Timber.e("SocketClient: Emit Start Event");
    }

    /**
     * An unknown token still goes through getLifecycleRegistry, so all existing registries are
     * stopped and cleared before the fresh one is stopped and removed, leaving the map empty.
     */
    public static void stop(String token) {
        SocketManager.getLifecycleRegistry(token).onNext(new Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL));
        SocketManager.lifecycleRegistries.remove(token);
        Timber.e("SocketClient: Emit Stop Event");
    }

    /**
     * Builds a new API proxy on each call, all sharing the cached Retrofit and its OkHttp client.
     */
    public API getApi() {
        return getRetrofit().create(API.class);
    }
}
