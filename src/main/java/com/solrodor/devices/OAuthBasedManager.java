/*
 * Abstract base that runs an OAuth sign-in in a web-view dialog and keeps the resulting credential
 * in shared preferences, keyed by the client ID. Subclasses supply the endpoints, client ID and
 * secret, scopes, flavor and preferences file name. The constructor already calls
 * getCredentialsStorePreferencesFile(), so that method runs before any subclass field
 * initializers. authenticate() builds the flow, stores the credential it returns and reports to
 * the delegate. getCredential() lazily loads the stored credential, and forget() removes it; both
 * share the in-memory credential and the manager kept from the last authenticate().
 */
package com.solrodor.devices;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.solrodor.model.StepTrackerSteps;
import com.wuman.android.auth.AuthorizationFlow;
import com.wuman.android.auth.DialogFragmentController;
import com.wuman.android.auth.OAuthManager;
import com.wuman.android.auth.oauth2.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

public abstract class OAuthBasedManager {

    protected enum OAuthFlavor {
        OAUTH_10A,
        EXPLICIT,
        IMPLICIT
    }

    protected static String TAG = "OAuthBasedManager";

    /**
     * Shared by every subclass instance; the flow and the credential store both serialize through
     * this factory.
     */
    protected static final JsonFactory JSON_FACTORY = new JacksonFactory();
    protected static final HttpTransport HTTP_TRANSPORT = new ApacheHttpTransport();

    protected Activity context;
    private SharedPreferencesCredentialStore credentialStore;
    private Credential credential;
    private OAuthManager oauth;

    protected OAuthBasedManager(Activity context) {
        this.context = context;
        credentialStore = new SharedPreferencesCredentialStore(context.getApplicationContext(),
                getCredentialsStorePreferencesFile(), JSON_FACTORY);
    }

    public abstract String getOAuthCallbackURL();
    public abstract String getCredentialsStorePreferencesFile();
    public abstract void collectSteps(Date since, ManagerDelegate delegate);
    public abstract String getClientID();
    public abstract String getClientSecret();
    public abstract String getTokenServerURL();
    public abstract String getAuthorizationServerURL();
    public abstract String getRequestTokenURL();
    public abstract String[] getScopes();
    public abstract OAuthFlavor getFlavor();

    public interface ManagerDelegate {
        void complete(boolean success, List<StepTrackerSteps> steps);
    }

    /**
     * Returns the cached credential, or else tries to fill a new bearer-header credential from the
     * store. A false load, a missing store or an empty store all leave the field null, so null
     * means nothing is stored. Once a credential is cached it is not reread until forget() clears
     * it.
     */
    public Credential getCredential() {
        // fetch stored credential if not already in memory
        if (credential == null) {
            try {
                Credential stored = new Credential(BearerToken.authorizationHeaderAccessMethod());
                if (credentialStore.load(getClientID(), stored)) {
                    credential = stored;
                }
            } catch (IOException exc) {
                Log.d(TAG, "credential store does not exist");
            } catch (NullPointerException exc) {
                Log.d(TAG, "credential store is empty");
            }
        }
        return credential;
    }

    protected void setContext(Activity context) {
        this.context = context;
    }

    public void authenticate(final ManagerDelegate delegate) {
        Log.v(TAG, "Authenticate");

        // A null secret leaves the client parameters null, so the flow gets no client
        // authentication and sends only the client ID.
        ClientParametersAuthentication parameters = null;
        if (getClientSecret() != null) {
            parameters = new ClientParametersAuthentication(getClientID(), getClientSecret());
        }

        // Giving the flow the same credentialStore means credentials it saves are the ones
        // getCredential() and forget() see.
        AuthorizationFlow.Builder authorizationFlowBuilder = new AuthorizationFlow.Builder(
                BearerToken.authorizationHeaderAccessMethod(),
                HTTP_TRANSPORT,
                JSON_FACTORY,
                new GenericUrl(getTokenServerURL()),
                parameters,
                getClientID(),
                getAuthorizationServerURL())
                .setCredentialStore(credentialStore);


        // The scope list is set only when the subclass returns one; otherwise the builder's
        // default is kept.
        if (getScopes() != null) {
            authorizationFlowBuilder.setScopes(Arrays.asList(getScopes()));
        }

        // Set only when the subclass gives a request-token URL, which the OAuth 1.0a
        // temporary-token step uses.
        if (getRequestTokenURL() != null) {
            authorizationFlowBuilder.setTemporaryTokenRequestUrl(getRequestTokenURL());
        }

        // Each sign-in clears earlier cookies, runs with JavaScript on and keeps the web-view
        // cache. The redirect URI handed to the flow is the subclass callback URL.
        DialogFragmentController dialogFragmentController = new DialogFragmentController(context.getFragmentManager(),
                true,
                false,
                true) {
            @Override
            public boolean removePreviousCookie() {
                return true;
            }

            @Override
            public boolean isJavascriptEnabledForWebView() {
                return true;
            }

            @Override
            public boolean disableWebViewCache() {
                return false;
            }

            @Override
            public String getRedirectUri() throws IOException {
                return getOAuthCallbackURL();
            }

            @Override
            public boolean setProgressShown(String url, View view, int newProgress) {
                return true;
            }
        };

        // new Handler() binds to the calling thread's Looper, so authenticate() must run on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();

        // Kept in a field so forget() can delete through the same manager.
        oauth = new OAuthManager(authorizationFlowBuilder.build(), dialogFragmentController);
        OAuthManager.OAuthCallback<Credential> callback = new OAuthManager.OAuthCallback<Credential>() {
            @Override
            public void run(OAuthManager.OAuthFuture<Credential> future) {
                Log.v(TAG, "Received oAuth response");
                try {
                    // Blocks for up to one hour for the result. If getResult throws, the field
                    // keeps its old value. If store() throws instead, the new credential is
                    // already cached in memory but not persisted, and the delegate still gets
                    // false.
                    credential = future.getResult(1, TimeUnit.HOURS);
                    credentialStore.store(getClientID(), credential);
                    Log.v(TAG, "access-token received");
                    Log.v(TAG, "expiration = "+credential.getExpiresInSeconds());
                    // Authentication reports no steps, so the list is always null here.
                    delegate.complete(true, null);
                } catch (IOException e) {
                    delegate.complete(false, null);
                    Log.e(TAG, e.getMessage(), e);
                } catch (CancellationException e) {
                    delegate.complete(false, null);
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        };

        switch (getFlavor()) {
            case OAUTH_10A:
                // The 1.0a flow delivers its callback through the handler; the implicit one is
                // given none.
                oauth.authorize10a(getClientID(), callback, handler);
                break;
            case IMPLICIT:
                oauth.authorizeImplicitly(getClientID(), callback, null);
                break;
            case EXPLICIT:
                break;
            default:
                Log.wtf(TAG, "getFlavor() should not be null");
                break;
        }
    }


    /**
     * Deletes the stored credential, through the manager of the most recent authenticate() or,
     * when none ran on this instance, from the store; the one held in memory is dropped too.
     */
    public void forget() {
        if (oauth != null) {
            oauth.deleteCredential(this.getClientID(), null, null);
        } else {
            credentialStore.delete(getClientID(), null);
        }
        // Dropping the cached copy makes the next getCredential() go back to the store.
        credential = null;
    }

}
