package org.android.agoo.vivo;

public final class R {

    public static final class layout {
        public static final int upush_notification_banner_layout = 0x7f0c03ea;
        
        private layout() {}
    }

    public static final class id {
        public static final int upush_notification_banner = 0x7f090c0e;
        
        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f100036;
        
        private string() {}
    }

    private R() {}

}
