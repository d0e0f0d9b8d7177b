/*
 * Static-only holder with a private constructor, so it is never instantiated.
 */
package com.talnodex.cloudfarmer.data;

public class PigSelfService {
    private PigSelfService() {

    }

    public static void jumpHerds() {
    }
}
