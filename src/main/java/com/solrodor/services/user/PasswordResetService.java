/*
 * Requests a password-reset token by email and then resets the password with that token, through
 * the two calls of the REST password-reset endpoint. Each call runs asynchronously through a
 * Retrofit callback and reports to the delegate inherited from AbstractService: serviceFinished on
 * success, or serviceFailed with a message on failure.
 */
package com.solrodor.services.user;

import android.content.Context;

import com.solrodor.model.rest.RestPasswordReset;
import com.solrodor.services.AbstractService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordResetService extends AbstractService {

    public PasswordResetService(Context context) {
        super(context);
    }

    /**
     * Any failure is turned into text by getErrorMessage, which is given status 401 and the
     * Retrofit error.
     */
    public void emailResetToken(final String email) {
        getRest().getRestPasswordReset().emailResetToken(new RestPasswordReset.TokenRequest(email), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (getDelegate() != null) {
                    getDelegate().serviceFinished(PasswordResetService.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getDelegate() != null) {
                    getDelegate().serviceFailed(PasswordResetService.this, getErrorMessage(401, error));
                }
            }
        });
    }

    public void resetPassword(final String email, final String token, String password, String confirmation) {
        // The two entries are compared before any request is built, so a mismatch is reported
        // synchronously and nothing is sent.
        if (!password.equals(confirmation)) {
            getDelegate().serviceFailed(this, "Passwords do not match");
            return;
        }

        getRest().getRestPasswordReset().resetPassword(new RestPasswordReset.ResetRequest(email, token, password, confirmation), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (getDelegate() != null) {
                    getDelegate().serviceFinished(PasswordResetService.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure, whatever its cause, reports the same fixed message.
                if (getDelegate() != null) {
                    getDelegate().serviceFailed(PasswordResetService.this, "Password Reset failed");
                }
            }
        });
    }
}
