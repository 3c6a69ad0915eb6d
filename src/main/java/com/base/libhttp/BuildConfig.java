package com.base.libhttp;

public final class BuildConfig {
}
