/*
 * Integer resource IDs for views and layouts, grouped into the nested Id and Layout classes. Code
 * that needs a resource ID reads these fields. Nothing here checks that a value refers to an
 * existing resource, so lookups use whatever int is stored.
 */
package us.tallerio.location;

/**
 * Suppresses every compiler and lint warning for this class and its nested classes.
 */
@SuppressWarnings("ALL")
public final class ResourceIds {
    /**
     * View IDs. Every field except map_container is a compile-time constant, so javac copies its
     * value into each class that uses it.
     */
    public static final class Id {
        public static final int auto = 2131296332;
        public static final int blocking = 2131296335;
        public static final int hybrid = 2131296504;
        public static final int none = 2131296571;
        public static final int satellite = 2131296625;
        public static final int terrain = 2131296683;

        /**
         * A blank final that the static block below assigns, not at declaration. That makes it a
         * non-constant field, so other classes read it at run time rather than inlining the value,
         * and it cannot serve as a switch case label.
         */
        public static final int map_container;

        public static final int cancel_action = 2131296357;
        public static final int end_padder = 2131296453;
        public static final int line1 = 2131296525;
        public static final int line3 = 2131296526;
        public static final int media_actions = 2131296556;
        public static final int text = 2131296684;
        public static final int text2 = 2131296685;
        public static final int time = 2131296694;

        public static final int async = 2131296323;

        public static final int normal = 2131296572;

        public static final int action0 = 2131296262;

        public static final int title = 2131296696;

        public static final int forever = 2131296473;

        public static final int adjust_height = 2131296306;

        public static final int adjust_width = 2131296307;

        public static final int italic = 2131296514;

        public static final int standard = 2131296666;

        public static final int action_container = 2131296270;

        public static final int icon_group = 2131296506;

        public static final int notification_background = 2131296574;

        public static final int status_bar_latest_event_content = 2131296669;

        public static final int action_image = 2131296275;

        public static final int action_text = 2131296283;

        public static final int chronometer = 2131296372;

        public static final int icon = 2131296505;

        public static final int info = 2131296513;

        public static final int right_icon = 2131296607;

        public static final int light = 2131296524;

        public static final int wide = 2131296769;

        public static final int notification_main_column = 2131296575;

        public static final int icon_only = 2131296508;

        public static final int action_divider = 2131296273;

        public static final int notification_main_column_container = 2131296576;

        public static final int dark = 2131296392;

        public static final int right_side = 2131296608;

        public static final int actions = 2131296284;

        static {
            // The only assignment of map_container, which runs when Id is first initialized.
            map_container = 2131296553;
        }
    }

    /**
     * Layout IDs, built the same way as Id: constants at declaration, plus one field assigned in a
     * static block.
     */
    public static final class Layout {
        /**
         * Like map_container, a blank final assigned in the static block below, so its value is
         * read at run time and never inlined.
         */
        public static final int layout_map;

        public static final int notification_action = 2131492970;

        public static final int notification_action_tombstone = 2131492971;

        public static final int notification_media_action = 2131492972;

        public static final int notification_media_cancel_action = 2131492973;

        public static final int notification_template_big_media = 2131492974;

        public static final int notification_template_big_media_custom = 2131492975;

        public static final int notification_template_big_media_narrow = 2131492976;

        public static final int notification_template_big_media_narrow_custom = 2131492977;

        public static final int notification_template_custom_big = 2131492978;

        public static final int notification_template_icon_group = 2131492979;

        public static final int notification_template_lines_media = 2131492980;

        public static final int notification_template_media = 2131492981;

        public static final int notification_template_media_custom = 2131492982;

        public static final int notification_template_part_chronometer = 2131492983;

        public static final int notification_template_part_time = 2131492984;

        static {
            // The only assignment of layout_map, which runs when Layout is first initialized.
            layout_map = 2131492963;
        }
    }
}
