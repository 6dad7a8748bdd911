// Stand-in for android-oauth-client's OAuthManager (com.wuman.android.auth, not served). A stored, still valid
// credential is handed back at once; otherwise the sign-in page's answer is awaited: the URL the provider
// redirects to (for the implicit grant "<redirect uri>#access_token=...&token_type=...&expires_in=...", or
// with "error=..."), or null when the user closes the page. A run or a test gives it through answer(..).
// The credential is made and stored by the served AuthorizationCodeFlow; callbacks run on the given handler,
// or on the main thread.
package com.wuman.android.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.TokenResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The controller passed in is ignored, so its redirect URI and web view settings are never read,
 * while the library's manager uses it to show the sign-in dialog and to learn where the provider
 * redirects.
 */
public class OAuthManager {
    private static final List<String> answers = new ArrayList<>();
    private static Answer waiting;

    private final AuthorizationFlow flow;

    public interface OAuthCallback<T> {
        void run(OAuthFuture<T> future);
    }

    public interface OAuthFuture<V> {
        boolean cancel(boolean mayInterruptIfRunning);

        boolean isCancelled();

        boolean isDone();

        V getResult() throws CancellationException, IOException;

        V getResult(long timeout, TimeUnit unit) throws CancellationException, IOException;
    }

    private interface Answer {
        void run(String redirectUrl);
    }

    public OAuthManager(AuthorizationFlow flow, DialogFragmentController controller) {
        this.flow = flow;
    }

    /** The sign-in page's answer to the current (or next) request: the redirect URL, or null when closed. */
    public static void answer(String redirectUrl) {
        Answer w = waiting;
        if (w != null) {
            waiting = null;
            w.run(redirectUrl);
        } else {
            answers.add(redirectUrl);
        }
    }

    public OAuthFuture<Credential> authorizeImplicitly(String userId, OAuthCallback<Credential> callback, Handler handler) {
        return authorize(userId, "access_token", callback, handler);
    }

    /**
     * Unlike the library, which first fetches a temporary token and then trades the returned
     * oauth_token and verifier for an access token, this stores the redirect's oauth_token as the
     * access token with no exchange at all.
     */
    public OAuthFuture<Credential> authorize10a(String userId, OAuthCallback<Credential> callback, Handler handler) {
        return authorize(userId, "oauth_token", callback, handler);
    }

    public OAuthFuture<Boolean> deleteCredential(String userId, OAuthCallback<Boolean> callback, Handler handler) {
        Future<Boolean> future = new Future<>();
        try {
            CredentialStore store = flow.getCredentialStore();
            if (store != null) {
                store.delete(userId, null);
            }
            future.complete(store != null);
        } catch (IOException e) {
            future.completeExceptionally(e);
        }
        return future.then(callback, handler);
    }

    private OAuthFuture<Credential> authorize(String userId, String tokenKey, OAuthCallback<Credential> callback, Handler handler) {
        Future<Credential> future = new Future<>();
        try {
            Credential stored = flow.loadCredential(userId);
            if (stored != null && stored.getAccessToken() != null
                    && (stored.getExpiresInSeconds() == null || stored.getExpiresInSeconds() > 60)) {
                future.complete(stored);
                return future.then(callback, handler);
            }
        } catch (IOException e) {
            future.completeExceptionally(e);
            return future.then(callback, handler);
        }
        Answer answer = url -> {
            if (url == null) {
                future.cancel(true);
                return;
            }
            try {
                Map<String, String> params = params(url);
                if (params.get("error") != null) {
                    throw new IOException(params.get("error"));
                }
                TokenResponse response = new TokenResponse().setAccessToken(params.get(tokenKey))
                        .setTokenType(params.get("token_type")).setScope(params.get("scope"));
                if (params.get("expires_in") != null) {
                    response.setExpiresInSeconds(Long.valueOf(params.get("expires_in")));
                }
                future.complete(flow.createAndStoreCredential(response, userId));
            } catch (IOException | RuntimeException e) {
                future.completeExceptionally(e);
            }
        };
        future.then(callback, handler);
        if (!answers.isEmpty()) {
            answer.run(answers.remove(0));
        } else {
            waiting = answer;
        }
        return future;
    }

    /** The parameters of the query and of the fragment. */
    private static Map<String, String> params(String url) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?') >= 0 ? url.indexOf('?') : url.indexOf('#');
        for (String part : url.substring(start + 1).split("[&#?]")) {
            int i = part.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static class Future<V> extends CompletableFuture<V> implements OAuthFuture<V> {
        Future<V> then(OAuthCallback<V> callback, Handler handler) {
            if (callback != null) {
                Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
                whenComplete((v, e) -> h.post(() -> callback.run(this)));
            }
            return this;
        }

        @Override
        public V getResult() throws IOException {
            try {
                return get();
            } catch (InterruptedException | ExecutionException e) {
                throw unwrap(e);
            }
        }

        @Override
        public V getResult(long timeout, TimeUnit unit) throws IOException {
            try {
                return get(timeout, unit);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                throw unwrap(e);
            }
        }

        private static IOException unwrap(Exception e) {
            Throwable cause = e instanceof ExecutionException ? e.getCause() : e;
            return cause instanceof IOException ? (IOException) cause : new IOException(cause);
        }
    }
}
