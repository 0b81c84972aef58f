/*
 * Stand-in for Firebase Authentication's email-link settings. Phone sign-in, the only one offered,
 * does not use them, so the builder keeps nothing.
 */
package com.google.firebase.auth;

public class ActionCodeSettings {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The setters ignore their arguments, unlike Firebase's.
         */
        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings();
        }
    }
}
