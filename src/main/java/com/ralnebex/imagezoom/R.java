package com.ralnebex.imagezoom;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131755053;
    }

    public static final class id {
        private id() {}

        public static final int unzoomable = 2131296681;
        public static final int zoomable = 2131296701;
    }
}
