/*
 * Loads the developer info lazily into one shared table. The first call reads the properties
 * resource as UTF-8 under the class lock, and later calls return that same table. A read failure
 * is logged and leaves the table empty or partly filled.
 */
package com.elravik.framework;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

public class Wrapper {
    private static final String DEVELOPER_INFO_FILE = "/developer_info.properties";
    private static Hashtable<String, String> sDeveloperInfo;

    /**
     * The game's developer info, read once from developer_info.properties beside the classes;
     * every call returns the same table.
     */
    public static synchronized Hashtable<String, String> getDeveloperInfo() {
        if (sDeveloperInfo == null) {
            sDeveloperInfo = new Hashtable<String, String>();
            Properties properties = new Properties();
            try (InputStream in = Wrapper.class.getResourceAsStream(DEVELOPER_INFO_FILE)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e("Wrapper", "cannot read " + DEVELOPER_INFO_FILE, e);
            }
            for (String key : properties.stringPropertyNames()) {
                sDeveloperInfo.put(key, properties.getProperty(key));
            }
        }
        // The table is shared and mutable: a put or remove by any caller is seen by every later
        // caller, which the tests rely on when they change fields.
        return sDeveloperInfo;
    }
}
