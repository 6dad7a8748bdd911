package com.solrodor.services;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrodor.model.HekaModel;
import com.solrodor.model.ModelManager;
import com.solrodor.model.rest.RestModel;

import java.io.InputStreamReader;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the services: the context, the local model and the REST model of the ModelManager, and
 * one delegate that hears the outcome of the service's work.
 */
public abstract class AbstractService {
    private Context context;
    private ServiceDelegate delegate;

    public AbstractService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Read from the ModelManager each time, so a reset or refreshed model is seen. */
    public HekaModel getModel() {
        return ModelManager.getInstance(context).getModel();
    }

    public RestModel getRest() {
        return ModelManager.getInstance(context).getRest();
    }

    public ServiceDelegate getDelegate() {
        return delegate;
    }

    public ServiceDelegate getServiceDelegate() {
        return delegate;
    }

    public void setServiceDelegate(ServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The text of a failed request. When the server answered with the given status, its error body
     * ({"errors":{"field":["msg"]}}, {"errors":["msg"]}, {"error":"msg"} or {"message":"msg"}) is
     * turned into one line per message; otherwise the failure is described in general.
     */
    public String getErrorMessage(int code, RetrofitError error) {
        Response response = error.getResponse();
        if (response == null) {
            return "The server could not be reached, please check your connection";
        }
        if (response.getStatus() == code && response.getBody() != null) {
            try {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(response.getBody().in(), "UTF-8"));
                StringBuilder text = new StringBuilder();
                if (body.isJsonObject()) {
                    JsonObject json = body.getAsJsonObject();
                    JsonElement errors = json.has("errors") ? json.get("errors") : json.has("error") ? json.get("error") : json.get("message");
                    if (errors != null && errors.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> entry : errors.getAsJsonObject().entrySet()) {
                            String field = entry.getKey().replace('_', ' ');
                            field = field.isEmpty() ? field : Character.toUpperCase(field.charAt(0)) + field.substring(1);
                            appendMessages(text, field + " ", entry.getValue());
                        }
                    } else if (errors != null) {
                        appendMessages(text, "", errors);
                    }
                }
                if (text.length() > 0) {
                    return text.toString();
                }
            } catch (Exception e) {
                // Not a JSON error body: the general text below is used.
            }
        }
        return "Request failed (" + response.getStatus() + " " + response.getReason() + ")";
    }

    private static void appendMessages(StringBuilder text, String prefix, JsonElement messages) {
        Iterable<JsonElement> list = messages.isJsonArray() ? messages.getAsJsonArray() : java.util.Collections.singletonList(messages);
        for (JsonElement message : list) {
            if (message.isJsonPrimitive()) {
                text.append(text.length() > 0 ? "\n" : "").append(prefix).append(message.getAsString());
            }
        }
    }
}
