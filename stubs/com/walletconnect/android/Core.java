// Stand-in for the WalletConnect Kotlin SDK (com.walletconnect:android-core 1.35.2), whose own dependencies
// are not served here: Core's models and params, with only the members that the app calls.
package com.walletconnect.android;

import java.util.List;

/**
 * Plain holders for the SDK's Core.Model and Core.Params types. Each constructor stores its
 * arguments as they are given. The description, appLink, linkMode and verifyUrl passed to
 * AppMetaData are kept, but nothing here reads them back.
 */
public class Core {

    public static class Model {

        public static class AppMetaData {
            private final String name;
            private final String description;
            private final String url;
            private final List<String> icons;
            private final String redirect;
            private final String appLink;
            private final boolean linkMode;
            private final String verifyUrl;

            public AppMetaData(String name, String description, String url, List<String> icons, String redirect,
                               String appLink, boolean linkMode, String verifyUrl) {
                this.name = name;
                this.description = description;
                this.url = url;
                this.icons = icons;
                this.redirect = redirect;
                this.appLink = appLink;
                this.linkMode = linkMode;
                this.verifyUrl = verifyUrl;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public List<String> getIcons() {
                return icons;
            }

            public String getRedirect() {
                return redirect;
            }
        }

        public static class Error {
            private final Throwable throwable;

            public Error(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }
        }
    }

    public static class Params {

        public static class Pair {
            private final String uri;

            public Pair(String uri) {
                this.uri = uri;
            }

            public String getUri() {
                return uri;
            }
        }
    }
}
