/*
 * Stand-in for the ads library's AdRequest (com.google.android.gms:play-services-ads): an empty
 * request made by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
