/*
 * Stand-in for net.java.joglutils.model (not served by any registry here): loads a model from the
 * class path by its extension, whatever its case: Wavefront .obj (with its .mtl) or 3D Studio .3ds.
 */
package net.java.joglutils.model;

import net.java.joglutils.model.geometry.Model;

import java.io.IOException;
import java.util.Locale;

public final class ModelFactory {
    private ModelFactory() {
    }

    public static Model createModel(String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".obj")) {
            return new WaveFrontLoader().load(path);
        }
        if (lower.endsWith(".3ds")) {
            return new MaxLoader().load(path);
        }
        throw new IOException("unknown model format: " + path);
    }
}
