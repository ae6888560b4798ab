package com.socdm.d.adgeneration;

/**
 * 
 * Resource ids of the drawable, id, string, and layout resources included
 * with the AdGenerationLibrary
 * 
 */
public final class R {
    public static final class drawable {
        public static final int adg_native_ad_template_rect_cta = 0x7f050000;
    }

    public static final class id {
        public static final int adg_native_ad_template_rect_view = 0x7f06000c;
        public static final int adg_native_ad_template_rect_view_ad_mark = 0x7f06000d;
        public static final int adg_native_ad_template_rect_view_cta_text = 0x7f06000e;
        public static final int adg_native_ad_template_rect_view_media_container = 0x7f06000f;
        public static final int adg_native_ad_template_rect_view_sponsored = 0x7f060010;
        public static final int adg_native_ad_template_rect_view_title = 0x7f060011;
    }

    public static final class layout {
        public static final int adg_native_ad_template_rect_view = 0x7f080000;
    }

    public static final class string {
        public static final int app_name = 0x7f0a0000;
    }

}
