package com.evrivo.sync;

public final class R {
    private R() {}

    public static final class anim {
        public static final int from_middle = 2130771999;
        public static final int recycler_anim = 2130772017;

        private anim() {}
    }

    public static final class attr {
        public static final int border_color = 2130903164;
        public static final int border_width = 2130903165;
        public static final int colorSegmentFour = 2130903338;
        public static final int colorSegmentOne = 2130903339;
        public static final int colorSegmentThree = 2130903340;
        public static final int colorSegmentTwo = 2130903341;
        public static final int corner_radius = 2130903397;
        public static final int is_oval = 2130903649;
        public static final int round_background = 2130904014;
        public static final int tileSize = 2130904246;

        private attr() {}
    }

    public static final class color {
        public static final int Bisque = 2131034112;
        public static final int colorAccent = 2131034167;
        public static final int colorBackground = 2131034168;
        public static final int colorBlack = 2131034169;
        public static final int colorBlue = 2131034170;
        public static final int colorDarkOrange = 2131034171;
        public static final int colorIconBackground = 2131034172;
        public static final int colorInputBackground = 2131034173;
        public static final int colorLightGreen = 2131034174;
        public static final int colorLightRed = 2131034175;
        public static final int colorPrimary = 2131034176;
        public static final int colorPrimaryDark = 2131034177;
        public static final int colorRed = 2131034178;
        public static final int colorThemeLight = 2131034179;
        public static final int colorWhite = 2131034180;
        public static final int colorYellow = 2131034181;
        public static final int color_danger = 2131034182;
        public static final int color_dark_light = 2131034183;
        public static final int color_light = 2131034184;
        public static final int color_light_gray = 2131034185;
        public static final int color_success = 2131034186;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int grid_view_spacing = 2131099800;
        public static final int radius = 2131100450;

        private dimen() {}
    }

    public static final class drawable {
        public static final int background_input = 2131165305;
        public static final int ic_delete = 2131165358;
        public static final int ic_launcher_background = 2131165362;
        public static final int ic_retry = 2131165373;
        public static final int ic_send = 2131165375;
        public static final int ic_stop = 2131165376;

        private drawable() {}
    }

    public static final class font {
        public static final int default_font = 2131230720;

        private font() {}
    }

    public static final class id {
        public static final int appBarLayout = 2131296340;
        public static final int btnLogin = 2131296366;
        public static final int clMain = 2131296384;
        public static final int clUserInfo = 2131296385;
        public static final int cv = 2131296417;
        public static final int fabClearAll = 2131296468;
        public static final int fabRetryAll = 2131296469;
        public static final int fabSendAll = 2131296470;
        public static final int heading = 2131296497;
        public static final int message = 2131296565;
        public static final int month = 2131296568;
        public static final int passwordBox = 2131296644;
        public static final int phone = 2131296650;
        public static final int phoneBox = 2131296651;
        public static final int progressBar = 2131296657;
        public static final int recyclerView = 2131296665;
        public static final int statusesViews = 2131296730;
        public static final int tabs = 2131296739;
        public static final int toolbar = 2131296778;
        public static final int tvFailed = 2131296793;
        public static final int tvMessagesSent = 2131296794;
        public static final int tvPending = 2131296795;
        public static final int tvSent = 2131296796;
        public static final int viewpager = 2131296811;

        private id() {}
    }

    public static final class integer {
        public static final int NUM_COLUMNS_GRID_VIEW = 2131361792;
        public static final int NUM_LEVELS = 2131361793;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_login = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int fragment_failed = 2131492913;
        public static final int fragment_pending = 2131492914;
        public static final int fragment_sent = 2131492915;
        public static final int message_item = 2131492937;
        public static final int tabs_layout = 2131492980;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static final int HELP_URL = 2131820544;
        public static final int INVAL_LEVELS = 2131820545;
        public static final int PREF_SHOW_NAV_BUTTONS_KEY = 2131820547;
        public static final int PREF_SHOW_UNDO_BUTTON_KEY = 2131820548;
        public static final int PREF_SOUND_KEY = 2131820549;
        public static final int app_name = 2131820580;
        public static final int firebase_database_url = 2131820635;
        public static final int gcm_defaultSenderId = 2131820636;
        public static final int google_api_key = 2131820637;
        public static final int google_app_id = 2131820638;
        public static final int google_crash_reporting_api_key = 2131820639;
        public static final int google_storage_bucket = 2131820640;
        public static final int password = 2131820805;
        public static final int phone_number = 2131820811;
        public static final int project_id = 2131820812;
        public static final int signin = 2131820822;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131886091;
        public static final int AppTheme_AppBarOverlay = 2131886092;
        public static final int AppTheme_NoActionBar = 2131886093;
        public static final int Theme_QuestNest = 2131886718;
        public static final int viewParent = 2131887220;

        private style() {}
    }

    public static final class styleable {
        public static final int BackgroundView_colorSegmentFour = 0x00000000;
        public static final int BackgroundView_colorSegmentOne = 0x00000001;
        public static final int BackgroundView_colorSegmentThree = 0x00000002;
        public static final int BackgroundView_colorSegmentTwo = 0x00000003;
        public static final int RoundedImageView_android_scaleType = 0x00000000;
        public static final int RoundedImageView_border_color = 0x00000001;
        public static final int RoundedImageView_border_width = 0x00000002;
        public static final int RoundedImageView_corner_radius = 0x00000003;
        public static final int RoundedImageView_is_oval = 0x00000004;
        public static final int RoundedImageView_round_background = 0x00000005;
        public static final int TileView_tileSize = 0x00000000;
        public static final int[] BackgroundView = {
                2130903338, 2130903339, 2130903340, 2130903341
        };
        public static final int[] RoundedImageView = {
                16843037, 2130903164, 2130903165, 2130903397,
                2130903649, 2130904014
        };
        public static final int[] TileView = {
                2130904246
        };

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;

        private xml() {}
    }
}
