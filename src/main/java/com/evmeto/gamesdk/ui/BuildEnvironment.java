/*
 * Keeps a private table of four build type labels, each a type name followed by its description.
 */
package com.evmeto.gamesdk.ui;

/**
 * 构建环境类型的说明文字
 */
public final class BuildEnvironment {

    private static final String[] buildTypes = {
            "RELEASE--发布",
            "DEBUG--联调dev站",
            "TEST--测试live站",
            "ONLINE_TEST--预发布"
    };

    public static void init() {
    }
}
