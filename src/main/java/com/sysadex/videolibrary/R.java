package com.sysadex.videolibrary;

public final class R {
    private R() {}

    public static final class raw {
        private raw() {}

        public static final int fshader = 0x7f100002;
        public static final int vshader = 0x7f100009;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f110251;
    }
}
