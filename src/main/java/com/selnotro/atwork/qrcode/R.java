package com.selnotro.atwork.qrcode;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int beep = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131821021;

        private string() {
        }
    }
}
