package com.melsalia;

public final class R {
    private R() {
        /* noop */
    }

    public static final class string {
        public static int app_name = 2131951647;

        private string() {
            /* noop */
        }
    }
}
