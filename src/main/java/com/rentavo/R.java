package com.rentavo;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040003;
        public static final int blue=0x7f040004;
        public static final int dark_grey=0x7f040005;
        public static final int grey=0x7f040002;
        public static final int purple=0x7f040001;
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int text_size=0x7f050002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background_2=0x7f020001;
        public static final int background_adjust=0x7f020002;
        public static final int background_sea=0x7f020003;
        public static final int boat_background=0x7f020004;
        public static final int check_on=0x7f020005;
        public static final int enable=0x7f020006;
        public static final int enable_2=0x7f020007;
        public static final int good_hearing_512=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int mic_plug=0x7f02000a;
        public static final int press2=0x7f02000b;
        public static final int seek_thumb_normal=0x7f02000c;
        public static final int seekbar_background=0x7f02000d;
        public static final int seekbar_background_2=0x7f02000e;
        public static final int seekbar_progress=0x7f02000f;
        public static final int seekbar_progress_bg=0x7f020010;
        public static final int slider=0x7f020011;
        public static final int switch_bg=0x7f020012;
        public static final int track_bg=0x7f020013;
        public static final int track_default=0x7f020014;
        public static final int track_default_2=0x7f020015;
        public static final int upgrade=0x7f020016;
        public static final int white_rectangle=0x7f020017;
        public static final int white_rectangle_norm=0x7f020018;
    }
    public static final class id {
        public static final int action_settings=0x7f09000c;
        public static final int adView=0x7f090000;
        public static final int button1=0x7f090008;
        public static final int denoise_switch=0x7f090001;
        public static final int hdr_switch=0x7f090002;
        public static final int headphones_out=0x7f09000a;
        public static final int l_seek=0x7f090005;
        public static final int left_slider_text=0x7f090004;
        public static final int left_vol=0x7f090003;
        public static final int mic=0x7f09000b;
        public static final int r_seek=0x7f090007;
        public static final int right_slider_text=0x7f090006;
        public static final int spi_credit=0x7f090009;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f06000f;
        public static final int denoise=0x7f060002;
        public static final int description=0x7f060013;
        public static final int error=0x7f060011;
        public static final int error_message=0x7f060012;
        public static final int hdr=0x7f060003;
        public static final int headphones_in=0x7f060015;
        public static final int headphones_out=0x7f060014;
        public static final int left_slider=0x7f060004;
        public static final int no_mic=0x7f060016;
        public static final int no_mic_dialog=0x7f060017;
        public static final int ok=0x7f06000e;
        public static final int purchase_message=0x7f06000d;
        public static final int purchase_title=0x7f06000c;
        public static final int record=0x7f06000a;
        public static final int right_slider=0x7f060005;
        public static final int spi_credit=0x7f060006;
        public static final int spi_credit_1=0x7f060007;
        public static final int spi_credit_2=0x7f060008;
        public static final int stop_record=0x7f06000b;
        public static final int title_activity_read_audio=0x7f060009;
        public static final int upgrade=0x7f060010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int SwitchTextAppearance=0x7f070002;
    }
}
