package com.mirobex.android.core.flipping;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020052;
        public static final int texture = 0x7f0200aa;
        public static final int texture2 = 0x7f0200ab;
    }
    public static final class id {
        public static final int flipping_curlViewContainer = 0x7f0d0034;
        public static final int flipping_main = 0x7f0d0031;
        public static final int flipping_webView = 0x7f0d0033;
        public static final int flipping_webviewContainer = 0x7f0d0032;
    }
    public static final class layout {
        public static final int main = 0x7f030012;
    }
    public static final class string {
        public static final int app_name = 0x7f070004;
        public static final int hello = 0x7f070003;
    }
}
