/*
 * Loads the system build.prop file once into a Properties table that callers then query by key;
 * instances can only be made through load.
 */
package com.obdarex.mentor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system build properties, read from /system/build.prop.
 */
public class BuildPropReader {
    private final Properties properties = new Properties();

    private BuildPropReader() {
    }

    public static BuildPropReader load() throws IOException {
        BuildPropReader reader = new BuildPropReader();
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        // The finally block closes the stream even when parsing throws; any IOException, such as
        // the one for a missing file, reaches the caller.
        try {
            reader.properties.load(in);
        } finally {
            in.close();
        }
        return reader;
    }

    /**
     * Null when the property is not set.
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
