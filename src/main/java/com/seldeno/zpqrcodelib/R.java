package com.seldeno.zpqrcodelib;

public final class R {
    public static final class id {
        public static final int decode = 2131755018;
        public static final int decode_error = 2131755019;
        public static final int decode_failed = 2131755020;
        public static final int decode_succeeded = 2131755021;
        public static final int quit = 2131755036;
        public static final int restart_preview = 2131755037;
        public static final int return_scan_result = 2131755038;
    }

    public static final class raw {
        public static final int beep = 2131230721;
    }

    public static final class string {
        public static final int app_name = 2131296426;
    }
}
