// Stand-in for android-oauth-client's AuthorizationFlow (com.wuman.android.auth, 0.4.x, not served): the
// served google-oauth-client AuthorizationCodeFlow, with the builder calls FitbitManager and
// OAuthBasedManager make.
package com.wuman.android.auth;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.util.Collection;

/**
 * Keeps the temporary token request URL only to return it from the getter; the library's flow also
 * builds its OAuth 1.0a temporary token requests from that URL, which nothing here does.
 */
public class AuthorizationFlow extends AuthorizationCodeFlow {
    private final String temporaryTokenRequestUrl;

    protected AuthorizationFlow(Builder builder) {
        super(builder);
        temporaryTokenRequestUrl = builder.temporaryTokenRequestUrl;
    }

    public String getTemporaryTokenRequestUrl() {
        return temporaryTokenRequestUrl;
    }

    public static class Builder extends AuthorizationCodeFlow.Builder {
        String temporaryTokenRequestUrl;

        public Builder(Credential.AccessMethod method, HttpTransport transport, JsonFactory jsonFactory,
                       GenericUrl tokenServerUrl, HttpExecuteInterceptor clientAuthentication, String clientId,
                       String authorizationServerEncodedUrl) {
            super(method, transport, jsonFactory, tokenServerUrl, clientAuthentication, clientId,
                    authorizationServerEncodedUrl);
        }

        public Builder setTemporaryTokenRequestUrl(String url) {
            temporaryTokenRequestUrl = url;
            return this;
        }

        @Override
        public Builder setScopes(Collection<String> scopes) {
            return (Builder) super.setScopes(scopes);
        }

        @Override
        public Builder setCredentialStore(CredentialStore credentialStore) {
            return (Builder) super.setCredentialStore(credentialStore);
        }

        @Override
        public AuthorizationFlow build() {
            return new AuthorizationFlow(this);
        }
    }
}
