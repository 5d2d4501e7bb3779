// Stand-in for Stripe's Token: stripe-android is served only as an aar whose dependencies aren't.
package com.stripe.android.model;

import org.json.JSONObject;

public class Token {

    private final String mId;

    private Token(String id) {
        mId = id;
    }

    // null when the JSON is no token
    public static Token fromString(String json) {
        try {
            JSONObject token = new JSONObject(json);
            // Keeps only the id, unlike Stripe's Token, which also reads the card and other
            // fields.
            return "token".equals(token.optString("object")) && token.has("id") ? new Token(token.getString("id")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return mId;
    }
}
