// Stand-in for android-oauth-client's DialogFragmentController (com.wuman.android.auth, not served): the
// controller of the dialog whose web view shows the provider's sign-in page. Here no page is shown: the
// page's answer is what a run or a test gives through OAuthManager.answer. The subclass supplies the
// redirect URI and the web view settings, as with the library.
package com.wuman.android.auth;

import android.app.FragmentManager;
import android.view.View;

import java.io.IOException;

public abstract class DialogFragmentController {
    public DialogFragmentController(FragmentManager fragmentManager, boolean fullScreen,
                                    boolean horizontalProgress, boolean hideFullScreenTitle) {
    }

    public abstract String getRedirectUri() throws IOException;

    public abstract boolean isJavascriptEnabledForWebView();

    public abstract boolean disableWebViewCache();

    public abstract boolean removePreviousCookie();

    public abstract boolean setProgressShown(String url, View view, int newProgress);
}
