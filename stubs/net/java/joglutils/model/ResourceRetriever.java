/*
 * Stand-in for net.java.joglutils.model (not served by any registry here): opens a class-path
 * resource, such as "res/drawable/pool.obj".
 */
package net.java.joglutils.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceRetriever {
    private ResourceRetriever() {
    }

    public static InputStream getResourceAsInputStream(String path) throws IOException {
        InputStream in = ResourceRetriever.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }
}
