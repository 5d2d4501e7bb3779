package com.obvizo.v2.core.commerce.data.requests.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a commerce API request: a single object or a page of a list
 */
public class CommerceAPIResponse<T> {

    private boolean mSuccess;
    private T mDataResponse;
    private List<T> mListDataResponse;
    private String mNextPage;
    private String mErrorResponse;
    private JSONObject mJsonResponse;

    /**
     * @param json The object itself, or a page {count, next, results} when isList
     * @param dataClass Model built from each JSON object (constructor taking the JSONObject), null for none
     */
    public void initDataWithJson(JSONObject json, boolean isList, Class<T> dataClass) {
        // The raw JSON is kept even when parsing then fails, so callers can still read it and
        // getCount still works.
        mJsonResponse = json;
        try {
            if (isList) {
                // Null when "next" is absent.
                mNextPage = json.optString("next", null);
                mListDataResponse = new ArrayList<>();
                // A missing "results" array throws, so the whole response becomes a failure.
                JSONArray results = json.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    // One item that cannot be built fails the whole page, and the items built
                    // before it stay in the list.
                    mListDataResponse.add(dataClass.getConstructor(JSONObject.class).newInstance(results.getJSONObject(i)));
                }
            } else if (dataClass != null) {
                // The class needs a public constructor taking a JSONObject. Otherwise the response
                // becomes a failure.
                mDataResponse = dataClass.getConstructor(JSONObject.class).newInstance(json);
            }
            // Set only after every model was built.
            mSuccess = true;
        } catch (Exception e) {
            setErrorResponse(e.getMessage());
        }
    }

    public void setErrorResponse(String errorResponse) {
        // Clears success even after an earlier successful initDataWithJson.
        mSuccess = false;
        mErrorResponse = errorResponse;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public T getDataResponse() {
        return mDataResponse;
    }

    public List<T> getListDataResponse() {
        return mListDataResponse;
    }

    public String getNextPage() {
        return mNextPage;
    }

    public boolean isCache() {
        return false;
    }

    public String getErrorResponse() {
        return mErrorResponse;
    }

    public JSONObject getJsonResponse() {
        return mJsonResponse;
    }
}
