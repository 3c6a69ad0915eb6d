package com.sysadex.share;

public final class BuildConfig {
}
