package com.sysadex.log;

public final class BuildConfig {
}
