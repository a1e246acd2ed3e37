package com.socdm.d.adgeneration;

public final class R {

    public static final class drawable {
        public static final int adg_native_ad_template_banner_cta = 2131230816;
        public static final int adg_native_ad_template_rect_cta = 2131230817;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adg_native_ad_template_banner_view = 2131296337;
        public static final int adg_native_ad_template_banner_view_cta_text = 2131296338;
        public static final int adg_native_ad_template_banner_view_media_container = 2131296339;
        public static final int adg_native_ad_template_banner_view_sponsored = 2131296340;
        public static final int adg_native_ad_template_banner_view_title = 2131296341;
        public static final int adg_native_ad_template_rect_view = 2131296342;
        public static final int adg_native_ad_template_rect_view_cta_text = 2131296343;
        public static final int adg_native_ad_template_rect_view_media_container = 2131296344;
        public static final int adg_native_ad_template_rect_view_sponsored = 2131296345;
        public static final int adg_native_ad_template_rect_view_title = 2131296346;

        private id() {
        }
    }

    public static final class layout {
        public static final int adg_native_ad_template_banner_view = 2131492896;
        public static final int adg_native_ad_template_rect_view = 2131492897;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820692;

        private string() {
        }
    }

    private R() {
    }
}
