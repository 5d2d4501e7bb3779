/*
 * Pairs a variant with a quantity. The JSON constructor reads a bag item and leaves both offline
 * types null. The four-argument constructor records a change queued while offline, with the HTTP
 * request type and the kind of action to replay later.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;

import org.json.JSONObject;

/**
 * Item of the bag, or a bag change waiting to be sent while offline
 */
public class GBBagVariant {
    private final GBVariant mVariant;
    private final int mQuantity;
    /**
     * Null for items read from JSON; set only by the offline constructor.
     */
    private BagAPIManager.RequestType mOfflineRequestType;
    private BagAPIManager.BagActionType mOfflineBagActionType;

    public GBBagVariant(JSONObject json) {
        mVariant = new GBVariant(json.optJSONObject("variant"));
        // optInt gives 0 when "quantity" is missing or not a number.
        mQuantity = json.optInt("quantity");
    }

    public GBBagVariant(int quantity, GBVariant variant, BagAPIManager.RequestType requestType, BagAPIManager.BagActionType actionType) {
        mVariant = variant;
        mQuantity = quantity;
        mOfflineRequestType = requestType;
        mOfflineBagActionType = actionType;
    }

    public GBVariant getVariant() {
        return mVariant;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public BagAPIManager.RequestType getOfflineRequestType() {
        return mOfflineRequestType;
    }

    public BagAPIManager.BagActionType getOfflineBagActionType() {
        return mOfflineBagActionType;
    }
}
