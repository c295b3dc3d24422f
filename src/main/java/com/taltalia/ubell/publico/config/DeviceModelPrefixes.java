/*
 * Constants only, with no logic: to support another model family, add its prefix to the array of
 * the codec it talks.
 */
package com.taltalia.ubell.publico.config;

/**
 * Model families and their talk codec: a device whose model starts with a G711U prefix talks in
 * G.711 mu-law (codec 0), one with a G711A prefix in G.711 A-law (codec 1). DEFAULT_ADM is the
 * server mode used until the preferences say otherwise.
 */
public class DeviceModelPrefixes {
    public static final String[] G711U_PREFIXES = {"DB"};
    public static final String[] G711A_PREFIXES = {"IPC"};
    public static final boolean DEFAULT_ADM = false;
}
