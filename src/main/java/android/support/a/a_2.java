/*
 * A resource index table: two nested classes of static int constants and int arrays, all read
 * directly as static fields. The first class holds view ids. The second holds styleable attribute
 * arrays, and each array is followed by constants giving positions in it.
 */
package android.support.a;

public final class a_2
{
    /**
     * View id constants. Each is passed where an int resource id is expected, such as
     * findViewById.
     */
    public static final class a_3
    {
        public static final int action_container = 2131230749;
        public static final int action_divider = 2131230751;
        public static final int action_image = 2131230752;
        public static final int action_text = 2131230758;
        public static final int actions = 2131230759;
        public static final int async = 2131230769;
        public static final int blocking = 2131230774;
        public static final int chronometer = 2131230789;
        public static final int forever = 2131230836;
        public static final int icon = 2131230849;
        public static final int icon_group = 2131230850;
        public static final int info = 2131230857;
        public static final int italic = 2131230860;
        public static final int line1 = 2131230868;
        public static final int line3 = 2131230869;
        public static final int normal = 2131230911;
        public static final int notification_background = 2131230914;
        public static final int notification_main_column = 2131230915;
        public static final int notification_main_column_container = 2131230916;
        public static final int right_icon = 2131230950;
        public static final int right_side = 2131230951;
        /**
         * Assigned in the static block rather than in the declaration, so it is not a compile-time
         * constant. Other classes read it at run time instead of copying its value when they are
         * compiled.
         */
        public static final int tag_transition_group;
        public static final int text = 2131231008;
        public static final int text2 = 2131231009;
        public static final int time = 2131231015;
        public static final int title = 2131231016;
        
        static {
            tag_transition_group = 2131231000;
        }
    }
    
    /**
     * Each int array lists the attributes of one styleable. The constants named after an array
     * give a position in that array. For example, FontFamily_fontProviderQuery = 5 selects the
     * sixth entry of the values obtained for FontFamily.
     */
    public static final class b_2
    {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        /**
         * The positions do not follow declaration order: fontStyle is 2 and fontWeight is 1. Read
         * each constant as stated, not by counting lines.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont;
        
        static {
            FontFamily = new int[] { 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130903213, 2130903221, 2130903222 };
        }
    }
}
