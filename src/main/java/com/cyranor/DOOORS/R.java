package com.cyranor.DOOORS;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		/** <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
 */
        public static final int buttonBarButtonStyle=0x7f010000;
        public static final int buttonBarStyle=0x7f010001;
        /**  Describes the size of the button.
 */
        public static final int buttonSize=0x7f010002;
        public static final int circleCrop=0x7f010003;
        /**  Describes the color scheme to use.
 */
        public static final int colorScheme=0x7f010004;
        public static final int font=0x7f010005;
        /**  The authority of the Font Provider to be used for the request.
 */
        public static final int fontProviderAuthority=0x7f010006;
        /**  The sets of hashes for the certificates the provider should be signed with. This is
    used to verify the identity of the provider, and is optional if not needed. Either
    an array resource reference to a set of hashes or a string resource containing a
    comma-separated series of hashes should be provided.
 */
        public static final int fontProviderCerts=0x7f010007;
        /**  The strategy to be used for fetching and using fonts with a pending font request.
    May be one of async, a request to load the font asynchronously, returning immediately
    and refreshing later; or blocking, a request to replace the target font without
    refreshing, but blocking until the data is loaded.
 */
        public static final int fontProviderFetchStrategy=0x7f010008;
        /**  The amount of time in milliseconds to notify the UI of an incomplete request during
    an Async fetch.
 */
        public static final int fontProviderFetchTimeout=0x7f010009;
        /**  The package for the Font Provider to be used for the request. This is used to verify
    the identity of the provider.
 */
        public static final int fontProviderPackage=0x7f01000a;
        /**  The query to be sent over to the provider.
 */
        public static final int fontProviderQuery=0x7f01000b;
        public static final int fontStyle=0x7f01000c;
        public static final int fontWeight=0x7f01000d;
        /**  Desired aspect ratio of the image. This is used if adjustViewBounds is set to true. If
    this is not set, then the loaded drawable's intrinsic aspect ratio will be used.
 */
        public static final int imageAspectRatio=0x7f01000e;
        /**  Determines whether to adjust the bounds of this view to preserve the original aspect
    ratio of the drawable.
    If true, this view's dimensions will be adjusted in onMeasure
    such that it preserves the aspect ratio of the drawable specified via
    ImageView.setImageDrawable(Drawable). If this view's dimensions have already been
    specified via LayoutParams, then those dimensions will take precedence. However, if
    one of the dimensions was specified to be "wrap_content", then that will be replaced
    by the scaled value calculated by this view.
    If false, then this view's dimensions must be specified as part of its LayoutParams,
    and the drawable specified via ImageView.setImageDrawable(Drawable)
    will be scaled so that it fits within this view.
    Regardless, the aspect ratio of the drawable specified in ImageView.setImageDrawable(Drawable)
    will be preserved. This is so that as the drawable updates, the scaling
    properties of this view remain consistent.
 */
        public static final int imageAspectRatioAdjust=0x7f01000f;
        /**  Describes which scopes will be requested in sign-in attempts from this button.
 */
        public static final int scopeUris=0x7f010010;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f020000;
        public static final int ga_autoActivityTracking=0x7f020001;
        public static final int ga_reportUncaughtExceptions=0x7f020002;
    }
    public static final class color {
        public static final int black_overlay=0x7f030000;
        public static final int common_google_signin_btn_text_dark=0x7f030001;
        public static final int common_google_signin_btn_text_dark_default=0x7f030002;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f030003;
        public static final int common_google_signin_btn_text_dark_focused=0x7f030004;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f030005;
        public static final int common_google_signin_btn_text_light=0x7f030006;
        public static final int common_google_signin_btn_text_light_default=0x7f030007;
        public static final int common_google_signin_btn_text_light_disabled=0x7f030008;
        public static final int common_google_signin_btn_text_light_focused=0x7f030009;
        public static final int common_google_signin_btn_text_light_pressed=0x7f03000a;
        public static final int common_google_signin_btn_tint=0x7f03000b;
        public static final int notification_action_color_filter=0x7f03000c;
        public static final int notification_icon_bg_color=0x7f03000d;
        public static final int notification_material_background_media_default_color=0x7f03000e;
        public static final int primary_text_default_material_dark=0x7f03000f;
        public static final int ripple_material_light=0x7f030010;
        public static final int secondary_text_default_material_dark=0x7f030011;
        public static final int secondary_text_default_material_light=0x7f030012;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f040000;
        public static final int compat_button_inset_vertical_material=0x7f040001;
        public static final int compat_button_padding_horizontal_material=0x7f040002;
        public static final int compat_button_padding_vertical_material=0x7f040003;
        public static final int compat_control_corner_material=0x7f040004;
        public static final int notification_action_icon_size=0x7f040005;
        public static final int notification_action_text_size=0x7f040006;
        public static final int notification_big_circle_margin=0x7f040007;
        public static final int notification_content_margin_start=0x7f040008;
        public static final int notification_large_icon_height=0x7f040009;
        public static final int notification_large_icon_width=0x7f04000a;
        public static final int notification_main_column_padding_top=0x7f04000b;
        public static final int notification_media_narrow_margin=0x7f04000c;
        /**  The size of the right icon in the notification template. 
 */
        public static final int notification_right_icon_size=0x7f04000d;
        /**  Vertical margin for the right side content.
 */
        public static final int notification_right_side_padding_top=0x7f04000e;
        public static final int notification_small_icon_background_padding=0x7f04000f;
        public static final int notification_small_icon_size_as_large=0x7f040010;
        public static final int notification_subtext_size=0x7f040011;
        public static final int notification_top_pad=0x7f040012;
        public static final int notification_top_pad_large_text=0x7f040013;
    }
    public static final class drawable {
        public static final int adg_native_ad_template_rect_cta=0x7f050000;
        public static final int ball=0x7f050001;
        public static final int blackbg=0x7f050002;
        public static final int common_full_open_on_phone=0x7f050003;
        public static final int common_google_signin_btn_icon_dark=0x7f050004;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f050005;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f050006;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f050007;
        public static final int common_google_signin_btn_icon_disabled=0x7f050008;
        public static final int common_google_signin_btn_icon_light=0x7f050009;
        public static final int common_google_signin_btn_icon_light_focused=0x7f05000a;
        public static final int common_google_signin_btn_icon_light_normal=0x7f05000b;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f05000c;
        public static final int common_google_signin_btn_text_dark=0x7f05000d;
        public static final int common_google_signin_btn_text_dark_focused=0x7f05000e;
        public static final int common_google_signin_btn_text_dark_normal=0x7f05000f;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f050010;
        public static final int common_google_signin_btn_text_disabled=0x7f050011;
        public static final int common_google_signin_btn_text_light=0x7f050012;
        public static final int common_google_signin_btn_text_light_focused=0x7f050013;
        public static final int common_google_signin_btn_text_light_normal=0x7f050014;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f050015;
        public static final int copyright=0x7f050016;
        public static final int copyright_clear=0x7f050017;
        public static final int fuusen=0x7f050018;
        public static final int goal=0x7f050096;
        public static final int goal1=0x7f050019;
        public static final int goal2=0x7f05001a;
        public static final int googleg_disabled_color_18=0x7f05001b;
        public static final int googleg_standard_color_18=0x7f05001c;
        public static final int hd_others=0x7f05001d;
        public static final int ic_launcher=0x7f05001e;
        public static final int icon_set=0x7f05001f;
        public static final int item=0x7f050020;
        public static final int item2nd=0x7f050021;
        public static final int item3=0x7f050022;
        public static final int item4=0x7f050023;
        public static final int itembg=0x7f050024;
        public static final int kirakira=0x7f050025;
        public static final int more_info=0x7f050026;
        public static final int notification_action_background=0x7f050027;
        public static final int notification_bg=0x7f050028;
        public static final int notification_bg_low=0x7f050029;
        public static final int notification_bg_low_normal=0x7f05002a;
        public static final int notification_bg_low_pressed=0x7f05002b;
        public static final int notification_bg_normal=0x7f05002c;
        public static final int notification_bg_normal_pressed=0x7f05002d;
        public static final int notification_icon_background=0x7f05002e;
        public static final int notification_template_icon_bg=0x7f05002f;
        public static final int notification_template_icon_low_bg=0x7f050030;
        public static final int notification_tile_bg=0x7f050031;
        public static final int notify_panel_notification_icon_bg=0x7f050032;
        public static final int num_tex=0x7f050033;
        public static final int particle=0x7f050034;
        public static final int particle_cut=0x7f050035;
        public static final int particle_cut2=0x7f050036;
        public static final int particle_smog=0x7f050037;
        public static final int particlesmoke=0x7f050038;
        public static final int smoggray=0x7f050039;
        public static final int smoggray2nd=0x7f05003a;
        public static final int smoggray_old=0x7f05003b;
        public static final int stage1=0x7f05003c;
        public static final int stage10=0x7f05003d;
        public static final int stage11=0x7f05003e;
        public static final int stage12=0x7f05003f;
        public static final int stage13=0x7f050040;
        public static final int stage14=0x7f050041;
        public static final int stage15=0x7f050042;
        public static final int stage16=0x7f050043;
        public static final int stage17=0x7f050044;
        public static final int stage18=0x7f050045;
        public static final int stage19=0x7f050046;
        public static final int stage2=0x7f050047;
        public static final int stage20=0x7f050048;
        public static final int stage21=0x7f050049;
        public static final int stage22=0x7f05004a;
        public static final int stage23=0x7f05004b;
        public static final int stage24=0x7f05004c;
        public static final int stage25=0x7f05004d;
        public static final int stage26=0x7f05004e;
        public static final int stage27=0x7f05004f;
        public static final int stage28=0x7f050050;
        public static final int stage29=0x7f050051;
        public static final int stage3=0x7f050052;
        public static final int stage30=0x7f050053;
        public static final int stage31=0x7f050054;
        public static final int stage32=0x7f050055;
        public static final int stage33=0x7f050056;
        public static final int stage34=0x7f050057;
        public static final int stage35=0x7f050058;
        public static final int stage36=0x7f050059;
        public static final int stage37=0x7f05005a;
        public static final int stage38=0x7f05005b;
        public static final int stage39=0x7f05005c;
        public static final int stage4=0x7f05005d;
        public static final int stage40=0x7f05005e;
        public static final int stage41=0x7f05005f;
        public static final int stage42=0x7f050060;
        public static final int stage43=0x7f050061;
        public static final int stage44=0x7f050062;
        public static final int stage45=0x7f050063;
        public static final int stage46=0x7f050064;
        public static final int stage47=0x7f050065;
        public static final int stage48=0x7f050066;
        public static final int stage49=0x7f050067;
        public static final int stage5=0x7f050068;
        public static final int stage50=0x7f050069;
        public static final int stage51=0x7f05006a;
        public static final int stage52=0x7f05006b;
        public static final int stage53=0x7f05006c;
        public static final int stage54=0x7f05006d;
        public static final int stage55=0x7f05006e;
        public static final int stage56=0x7f05006f;
        public static final int stage57=0x7f050070;
        public static final int stage58=0x7f050071;
        public static final int stage58_sub=0x7f050072;
        public static final int stage59=0x7f050073;
        public static final int stage6=0x7f050074;
        public static final int stage60=0x7f050075;
        public static final int stage61=0x7f050076;
        public static final int stage62=0x7f050077;
        public static final int stage63=0x7f050078;
        public static final int stage64=0x7f050079;
        public static final int stage65=0x7f05007a;
        public static final int stage66=0x7f05007b;
        public static final int stage67=0x7f05007c;
        public static final int stage68=0x7f05007d;
        public static final int stage69=0x7f05007e;
        public static final int stage7=0x7f05007f;
        public static final int stage70=0x7f050080;
        public static final int stage71=0x7f050081;
        public static final int stage72=0x7f050082;
        public static final int stage73=0x7f050083;
        public static final int stage74=0x7f050084;
        public static final int stage75=0x7f050085;
        public static final int stage76=0x7f050086;
        public static final int stage77=0x7f050087;
        public static final int stage78=0x7f050088;
        public static final int stage78_2=0x7f050089;
        public static final int stage79=0x7f05008a;
        public static final int stage7x_base=0x7f05008b;
        public static final int stage7x_plus=0x7f05008c;
        public static final int stage8=0x7f05008d;
        public static final int stage80=0x7f05008e;
        public static final int stage9=0x7f05008f;
        public static final int stage_select1=0x7f050090;
        public static final int stage_select2=0x7f050091;
        public static final int start=0x7f050092;
        public static final int taru_particle=0x7f050093;
        public static final int top=0x7f050094;
        public static final int yogore=0x7f050095;
    }
    public static final class id {
        public static final int FrameLayout01=0x7f060000;
        public static final int FrameLayout02=0x7f060001;
        public static final int ImageView01=0x7f060002;
        public static final int LinearLayout01=0x7f060003;
        public static final int action0=0x7f060004;
        public static final int action_container=0x7f060005;
        public static final int action_divider=0x7f060006;
        public static final int action_image=0x7f060007;
        public static final int action_text=0x7f060008;
        public static final int actions=0x7f060009;
        public static final int activity_main=0x7f06000a;
        public static final int ad_container=0x7f06000b;
        public static final int adg_native_ad_template_rect_view=0x7f06000c;
        public static final int adg_native_ad_template_rect_view_ad_mark=0x7f06000d;
        public static final int adg_native_ad_template_rect_view_cta_text=0x7f06000e;
        public static final int adg_native_ad_template_rect_view_media_container=0x7f06000f;
        public static final int adg_native_ad_template_rect_view_sponsored=0x7f060010;
        public static final int adg_native_ad_template_rect_view_title=0x7f060011;
        /**  Adjust height to preserve aspect ratio.
 */
        public static final int adjust_height=0x7f060012;
        /**  Adjust width to preserve aspect ratio.
 */
        public static final int adjust_width=0x7f060013;
        public static final int async=0x7f060014;
        public static final int auto=0x7f060015;
        public static final int blocking=0x7f060016;
        public static final int cancel_action=0x7f060017;
        public static final int chronometer=0x7f060018;
        public static final int dark=0x7f060019;
        public static final int end_padder=0x7f06001a;
        public static final int forever=0x7f06001b;
        public static final int icon=0x7f06001c;
        public static final int icon_group=0x7f06001d;
        public static final int icon_only=0x7f06001e;
        public static final int info=0x7f06001f;
        public static final int italic=0x7f060020;
        public static final int light=0x7f060021;
        public static final int line1=0x7f060022;
        public static final int line3=0x7f060023;
        public static final int media_actions=0x7f060024;
        public static final int none=0x7f060025;
        public static final int normal=0x7f060026;
        public static final int notification_background=0x7f060027;
        public static final int notification_main_column=0x7f060028;
        public static final int notification_main_column_container=0x7f060029;
        public static final int right_icon=0x7f06002a;
        public static final int right_side=0x7f06002b;
        public static final int standard=0x7f06002c;
        public static final int status_bar_latest_event_content=0x7f06002d;
        public static final int text=0x7f06002e;
        public static final int text2=0x7f06002f;
        public static final int time=0x7f060030;
        public static final int title=0x7f060031;
        public static final int wide=0x7f060032;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f070000;
        public static final int google_play_services_version=0x7f070001;
        public static final int status_bar_notification_info_maxnum=0x7f070002;
    }
    public static final class layout {
        public static final int adg_native_ad_template_rect_view=0x7f080000;
        public static final int main=0x7f080001;
        public static final int notification_action=0x7f080002;
        public static final int notification_action_tombstone=0x7f080003;
        public static final int notification_media_action=0x7f080004;
        public static final int notification_media_cancel_action=0x7f080005;
        public static final int notification_template_big_media=0x7f080006;
        public static final int notification_template_big_media_custom=0x7f080007;
        public static final int notification_template_big_media_narrow=0x7f080008;
        public static final int notification_template_big_media_narrow_custom=0x7f080009;
        public static final int notification_template_custom_big=0x7f08000a;
        public static final int notification_template_icon_group=0x7f08000b;
        public static final int notification_template_lines_media=0x7f08000c;
        public static final int notification_template_media=0x7f08000d;
        public static final int notification_template_media_custom=0x7f08000e;
        public static final int notification_template_part_chronometer=0x7f08000f;
        public static final int notification_template_part_time=0x7f080010;
        public static final int start=0x7f080011;
    }
    public static final class raw {
        public static final int baketsu=0x7f090000;
        public static final int ball=0x7f090001;
        public static final int ball2=0x7f090002;
        public static final int ballnage=0x7f090003;
        public static final int bike01=0x7f090004;
        public static final int bike02=0x7f090005;
        public static final int bike03=0x7f090006;
        public static final int bike04=0x7f090007;
        public static final int bokaan=0x7f090008;
        public static final int broom=0x7f090009;
        public static final int bububu=0x7f09000a;
        public static final int clear=0x7f09000b;
        public static final int doaakanai=0x7f09000c;
        public static final int dobatan=0x7f09000d;
        public static final int dooon=0x7f09000e;
        public static final int doorup2=0x7f09000f;
        public static final int eat02=0x7f090010;
        public static final int endsound=0x7f090011;
        public static final int fire=0x7f090012;
        public static final int fultu=0x7f090013;
        public static final int gattan=0x7f090014;
        public static final int getitem=0x7f090015;
        public static final int great=0x7f090016;
        public static final int gunshot=0x7f090017;
        public static final int hanabi=0x7f090018;
        public static final int hassha=0x7f090019;
        public static final int kachi4501=0x7f09001a;
        public static final int kachi4502=0x7f09001b;
        public static final int kacya=0x7f09001c;
        public static final int karakarakara=0x7f09001d;
        public static final int karikari=0x7f09001e;
        public static final int kiiin=0x7f09001f;
        public static final int kitataku=0x7f090020;
        public static final int kokiin=0x7f090021;
        public static final int kokon=0x7f090022;
        public static final int koori=0x7f090023;
        public static final int lightswitchon=0x7f090024;
        public static final int nechi=0x7f090025;
        public static final int nnnun=0x7f090026;
        public static final int ochi01=0x7f090027;
        public static final int ochi02=0x7f090028;
        public static final int onoff=0x7f090029;
        public static final int paann=0x7f09002a;
        public static final int pikon=0x7f09002b;
        public static final int pooow=0x7f09002c;
        public static final int pyon=0x7f09002d;
        public static final int pyon2=0x7f09002e;
        public static final int reiki=0x7f09002f;
        public static final int renzoku=0x7f090030;
        public static final int sakebi=0x7f090031;
        public static final int sasaaa=0x7f090032;
        public static final int sentaku=0x7f090033;
        public static final int shaa=0x7f090034;
        public static final int shakin=0x7f090035;
        public static final int shashan=0x7f090036;
        public static final int stoneatk=0x7f090037;
        public static final int stonedg=0x7f090038;
        public static final int syuwawa=0x7f090039;
        public static final int tarubokan=0x7f09003a;
        public static final int teeeeen=0x7f09003b;
        public static final int tiledon=0x7f09003c;
        public static final int tilekon=0x7f09003d;
        public static final int totto=0x7f09003e;
        public static final int uiiiiin=0x7f09003f;
        public static final int uuuin=0x7f090040;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int common_google_play_services_enable_button=0x7f0a0001;
        public static final int common_google_play_services_enable_text=0x7f0a0002;
        public static final int common_google_play_services_enable_title=0x7f0a0003;
        public static final int common_google_play_services_install_button=0x7f0a0004;
        public static final int common_google_play_services_install_text=0x7f0a0005;
        public static final int common_google_play_services_install_title=0x7f0a0006;
        public static final int common_google_play_services_notification_channel_name=0x7f0a0007;
        public static final int common_google_play_services_notification_ticker=0x7f0a0008;
        public static final int common_google_play_services_unknown_issue=0x7f0a0009;
        public static final int common_google_play_services_unsupported_text=0x7f0a000a;
        public static final int common_google_play_services_update_button=0x7f0a000b;
        public static final int common_google_play_services_update_text=0x7f0a000c;
        public static final int common_google_play_services_update_title=0x7f0a000d;
        public static final int common_google_play_services_updating_text=0x7f0a000e;
        public static final int common_google_play_services_wear_update_text=0x7f0a000f;
        public static final int common_open_on_phone=0x7f0a0010;
        public static final int common_signin_button_text=0x7f0a0011;
        public static final int common_signin_button_text_long=0x7f0a0012;
        public static final int ga_trackingId=0x7f0a0013;
        public static final int hello=0x7f0a0014;
        public static final int status_bar_notification_info_overflow=0x7f0a0015;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int ButtonBar=0x7f0b0002;
        public static final int ButtonBarButton=0x7f0b0003;
        public static final int FullscreenActionBarStyle=0x7f0b0004;
        public static final int FullscreenTheme=0x7f0b0005;
        /**  The primary notification text 
 */
        public static final int TextAppearance_Compat_Notification=0x7f0b0006;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0b0007;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0b0008;
        /**  The secondary notification text 
 */
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0b0009;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0b000a;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0b000b;
        /**  The timestamp notification text 
 */
        public static final int TextAppearance_Compat_Notification_Time=0x7f0b000c;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0b000d;
        /**  The primary notification text, should be bigger 
 */
        public static final int TextAppearance_Compat_Notification_Title=0x7f0b000e;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0b000f;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0b0010;
        public static final int Widget_Compat_NotificationActionText=0x7f0b0011;
    }
    public static final class styleable {
        /** Attributes that can be used with a ButtonBarContainerTheme.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <thead>
       <tr><th>Attribute</th><th>Description</th></tr>
       </thead>
       <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarButtonStyle com.cyranor.DOOORS:buttonBarButtonStyle}</code></td><td></td></tr>
       <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarStyle com.cyranor.DOOORS:buttonBarStyle}</code></td><td></td></tr>
       </table>
       @see #ButtonBarContainerTheme_buttonBarButtonStyle
       @see #ButtonBarContainerTheme_buttonBarStyle
     */
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#buttonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


          <p>May be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</p>
          @attr name com.cyranor.DOOORS:buttonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#buttonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


          <p>May be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".</p>
          @attr name com.cyranor.DOOORS:buttonBarStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 1;
        /** Attributes that can be used with a FontFamily.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <thead>
       <tr><th>Attribute</th><th>Description</th></tr>
       </thead>
       <tr><td><code>{@link #FontFamily_fontProviderAuthority com.cyranor.DOOORS:fontProviderAuthority}</code></td><td> The authority of the Font Provider to be used for the request. </td></tr>
       <tr><td><code>{@link #FontFamily_fontProviderCerts com.cyranor.DOOORS:fontProviderCerts}</code></td><td> The sets of hashes for the certificates the provider should be signed with. </td></tr>
       <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.cyranor.DOOORS:fontProviderFetchStrategy}</code></td><td> The strategy to be used for fetching and using fonts with a pending font request. </td></tr>
       <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.cyranor.DOOORS:fontProviderFetchTimeout}</code></td><td> The amount of time in milliseconds to notify the UI of an incomplete request during
    an Async fetch. </td></tr>
       <tr><td><code>{@link #FontFamily_fontProviderPackage com.cyranor.DOOORS:fontProviderPackage}</code></td><td> The package for the Font Provider to be used for the request. </td></tr>
       <tr><td><code>{@link #FontFamily_fontProviderQuery com.cyranor.DOOORS:fontProviderQuery}</code></td><td> The query to be sent over to the provider. </td></tr>
       </table>
       @see #FontFamily_fontProviderAuthority
       @see #FontFamily_fontProviderCerts
       @see #FontFamily_fontProviderFetchStrategy
       @see #FontFamily_fontProviderFetchTimeout
       @see #FontFamily_fontProviderPackage
       @see #FontFamily_fontProviderQuery
     */
        public static final int[] FontFamily = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderAuthority}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>May be a string value, using '\\;' to escape characters such as
          <ul>
            <li>'<code>\\n</code>' is a new line</li>
            <li>'<code>\\t</code>' is a tab</li>
          </ul>.</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontProviderAuthority
        */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderCerts}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>May be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontProviderCerts
        */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderFetchStrategy}
          attribute's value can be found in the {@link #FontFamily} array.

          @attr description
          @attr name com.cyranor.DOOORS:fontProviderFetchStrategy
        */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderFetchTimeout}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>May be an integer value, such as "<code>100</code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontProviderFetchTimeout
        */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderPackage}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>May be a string value, using '\\;' to escape characters such as
          <ul>
            <li>'<code>\\n</code>' is a new line</li>
            <li>'<code>\\t</code>' is a tab</li>
          </ul>.</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontProviderPackage
        */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontProviderQuery}
          attribute's value can be found in the {@link #FontFamily} array.


          <p>May be a string value, using '\\;' to escape characters such as
          <ul>
            <li>'<code>\\n</code>' is a new line</li>
            <li>'<code>\\t</code>' is a tab</li>
          </ul>.</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontProviderQuery
        */
        public static final int FontFamily_fontProviderQuery = 5;
        /** Attributes that can be used with a FontFamilyFont.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <thead>
       <tr><th>Attribute</th><th>Description</th></tr>
       </thead>
       <tr><td><code>{@link #FontFamilyFont_font com.cyranor.DOOORS:font}</code></td><td></td></tr>
       <tr><td><code>{@link #FontFamilyFont_fontStyle com.cyranor.DOOORS:fontStyle}</code></td><td></td></tr>
       <tr><td><code>{@link #FontFamilyFont_fontWeight com.cyranor.DOOORS:fontWeight}</code></td><td></td></tr>
       </table>
       @see #FontFamilyFont_font
       @see #FontFamilyFont_fontStyle
       @see #FontFamilyFont_fontWeight
     */
        public static final int[] FontFamilyFont = {
            0x7f010005, 0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          <p>May be a reference to another resource, in the form
          "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:font
        */
        public static final int FontFamilyFont_font = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <thead>
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          </thead>
          <tr><td><code>normal</code></td><td>0</td><td></td></tr>
          <tr><td><code>italic</code></td><td>1</td><td></td></tr>
          </table>
          @attr description
          @attr name com.cyranor.DOOORS:fontStyle
        */
        public static final int FontFamilyFont_fontStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.


          <p>May be an integer value, such as "<code>100</code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:fontWeight
        */
        public static final int FontFamilyFont_fontWeight = 2;
        /** Attributes that can be used with a LoadingImageView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <thead>
       <tr><th>Attribute</th><th>Description</th></tr>
       </thead>
       <tr><td><code>{@link #LoadingImageView_circleCrop com.cyranor.DOOORS:circleCrop}</code></td><td></td></tr>
       <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.cyranor.DOOORS:imageAspectRatio}</code></td><td> Desired aspect ratio of the image. This is used if adjustViewBounds is set to true. </td></tr>
       <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.cyranor.DOOORS:imageAspectRatioAdjust}</code></td><td> Determines whether to adjust the bounds of this view to preserve the original
    aspect ratio of the drawable. </td></tr>
       </table>
       @see #LoadingImageView_circleCrop
       @see #LoadingImageView_imageAspectRatio
       @see #LoadingImageView_imageAspectRatioAdjust
     */
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.


          <p>May be a floating point value, such as "<code>1.2</code>".</p>
          @attr description
          @attr name com.cyranor.DOOORS:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr description
          @attr name com.cyranor.DOOORS:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /** Attributes that can be used with a SignInButton.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <thead>
       <tr><th>Attribute</th><th>Description</th></tr>
       </thead>
       <tr><td><code>{@link #SignInButton_buttonSize com.cyranor.DOOORS:buttonSize}</code></td><td></td></tr>
       <tr><td><code>{@link #SignInButton_colorScheme com.cyranor.DOOORS:colorScheme}</code></td><td></td></tr>
       <tr><td><code>{@link #SignInButton_scopeUris com.cyranor.DOOORS:scopeUris}</code></td><td></td></tr>
       </table>
       @see #SignInButton_buttonSize
       @see #SignInButton_colorScheme
       @see #SignInButton_scopeUris
     */
        public static final int[] SignInButton = {
            0x7f010002, 0x7f010004, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr description
          @attr name com.cyranor.DOOORS:buttonSize
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr description
          @attr name com.cyranor.DOOORS:colorScheme
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyranor.DOOORS.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.

          @attr description
          @attr name com.cyranor.DOOORS:scopeUris
        */
        public static final int SignInButton_scopeUris = 2;
    };
}
