// Stand-in for android-oauth-client's SharedPreferencesCredentialStore (com.wuman.android.auth, not served):
// keeps each user's credential as JSON, written with the given JsonFactory, in the named SharedPreferences.
// load fills the credential it is given (null there throws, as with the library) and tells whether one was stored.
package com.wuman.android.auth.oauth2.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

public class SharedPreferencesCredentialStore implements CredentialStore {
    private final SharedPreferences prefs;
    private final JsonFactory jsonFactory;

    public SharedPreferencesCredentialStore(Context context, String preferencesName, JsonFactory jsonFactory) {
        this.prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.jsonFactory = jsonFactory;
    }

    @Override
    public boolean load(String userId, Credential credential) throws IOException {
        String stored = prefs.getString(userId, null);
        if (stored == null) {
            return false;
        }
        GenericJson json = jsonFactory.fromString(stored, GenericJson.class);
        Object expiration = json.get("expiration_time_millis");
        credential.setAccessToken((String) json.get("access_token"));
        credential.setRefreshToken((String) json.get("refresh_token"));
        credential.setExpirationTimeMilliseconds(expiration == null ? null : ((Number) expiration).longValue());
        return true;
    }

    @Override
    public void store(String userId, Credential credential) throws IOException {
        GenericJson json = new GenericJson();
        json.setFactory(jsonFactory);
        json.set("access_token", credential.getAccessToken());
        json.set("refresh_token", credential.getRefreshToken());
        json.set("expiration_time_millis", credential.getExpirationTimeMilliseconds());
        prefs.edit().putString(userId, json.toString()).apply();
    }

    @Override
    public void delete(String userId, Credential credential) {
        prefs.edit().remove(userId).apply();
    }
}
