package com.sysadex.videolibrary;

public final class BuildConfig {
}
