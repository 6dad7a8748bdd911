/*
 * Retrofit interface for a two-step password reset. One call requests a token for an e-mail
 * address; the other submits that token with the new password and its confirmation. Both bodies
 * nest their fields under a user field, and results arrive asynchronously as raw Responses.
 */
package com.solrodor.model.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RestPasswordReset {

    @POST("/api/reset_token")
    void emailResetToken(@Body TokenRequest request, Callback<Response> callback);

    @POST("/api/reset_password")
    void resetPassword(@Body ResetRequest request, Callback<Response> callback);

    class ResetRequest {
        public UserReset user;

        /**
         * The passcode goes into the token field, while newPassword and verifyPassword become
         * password and confirmation.
         */
        public ResetRequest(String email, String passcode, String newPassword, String verifyPassword) {
            user = new UserReset();
            user.email = email;
            user.token = passcode;
            user.password = newPassword;
            user.confirmation = verifyPassword;
        }
    }

    class UserReset {
        public String email;
        public String token;
        public String password;
        public String confirmation;
    }

    class TokenRequest {
        public UserEmail user;

        public TokenRequest(String email) {
            user = new UserEmail();
            user.email = email;
        }
    }

    /**
     * The token request carries only this e-mail inside its user field.
     */
    class UserEmail {
        public String email;
    }
}
