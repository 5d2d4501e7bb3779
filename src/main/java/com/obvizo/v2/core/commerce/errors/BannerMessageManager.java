/*
 * Holds one app-wide banner for screens to observe through a single shared instance. Each display
 * call posts new data, which replaces the banner shown, and hideBanner posts null. onAPIResponse
 * shows an error banner only when given a message, so callers can pass an answer's error straight
 * in. Posting allows calls from the requests thread, and several posts before the main thread runs
 * collapse to the last one.
 */
package com.obvizo.v2.core.commerce.errors;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

/**
 * Holds the banner currently displayed by the screens (null when hidden)
 */
public class BannerMessageManager {

    public enum InfoBannerType {
        ERROR,
        SUCCESS
    }

    public static class BannerMessageData {
        private final String mText;
        private final InfoBannerType mType;

        public BannerMessageData(String text, InfoBannerType type) {
            mText = text;
            mType = type;
        }

        public String getText() {
            return mText;
        }

        public InfoBannerType getType() {
            return mType;
        }
    }

    private static final BannerMessageManager mInstance = new BannerMessageManager();

    private final MutableLiveData<BannerMessageData> mBannerMessage = new MutableLiveData<>();

    public static BannerMessageManager getInstance() {
        return mInstance;
    }

    public LiveData<BannerMessageData> getBannerMessage() {
        return mBannerMessage;
    }

    public void displayMessage(InfoBannerType type, String text) {
        displayMessage(new BannerMessageData(text, type));
    }

    public void displayMessage(BannerMessageData data) {
        mBannerMessage.postValue(data);
    }

    /**
     * @param error Error message of an API response, null when it succeeded
     */
    public void onAPIResponse(String error) {
        // Null means success: nothing is posted and any banner already shown stays.
        if (error != null) {
            displayMessage(InfoBannerType.ERROR, error);
        }
    }

    public void hideBanner() {
        mBannerMessage.postValue(null);
    }
}
