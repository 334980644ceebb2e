/*
 * Declares a fixed table of 588 named int constants and nothing else. There are no methods, no
 * mutable state and no required order of calls. The values run from 2131230720 to 2131231307
 * without a gap, and each is exactly one more than the line above it. The names are laid out in
 * case-sensitive character order, so position in the list and value rise together. Every field is
 * public, static and final with a literal initializer, so Java treats each one as a compile-time
 * constant. Code that names one gets the number copied into its own class file when compiled, and
 * can use it as a switch case label.
 */
package com.ixrorio.babymonitor;

/**
 * The class is final, so it cannot be subclassed, and it holds no instance fields or methods, so
 * every use goes through a static name such as ViewIds.title. Reading a compile-time constant is
 * resolved by the compiler and does not trigger loading or initialization of this class at run
 * time. No setup step has to run before any value can be used.
 */
public final class ViewIds {
    /**
     * First and lowest value, at offset 0 from 2131230720. Uppercase letters come before lowercase
     * ones in character order, so the all-uppercase names ALT through SYM sit at the top and take
     * offsets 0 to 5, that is, values 2131230720 to 2131230725.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    public static final int SYM = 2131230725;
    /**
     * This is offset 6, the first lowercase name. It sorts ahead of the 32 numbered names below
     * because, after the shared "accessibility_" prefix, "action" starts with 'a', which precedes
     * the 'c' of "custom".
     */
    public static final int accessibility_action_clickable_span = 2131230726;
    /**
     * The numbered suffixes follow text order, not numeric order: _0 and _1 come first, then _10
     * through _19, and only then _2. A caller therefore cannot reach action k by adding k to the
     * value of _0. For example, 2131230727 + 2 gives 2131230729, which belongs to _10, not _2.
     * Each numbered entry must be named directly.
     */
    public static final int accessibility_custom_action_0 = 2131230727;
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    /**
     * Holds 2131230739, one above _19 at 2131230738, because the character '2' sorts after the '1'
     * that opens every suffix from _10 to _19.
     */
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    /**
     * _31 is the last of 32 numbered entries, with suffixes 0 through 31 each appearing exactly
     * once. It still sits above _4 through _9, because the character '3' precedes '4'. Its value,
     * 2131230752, is therefore smaller than that of _9, which is 2131230758.
     */
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    /**
     * Offset 39 from the first value. By the one-per-line rule, any constant's offset equals the
     * number of constants above it. Here that is the six uppercase names, the clickable-span entry
     * and the 32 numbered entries: 6 + 1 + 32 = 39, giving 2131230759.
     */
    public static final int action0 = 2131230759;
    public static final int action_bar = 2131230760;
    public static final int action_bar_activity_content = 2131230761;
    public static final int action_bar_container = 2131230762;
    public static final int action_bar_root = 2131230763;
    public static final int action_bar_spinner = 2131230764;
    public static final int action_bar_subtitle = 2131230765;
    public static final int action_bar_title = 2131230766;
    public static final int action_container = 2131230767;
    public static final int action_context_bar = 2131230768;
    public static final int action_divider = 2131230769;
    /**
     * The length of a name plays no part in its value. This entry sits between action_divider and
     * action_image only because 'g' falls between 'd' and 'i'. It takes 2131230770, one above
     * action_divider.
     */
    public static final int action_getStartedFragment_to_permissionsFragment = 2131230770;
    public static final int action_image = 2131230771;
    public static final int action_menu_divider = 2131230772;
    public static final int action_menu_presenter = 2131230773;
    public static final int action_mode_bar = 2131230774;
    public static final int action_mode_bar_stub = 2131230775;
    public static final int action_mode_close_button = 2131230776;
    public static final int action_text = 2131230777;
    public static final int actions = 2131230778;
    public static final int activity_chooser_view_content = 2131230779;
    public static final int add = 2131230780;
    public static final int adjust_height = 2131230781;
    public static final int adjust_width = 2131230782;
    public static final int alertTitle = 2131230783;
    public static final int all = 2131230784;
    public static final int always = 2131230785;
    public static final int animated_container = 2131230786;
    public static final int async = 2131230787;
    public static final int audio_config_layout = 2131230788;
    public static final int audio_screen_container = 2131230789;
    public static final int audio_threshold_progress_bar = 2131230790;
    public static final int auto = 2131230791;
    public static final int automatic = 2131230792;
    /**
     * The uppercase 'R' in the second position sorts before the lowercase 'a' of "baby". That
     * places this name between automatic (2131230792) and baby_battery_level (2131230794), so it
     * gets 2131230793.
     */
    public static final int bRefresh = 2131230793;
    public static final int baby_battery_level = 2131230794;
    public static final int baby_name_edit = 2131230795;
    public static final int baby_name_edit_container = 2131230796;
    public static final int baby_option = 2131230797;
    public static final int back_button = 2131230798;
    public static final int background_view = 2131230799;
    public static final int barrier = 2131230800;
    public static final int battery_image = 2131230801;
    public static final int battery_level = 2131230802;
    public static final int battery_save_mode_button = 2131230803;
    public static final int battery_save_overlay = 2131230804;
    public static final int battery_save_text_view = 2131230805;
    public static final int beginning = 2131230806;
    public static final int behind_threshold = 2131230807;
    public static final int blocking = 2131230808;
    public static final int bottom = 2131230809;
    public static final int bottom_control_container = 2131230810;
    public static final int bottom_sheet = 2131230811;
    public static final int bottom_sheet_audio_threshold_progress_bar = 2131230812;
    public static final int bottom_sheet_header = 2131230813;
    public static final int bottom_sheet_header_background = 2131230814;
    public static final int box_count = 2131230815;
    public static final int browser_actions_header_text = 2131230816;
    public static final int browser_actions_menu_item_icon = 2131230817;
    public static final int browser_actions_menu_item_text = 2131230818;
    public static final int browser_actions_menu_items = 2131230819;
    public static final int browser_actions_menu_view = 2131230820;
    /**
     * The "bt" names follow every "browser_actions" name because 'r' precedes 't' at the second
     * character. The first of them therefore takes 2131230821, right after
     * browser_actions_menu_view at 2131230820.
     */
    public static final int btAllow = 2131230821;
    public static final int btAsk = 2131230822;
    public static final int btBack = 2131230823;
    /**
     * When one name is a prefix of another, the shorter one comes first. That is why btBack
     * (2131230823) precedes btBack2 (2131230824). btBuyNow then follows at 2131230825, since 'a'
     * precedes 'u'.
     */
    public static final int btBack2 = 2131230824;
    public static final int btBuyNow = 2131230825;
    public static final int btBuyNow2 = 2131230826;
    public static final int btContinue = 2131230827;
    public static final int btEmail = 2131230828;
    public static final int btEndMonitoring = 2131230829;
    public static final int btLike = 2131230830;
    public static final int btManageSubscription = 2131230831;
    public static final int btPaying = 2131230832;
    public static final int btQuestion = 2131230833;
    public static final int btShare = 2131230834;
    public static final int btStartTrial = 2131230835;
    public static final int btStartWithAmy1 = 2131230836;
    public static final int btStartWithAmy2 = 2131230837;
    public static final int btSubscribe = 2131230838;
    public static final int btTrial = 2131230839;
    public static final int btUnderstand = 2131230840;
    public static final int btWhy = 2131230841;
    public static final int button = 2131230842;
    public static final int buttonPanel = 2131230843;
    public static final int button_cancel = 2131230844;
    public static final int camera_renderer_view = 2131230845;
    public static final int cancel_action = 2131230846;
    public static final int cancel_button = 2131230847;
    public static final int cancel_text = 2131230848;
    public static final int center = 2131230849;
    public static final int center_horizontal = 2131230850;
    public static final int center_vertical = 2131230851;
    public static final int chains = 2131230852;
    public static final int checkbox = 2131230853;
    public static final int checked = 2131230854;
    public static final int child_name_edit_text = 2131230855;
    public static final int chronometer = 2131230856;
    public static final int circle_container = 2131230857;
    /**
     * Case matters in the ordering. "clRoot" comes before "clip_horizontal" because uppercase 'R'
     * sorts ahead of lowercase 'i'. It takes 2131230858, right after circle_container.
     */
    public static final int clRoot = 2131230858;
    public static final int clip_horizontal = 2131230859;
    public static final int clip_vertical = 2131230860;
    public static final int close_button = 2131230861;
    public static final int code_edit_text = 2131230862;
    public static final int collapseActionView = 2131230863;
    public static final int com_facebook_body_frame = 2131230864;
    public static final int com_facebook_button_xout = 2131230865;
    public static final int com_facebook_device_auth_instructions = 2131230866;
    public static final int com_facebook_fragment_container = 2131230867;
    public static final int com_facebook_login_fragment_progress_bar = 2131230868;
    public static final int com_facebook_smart_instructions_0 = 2131230869;
    public static final int com_facebook_smart_instructions_or = 2131230870;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230871;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230872;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230873;
    public static final int confirm_button = 2131230874;
    public static final int confirmation_code = 2131230875;
    /**
     * The value is copied into each class that refers to the name at compile time. If a number in
     * this table changes, a class compiled against the old table keeps using the old number until
     * it too is recompiled. Rebuilding only this file leaves those callers out of step.
     */
    public static final int container = 2131230876;
    public static final int content = 2131230877;
    public static final int contentPanel = 2131230878;
    public static final int continue_button = 2131230879;
    public static final int control_button_container = 2131230880;
    public static final int control_scroll_view = 2131230881;
    public static final int coordinator = 2131230882;
    public static final int crying_baby_animation = 2131230883;
    public static final int custom = 2131230884;
    public static final int customPanel = 2131230885;
    public static final int dark = 2131230886;
    public static final int decor_content_parent = 2131230887;
    public static final int default_activity_button = 2131230888;
    public static final int design_bottom_sheet = 2131230889;
    public static final int design_menu_item_action_area = 2131230890;
    public static final int design_menu_item_action_area_stub = 2131230891;
    public static final int design_menu_item_text = 2131230892;
    public static final int design_navigation_view = 2131230893;
    public static final int dialog_button = 2131230894;
    public static final int dim_container = 2131230895;
    public static final int dimensions = 2131230896;
    public static final int direct = 2131230897;
    public static final int disableHome = 2131230898;
    public static final int display_always = 2131230899;
    public static final int display_switch = 2131230900;
    public static final int dummy_view = 2131230901;
    public static final int edit_query = 2131230902;
    public static final int email_button = 2131230903;
    public static final int end = 2131230904;
    public static final int end_button = 2131230905;
    public static final int end_container = 2131230906;
    public static final int end_padder = 2131230907;
    public static final int enterAlways = 2131230908;
    public static final int enterAlwaysCollapsed = 2131230909;
    public static final int error_state_overlay = 2131230910;
    public static final int error_state_overlay_header_text = 2131230911;
    public static final int error_state_overlay_header_text_second = 2131230912;
    public static final int error_state_overlay_text = 2131230913;
    public static final int establishing_connection = 2131230914;
    public static final int exitUntilCollapsed = 2131230915;
    public static final int expand_activities_button = 2131230916;
    public static final int expanded_menu = 2131230917;
    public static final int facebook_button = 2131230918;
    public static final int facebook_group_button = 2131230919;
    public static final int feedback_container = 2131230920;
    public static final int fill = 2131230921;
    public static final int fill_horizontal = 2131230922;
    public static final int fill_vertical = 2131230923;
    public static final int filled = 2131230924;
    public static final int first = 2131230925;
    public static final int fixed = 2131230926;
    /**
     * The three "fl" names show the case rule again. Uppercase 'D' and 'M' both sort before
     * lowercase 'e', giving flDone 2131230927, flMediaConnectionProgress 2131230928 and
     * flexible_container 2131230929.
     */
    public static final int flDone = 2131230927;
    public static final int flMediaConnectionProgress = 2131230928;
    public static final int flexible_container = 2131230929;
    public static final int forever = 2131230930;
    public static final int forth = 2131230931;
    public static final int gExpiredTrial = 2131230932;
    public static final int gReadMore = 2131230933;
    public static final int gTrial = 2131230934;
    public static final int gTrialOngoing = 2131230935;
    public static final int generated_code = 2131230936;
    public static final int getStartedFragment = 2131230937;
    public static final int ghost_view = 2131230938;
    public static final int ghost_view_holder = 2131230939;
    public static final int gone = 2131230940;
    public static final int group_divider = 2131230941;
    public static final int groups = 2131230942;
    public static final int guideline = 2131230943;
    public static final int guideline1 = 2131230944;
    public static final int hardware = 2131230945;
    public static final int header_text_view = 2131230946;
    public static final int headline_text_view = 2131230947;
    public static final int home = 2131230948;
    public static final int homeAsUp = 2131230949;
    public static final int icon = 2131230950;
    public static final int icon_group = 2131230951;
    public static final int icon_only = 2131230952;
    public static final int ifRoom = 2131230953;
    public static final int image = 2131230954;
    public static final int imageView = 2131230955;
    public static final int in_app_notification = 2131230956;
    public static final int info = 2131230957;
    public static final int inline = 2131230958;
    public static final int invisible = 2131230959;
    public static final int italic = 2131230960;
    public static final int item_touch_helper_previous_elevation = 2131230961;
    public static final int ivAmy = 2131230962;
    public static final int ivBack = 2131230963;
    public static final int ivCenter = 2131230964;
    public static final int ivCheck = 2131230965;
    public static final int ivEightPoint = 2131230966;
    public static final int ivElevenPoint = 2131230967;
    public static final int ivExample1 = 2131230968;
    public static final int ivExample2 = 2131230969;
    public static final int ivExample3 = 2131230970;
    public static final int ivFifthPoint = 2131230971;
    public static final int ivFirstPoint = 2131230972;
    public static final int ivFirstStep = 2131230973;
    public static final int ivFirstStepSubPoint1 = 2131230974;
    public static final int ivFirstStepSubPoint2 = 2131230975;
    /**
     * ivForthPoint and ivFourthPoint differ by one letter, yet they are separate names with
     * separate values: 2131230976 here and 2131230977 next. They are ordered by 'r' against 'u' at
     * the fifth character.
     */
    public static final int ivForthPoint = 2131230976;
    public static final int ivFourthPoint = 2131230977;
    public static final int ivFourthStep = 2131230978;
    public static final int ivGift = 2131230979;
    public static final int ivHand = 2131230980;
    public static final int ivMobiles = 2131230981;
    public static final int ivMobiles2 = 2131230982;
    public static final int ivNinthPoint = 2131230983;
    public static final int ivPoint1 = 2131230984;
    public static final int ivPoint2 = 2131230985;
    public static final int ivReason1 = 2131230986;
    public static final int ivReason2 = 2131230987;
    public static final int ivReason3 = 2131230988;
    public static final int ivReason4 = 2131230989;
    public static final int ivRedCircle = 2131230990;
    public static final int ivSecondPoint = 2131230991;
    public static final int ivSecondStep = 2131230992;
    public static final int ivSecondStepSubPoint1 = 2131230993;
    public static final int ivSecondStepSubPoint2 = 2131230994;
    public static final int ivSeventhPoint = 2131230995;
    public static final int ivSixthPoint = 2131230996;
    public static final int ivSolution1 = 2131230997;
    public static final int ivSolution2 = 2131230998;
    public static final int ivStar = 2131230999;
    /**
     * A number can be mapped back to its position in the table by subtracting 2131230720. Any
     * result from 0 to 587 is a valid offset. For example, 2131231000 − 2131230720 = 280, the
     * 281st entry, which is this one. A number outside that range matches no constant here.
     */
    public static final int ivStars = 2131231000;
    public static final int ivSubscriptionArrow = 2131231001;
    public static final int ivThirdPoint = 2131231002;
    public static final int ivThirdStep = 2131231003;
    public static final int ivThirdStepSubPoint1 = 2131231004;
    public static final int ivTop = 2131231005;
    public static final int lZoom = 2131231006;
    public static final int labeled = 2131231007;
    public static final int large = 2131231008;
    public static final int largeLabel = 2131231009;
    public static final int later_button = 2131231010;
    public static final int left = 2131231011;
    public static final int light = 2131231012;
    /**
     * There is no line2 entry, yet line3 is still exactly one above line1 at 2131231014. Values
     * follow positions in the list, not digits in the names.
     */
    public static final int line1 = 2131231013;
    public static final int line3 = 2131231014;
    /**
     * This entry checks the no-gap rule well into the table. It is at offset 295, and 2131230720 +
     * 295 = 2131231015, which matches its value.
     */
    public static final int linearLayout = 2131231015;
    public static final int listMode = 2131231016;
    public static final int list_item = 2131231017;
    public static final int llButtons = 2131231018;
    public static final int llRoot = 2131231019;
    public static final int llSubscription = 2131231020;
    public static final int llTrial = 2131231021;
    public static final int llTrialDays = 2131231022;
    public static final int loading_layout = 2131231023;
    public static final int loading_overlay = 2131231024;
    public static final int loading_overlay_text = 2131231025;
    public static final int loading_text_view = 2131231026;
    public static final int lottie_layer_name = 2131231027;
    public static final int main_container = 2131231028;
    public static final int main_header = 2131231029;
    public static final int main_layout = 2131231030;
    public static final int masked = 2131231031;
    public static final int media_actions = 2131231032;
    public static final int message = 2131231033;
    public static final int messenger_send_button = 2131231034;
    public static final int microphone_control = 2131231035;
    public static final int microphone_control_image = 2131231036;
    public static final int microphone_control_image_text_container = 2131231037;
    public static final int microphone_control_text = 2131231038;
    public static final int middle = 2131231039;
    public static final int mini = 2131231040;
    public static final int more_actions_button = 2131231041;
    public static final int mtrl_child_content_container = 2131231042;
    public static final int mtrl_internal_children_alpha_tag = 2131231043;
    public static final int multiply = 2131231044;
    public static final int nav_controller_view_tag = 2131231045;
    public static final int nav_host_fragment = 2131231046;
    public static final int navigation_header_container = 2131231047;
    public static final int never = 2131231048;
    public static final int never_display = 2131231049;
    public static final int new_version_overlay = 2131231050;
    public static final int night_vision_control = 2131231051;
    /**
     * Holds 2131231052, not 0. Every value in the table is positive and at least 2131230720. As a
     * result, 0, -1 or any other negative number used as a marker elsewhere can never equal one of
     * these constants.
     */
    public static final int none = 2131231052;
    public static final int normal = 2131231053;
    public static final int note_container = 2131231054;
    public static final int notification_aware_cancel = 2131231055;
    public static final int notification_aware_explanation = 2131231056;
    public static final int notification_aware_explanation_text = 2131231057;
    public static final int notification_background = 2131231058;
    public static final int notification_control_image = 2131231059;
    public static final int notification_control_image_text_container = 2131231060;
    public static final int notification_control_text = 2131231061;
    public static final int notification_extra_actions_container = 2131231062;
    public static final int notification_false_alarm = 2131231063;
    public static final int notification_know_about_it = 2131231064;
    public static final int notification_main_column = 2131231065;
    public static final int notification_main_column_container = 2131231066;
    public static final int notification_sub_text = 2131231067;
    public static final int notification_text = 2131231068;
    public static final int off = 2131231069;
    public static final int on = 2131231070;
    public static final int onboarding_nav_graph = 2131231071;
    public static final int open_graph = 2131231072;
    public static final int outline = 2131231073;
    public static final int packed = 2131231074;
    public static final int page = 2131231075;
    public static final int paired_to_text_view = 2131231076;
    public static final int parallax = 2131231077;
    public static final int parent = 2131231078;
    public static final int parentPanel = 2131231079;
    public static final int parent_battery_level = 2131231080;
    public static final int parent_matrix = 2131231081;
    public static final int parent_option = 2131231082;
    public static final int percent = 2131231083;
    public static final int permissionsFragment = 2131231084;
    public static final int pin = 2131231085;
    public static final int progress_bar = 2131231086;
    public static final int progress_circular = 2131231087;
    public static final int progress_container = 2131231088;
    public static final int progress_container_animated = 2131231089;
    public static final int progress_horizontal = 2131231090;
    public static final int radio = 2131231091;
    public static final int rate_us_button = 2131231092;
    public static final int rate_us_header = 2131231093;
    public static final int rate_us_image = 2131231094;
    public static final int restart = 2131231095;
    public static final int reverse = 2131231096;
    public static final int right = 2131231097;
    public static final int right_icon = 2131231098;
    public static final int right_side = 2131231099;
    public static final int root_container = 2131231100;
    public static final int root_control_container = 2131231101;
    public static final int root_layout = 2131231102;
    public static final int save_button = 2131231103;
    public static final int save_non_transition_alpha = 2131231104;
    public static final int save_overlay_view = 2131231105;
    public static final int screen = 2131231106;
    public static final int scroll = 2131231107;
    public static final int scrollIndicatorDown = 2131231108;
    public static final int scrollIndicatorUp = 2131231109;
    /**
     * The "scroll" names show several ordering rules at once. "scrollIndicator…" sorts before
     * "scrollView" because 'I' precedes 'V'. "scrollView2" follows its prefix "scrollView".
     * "scroll_view" comes next because '_' falls between the uppercase and lowercase letters.
     * "scrollable" is last. scrollView and scroll_view are distinct names holding 2131231110 and
     * 2131231112.
     */
    public static final int scrollView = 2131231110;
    public static final int scrollView2 = 2131231111;
    public static final int scroll_view = 2131231112;
    public static final int scrollable = 2131231113;
    public static final int search_badge = 2131231114;
    /**
     * Offset 395, so 2131230720 + 395 = 2131231115, which agrees with the value. The run stays
     * unbroken this far down.
     */
    public static final int search_bar = 2131231115;
    public static final int search_button = 2131231116;
    public static final int search_close_btn = 2131231117;
    public static final int search_edit_frame = 2131231118;
    public static final int search_go_btn = 2131231119;
    public static final int search_mag_icon = 2131231120;
    public static final int search_plate = 2131231121;
    public static final int search_src_text = 2131231122;
    public static final int search_voice_btn = 2131231123;
    public static final int second = 2131231124;
    public static final int select_dialog_listview = 2131231125;
    public static final int selected = 2131231126;
    public static final int shortcut = 2131231127;
    public static final int showCustom = 2131231128;
    public static final int showHome = 2131231129;
    public static final int showTitle = 2131231130;
    public static final int sleeping_baby_animation = 2131231131;
    public static final int small = 2131231132;
    public static final int smallLabel = 2131231133;
    public static final int snackbar_action = 2131231134;
    public static final int snackbar_text = 2131231135;
    public static final int snap = 2131231136;
    public static final int snapMargins = 2131231137;
    public static final int software = 2131231138;
    public static final int sound_control = 2131231139;
    public static final int sound_control_image = 2131231140;
    public static final int sound_control_image_text_container = 2131231141;
    public static final int sound_control_text = 2131231142;
    public static final int spacer = 2131231143;
    public static final int split_action_bar = 2131231144;
    public static final int spread = 2131231145;
    public static final int spread_inside = 2131231146;
    public static final int src_atop = 2131231147;
    public static final int src_in = 2131231148;
    public static final int src_over = 2131231149;
    public static final int standard = 2131231150;
    public static final int start = 2131231151;
    public static final int start_monitoring_button = 2131231152;
    public static final int status_bar_latest_event_content = 2131231153;
    public static final int stretch = 2131231154;
    public static final int subheader_text_view = 2131231155;
    public static final int submenuarrow = 2131231156;
    public static final int submit_area = 2131231157;
    public static final int subroot_layout = 2131231158;
    public static final int switch_camera_button = 2131231159;
    public static final int tabMode = 2131231160;
    public static final int tag_accessibility_actions = 2131231161;
    public static final int tag_accessibility_clickable_spans = 2131231162;
    public static final int tag_accessibility_heading = 2131231163;
    public static final int tag_accessibility_pane_title = 2131231164;
    public static final int tag_screen_reader_focusable = 2131231165;
    public static final int tag_transition_group = 2131231166;
    public static final int tag_unhandled_key_event_manager = 2131231167;
    public static final int tag_unhandled_key_listeners = 2131231168;
    public static final int text = 2131231169;
    public static final int text2 = 2131231170;
    public static final int textSpacerNoButtons = 2131231171;
    public static final int textSpacerNoTitle = 2131231172;
    public static final int textStart = 2131231173;
    public static final int textView = 2131231174;
    public static final int textView2 = 2131231175;
    /**
     * Because '_' sorts between uppercase and lowercase letters, "text_input_password_toggle"
     * (2131231176) follows textView2 and precedes "textinput_counter" (2131231177). Two names that
     * read alike still get adjacent but separate values.
     */
    public static final int text_input_password_toggle = 2131231176;
    public static final int textinput_counter = 2131231177;
    public static final int textinput_error = 2131231178;
    public static final int textinput_helper_text = 2131231179;
    public static final int third = 2131231180;
    public static final int threshold_note = 2131231181;
    public static final int time = 2131231182;
    public static final int title = 2131231183;
    public static final int titleDividerNoCustom = 2131231184;
    public static final int title_template = 2131231185;
    public static final int top = 2131231186;
    public static final int topPanel = 2131231187;
    public static final int touch_outside = 2131231188;
    public static final int transition_current_scene = 2131231189;
    public static final int transition_layout_save = 2131231190;
    public static final int transition_position = 2131231191;
    public static final int transition_scene_layoutid_cache = 2131231192;
    public static final int transition_transform = 2131231193;
    public static final int tvAmyCare = 2131231194;
    public static final int tvChildDevice = 2131231195;
    public static final int tvDescription = 2131231196;
    public static final int tvEightPoint = 2131231197;
    public static final int tvElevenPoint = 2131231198;
    public static final int tvFifthPoint = 2131231199;
    public static final int tvFirstPoint = 2131231200;
    public static final int tvFirstStep = 2131231201;
    public static final int tvFirstStepNumber = 2131231202;
    public static final int tvFirstStepSubPoint1 = 2131231203;
    public static final int tvFirstStepSubPoint2 = 2131231204;
    public static final int tvForthPoint = 2131231205;
    public static final int tvFourthPoint = 2131231206;
    public static final int tvFourthStep = 2131231207;
    public static final int tvFourthStepNumber = 2131231208;
    public static final int tvHasAudio = 2131231209;
    public static final int tvHasVideo = 2131231210;
    public static final int tvIceState = 2131231211;
    public static final int tvMain = 2131231212;
    public static final int tvMessagingState = 2131231213;
    public static final int tvMqttGroupId = 2131231214;
    /**
     * Offset 495: 2131230720 + 495 = 2131231215, matching the value. Each entry on the path from
     * the top adds exactly one.
     */
    public static final int tvNinthPoint = 2131231215;
    public static final int tvNumber = 2131231216;
    public static final int tvPlan = 2131231217;
    public static final int tvPoint1 = 2131231218;
    public static final int tvPoint2 = 2131231219;
    public static final int tvPrice = 2131231220;
    public static final int tvReason1 = 2131231221;
    public static final int tvReason2 = 2131231222;
    public static final int tvReason3 = 2131231223;
    public static final int tvReason4 = 2131231224;
    public static final int tvReview1 = 2131231225;
    public static final int tvReview2 = 2131231226;
    public static final int tvReviewAuthor1 = 2131231227;
    public static final int tvReviewAuthor2 = 2131231228;
    public static final int tvReward = 2131231229;
    public static final int tvSecondPoint = 2131231230;
    public static final int tvSecondStep = 2131231231;
    public static final int tvSecondStepNumber = 2131231232;
    public static final int tvSecondStepSubPoint1 = 2131231233;
    public static final int tvSecondStepSubPoint2 = 2131231234;
    public static final int tvSeventhPoint = 2131231235;
    public static final int tvSignalingState = 2131231236;
    public static final int tvSixthPoint = 2131231237;
    public static final int tvSolution = 2131231238;
    public static final int tvSolution1 = 2131231239;
    public static final int tvSolution2 = 2131231240;
    public static final int tvStarText = 2131231241;
    public static final int tvSubTitle = 2131231242;
    public static final int tvSubTitle2 = 2131231243;
    public static final int tvSubTitle3 = 2131231244;
    public static final int tvSubTitleAuthor = 2131231245;
    public static final int tvTenthPoint = 2131231246;
    public static final int tvTenthPointSoon = 2131231247;
    public static final int tvThirdPoint = 2131231248;
    public static final int tvThirdStep = 2131231249;
    public static final int tvThirdStepNumber = 2131231250;
    public static final int tvThirdStepSubPoint1 = 2131231251;
    public static final int tvTitle = 2131231252;
    public static final int tvTitle2 = 2131231253;
    public static final int tvTitle3 = 2131231254;
    public static final int tvTrial = 2131231255;
    public static final int tvTrialTime = 2131231256;
    public static final int tvTwelvePoint = 2131231257;
    /**
     * Another prefix pair: tvTwelvePoint at 2131231257 comes first, and the longer
     * tvTwelvePointSoon follows at 2131231258.
     */
    public static final int tvTwelvePointSoon = 2131231258;
    public static final int tvWebRtcGroupId = 2131231259;
    public static final int tvWhy = 2131231260;
    public static final int unchecked = 2131231261;
    public static final int uniform = 2131231262;
    public static final int unknown = 2131231263;
    public static final int unlabeled = 2131231264;
    public static final int up = 2131231265;
    public static final int update_button = 2131231266;
    public static final int useLogo = 2131231267;
    /**
     * The "v" names start right after useLogo because 'u' precedes 'v'. Within them, the uppercase
     * second letters (vBackground through vTwelveSeparator) come before lowercase ones such as
     * video_control.
     */
    public static final int vBackground = 2131231268;
    public static final int vEightSeparator = 2131231269;
    public static final int vElevenSeparator = 2131231270;
    public static final int vFifthSeparator = 2131231271;
    public static final int vFirstSeparator = 2131231272;
    public static final int vFourthSeparator = 2131231273;
    public static final int vKonfetti = 2131231274;
    public static final int vNightModeProgressBar = 2131231275;
    public static final int vNinthSeparator = 2131231276;
    public static final int vOverlay = 2131231277;
    public static final int vPeriod2 = 2131231278;
    public static final int vPeriod3 = 2131231279;
    public static final int vRoadMap = 2131231280;
    public static final int vSecondSeparator = 2131231281;
    public static final int vSeparator = 2131231282;
    public static final int vSeventhSeparator = 2131231283;
    public static final int vSixthSeparator = 2131231284;
    public static final int vTenthSeparator = 2131231285;
    public static final int vThirdSeparator = 2131231286;
    public static final int vTwelveSeparator = 2131231287;
    /**
     * Follows vTwelveSeparator at 2131231287 because uppercase 'T' sorts before lowercase 'i'. It
     * takes 2131231288.
     */
    public static final int video_control = 2131231288;
    public static final int video_control_image = 2131231289;
    public static final int video_control_image_text_container = 2131231290;
    public static final int video_control_text = 2131231291;
    public static final int video_renderer_view = 2131231292;
    public static final int video_screen_container = 2131231293;
    public static final int view = 2131231294;
    public static final int view2 = 2131231295;
    public static final int view3 = 2131231296;
    public static final int view_offset_helper = 2131231297;
    public static final int view_switcher = 2131231298;
    public static final int visible = 2131231299;
    public static final int volume_container = 2131231300;
    public static final int volume_level = 2131231301;
    public static final int waiting_layout = 2131231302;
    public static final int wide = 2131231303;
    public static final int withText = 2131231304;
    public static final int wrap = 2131231305;
    public static final int wrap_content = 2131231306;
    /**
     * This is the last and highest value, at offset 587. Giving the next name 2131231308 would
     * keep the gap-free run, but only keeps name order if that name sorts after "wrapper".
     * Inserting a name anywhere else while keeping both properties means raising every later value
     * by one. All values stay well inside the int range: 2147483647 − 2131231307 leaves 16252340
     * of room.
     */
    public static final int wrapper = 2131231307;
}
