package com.solrodor.services;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solrodor.model.HekaModel;
import com.solrodor.model.ModelManager;
import com.solrodor.model.rest.RestModel;

import java.io.InputStreamReader;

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
     * The text of a failed request: the server's {"error": "..."} reply when it answered with the given
     * status; otherwise the failure described in general.
     */
    public String getErrorMessage(int code, RetrofitError error) {
        Response response = error.getResponse();
        if (response == null) {
            return "The server could not be reached, please check your connection";
        }
        if (response.getStatus() == code && response.getBody() != null) {
            try {
                JsonElement message = JsonParser.parseReader(new InputStreamReader(response.getBody().in(), "UTF-8"))
                        .getAsJsonObject().get("error");
                if (message != null) {
                    return message.getAsString();
                }
            } catch (Exception e) {
                // Not a JSON error body: the general text below is used.
            }
        }
        return "Request failed (" + response.getStatus() + " " + response.getReason() + ")";
    }
}
