/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.util;

import java.io.IOException;
import java.io.InputStream;

public class SwiftUtilities {

    /**
     * The bytes of an image resource; a missing resource (null) gives null.
     */
    public static byte[] loadImageAsBytes(InputStream in) throws IOException {
        if (in == null)
            return null;
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
