/*
 * Stand-in for the Facebook SDK's sign-in token (a sign-in service is not rebuilt here): no
 * account is ever signed in, so there is no current token.
 */
package com.facebook;

public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
