/*
 * isDebug is a compile-time constant, so code guarded by it is compiled away.
 */
package com.taltalia.ubell.publico.config;

/**
 * Facts about the build. The Maven build makes one variant, a release build, so isDebug is false.
 */
public class BuildEnv {
    public static final boolean isDebug = false;
}
