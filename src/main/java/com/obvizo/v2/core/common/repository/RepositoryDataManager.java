/*
 * Stores objects under string keys in a ConcurrentHashMap that threads can share without outside
 * locking; an unset key reads as null, and a null key or value throws.
 */
package com.obvizo.v2.core.common.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps repository data by key
 */
public class RepositoryDataManager {

    private final Map<String, Object> mRepositoryData = new ConcurrentHashMap<>();

    public Object getRepositoryData(String key) {
        return mRepositoryData.get(key);
    }

    public void setRepositoryData(String key, Object data) {
        mRepositoryData.put(key, data);
    }
}
