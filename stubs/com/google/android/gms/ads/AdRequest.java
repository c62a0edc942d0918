/*
 * Stand-in for Google Mobile Ads (an ad service, not served by the registries this project builds
 * from). It has only the members the screens call; it shows no ad and sends nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
