package com.base.libaccount;

public final class BuildConfig {
}
