/*
 * Stores JSON answers as files named after a given name plus ".json" in the application's cache
 * directory, through one shared instance. Reads and writes both build the path with getFile, so a
 * name saved is read back under the same name. getCommerceBag reads the file named by BAG_FILENAME
 * and wraps it in a GBBag. Read or write failures are logged and swallowed: a failed read gives
 * null, a failed write only logs.
 */
package com.obvizo.v2.core.commerce.data;

import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Commerce answers saved as JSON files in the application cache directory
 */
public class CommerceCacheManager {

    private static final String TAG = CommerceCacheManager.class.getSimpleName();

    /**
     * The name BagAPIManager.getBag saves the bag under and getCommerceBag reads it back from.
     */
    public static final String BAG_FILENAME = "commerce_bag";

    private static final CommerceCacheManager mInstance = new CommerceCacheManager();

    public static CommerceCacheManager getInstance() {
        return mInstance;
    }

    public GBBag getCommerceBag() {
        JSONObject json = getJsonWithFilename(BAG_FILENAME);
        // Null when no bag has been saved or the file could not be read.
        return json == null ? null : new GBBag(json);
    }

    /**
     * @return The saved JSON, null when there is none
     */
    public JSONObject getJsonWithFilename(String filename) {
        File file = getFile(filename);
        try {
            // A missing file gives null without logging; a file that is not valid JSON throws and
            // is logged below.
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            GBLog.e(TAG, "Cache not read: " + filename, e);
            return null;
        }
    }

    public void saveJsonWithFilename(String filename, JSONObject json) {
        try {
            Files.write(getFile(filename).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GBLog.e(TAG, "Cache not saved: " + filename, e);
        }
    }

    private File getFile(String filename) {
        // The ".json" suffix is added here, so callers pass bare names such as BAG_FILENAME.
        return new File(Utils.getContext().getCacheDir(), filename + ".json");
    }
}
