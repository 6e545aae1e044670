/*
 * Holds fixed lists of integer attribute ids as public static final int arrays, and INDEX_ int
 * constants that give positions within those lists. No code runs here. Each array is built once
 * when the class is initialized. Each INDEX_X_n constant holds n and goes with the array whose
 * name starts with the same word, so what it selects depends only on that array's order. The class
 * is abstract and declares no constructor, so it cannot be instantiated and is reached only
 * through its static members. final fixes each array reference only: the elements stay writable,
 * and every reader shares the same array object.
 */
package app.resources2;

/**
 * Attribute id arrays; each INDEX_ constant is the position of an attribute within the matching array.
 */
public abstract class StyleableIds
{
    
    /**
     * Nine ids at positions 0 through 8, each named by INDEX_THEME_0 to INDEX_THEME_8. The id at
     * position 3, 2130969196, also sits at position 2 of ToolbarAttrIds, 1 of MenuAttrIds and 4 of
     * SearchAttrIds, so an index taken from one array cannot be reused on another.
     */
    public static final int[] ThemeAttrIds = new int[] {16842964, 16843919, 16844096, 2130969196, 2130969232, 2130969578, 2130969579, 2130969580, 2130970111};

    /**
     * Four ids at positions 0 to 3. No INDEX_ constant in this class is named for it, so any
     * reader supplies its own position below 4.
     */
    public static final int[] ButtonAttrIds = new int[] {2130970102, 2130970103, 2130970107, 2130970108};

    /**
     * Three consecutive ids, 2130969573 to 2130969575, at the positions INDEX_CHECK_BOX_0 through
     * INDEX_CHECK_BOX_2 name. The two-word array name appears as CHECK_BOX in the constant names.
     */
    public static final int[] CheckBoxAttrIds = new int[] {2130969573, 2130969574, 2130969575};

    /**
     * Twenty-eight ids, so valid positions run 0 through 27, exactly the range INDEX_VIEW_0 to
     * INDEX_VIEW_27 covers. Adding an id anywhere but the end would shift every later position
     * away from the id its constant now selects.
     */
    public static final int[] ViewAttrIds = new int[] {2130968651, 2130968664, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130969389, 2130969390, 2130969491, 2130969694, 2130969699, 2130969794, 2130969796, 2130970405, 2130970406};

    /**
     * Sixteen ids at positions 0 to 15, with no INDEX_ constant declared. 2130970361 sits at
     * position 8 here but at position 27 in CoordinatorAttrIds.
     */
    public static final int[] ImageAttrIds = new int[] {16843065, 2130969374, 2130969417, 2130969420, 2130969425, 2130969717, 2130970037, 2130970039, 2130970361, 2130970364, 2130970381, 2130970415, 2130970421, 2130970423, 2130970424, 2130970425};

    /**
     * Seventeen ids matched one-for-one by INDEX_TOOLBAR_0 through INDEX_TOOLBAR_16. Positions 3
     * through 9 hold the run 2130969266 to 2130969272, so INDEX_TOOLBAR_5, for example, selects
     * 2130969268.
     */
    public static final int[] ToolbarAttrIds = new int[] {2130968622, 2130968672, 2130969196, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969378, 2130969708, 2130969783, 2130969813, 2130969815, 2130969816, 2130969913};

    /**
     * Five ids, but only positions 0 and 2 have constants. Positions 1, 3 and 4 still exist and
     * shift like the rest if the order changes. For example, INDEX_TEXT_2 selects 2130969452
     * today; inserting one id at the front would make it select 2130968993.
     */
    public static final int[] TextAttrIds = new int[] {16843072, 2130968993, 2130969452, 2130969992, 2130970003};

    /**
     * Twenty-five ids at positions 0 to 24. Constants cover every position except 23, which holds
     * 2130970003. INDEX_LAYOUT_24 is the last valid index and selects 2130970036.
     */
    public static final int[] LayoutAttrIds = new int[] {16843039, 16843040, 16843840, 2130968672, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968708, 2130969348, 2130969632, 2130969633, 2130969634, 2130969813, 2130969815, 2130969816, 2130969820, 2130969992, 2130970003, 2130970036};

    /**
     * Eleven consecutive ids from 2130968766 to 2130968776. Only INDEX_SPINNER_0 is declared,
     * naming the first; positions 1 to 10 have no constant.
     */
    public static final int[] SpinnerAttrIds = new int[] {2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776};

    /**
     * Forty-two ids at positions 0 to 41, rising from the first entry to the last. Constants exist
     * for every position except 2 and 38, which hold 16842904 and 2130969992.
     */
    public static final int[] PopupAttrIds = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968837, 2130968838, 2130968842, 2130968843, 2130968846, 2130968847, 2130968848, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968861, 2130968862, 2130968863, 2130968865, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130969216, 2130969375, 2130969394, 2130969400, 2130969916, 2130969992, 2130970003, 2130970045, 2130970264, 2130970280};

    /**
     * Seven ids, each named by INDEX_SWITCH_0 through INDEX_SWITCH_6. 2130969989 at position 4 and
     * 2130970068 at position 6 also occur in RadioAttrIds, at positions 4 and 7 there.
     */
    public static final int[] SwitchAttrIds = new int[] {2130968836, 2130968857, 2130968858, 2130968859, 2130969989, 2130970066, 2130970068};

    /**
     * Five ids at positions 0 to 4, with no constant of their own. The INDEX_TAB_LAYOUT_ constants
     * belong to TabLayoutAttrIds, whose thirteen positions hold different ids from these five.
     */
    public static final int[] TabAttrIds = new int[] {2130969416, 2130969419, 2130969421, 2130969423, 2130969424};

    /**
     * Two ids. INDEX_PROGRESS_1 is the last valid position; index 2 would be out of bounds.
     */
    public static final int[] ProgressAttrIds = new int[] {2130968882, 2130968885};

    /**
     * Three ids matched by INDEX_SEEK_BAR_0 to INDEX_SEEK_BAR_2. 2130969666 at position 1 is also
     * the single entry of WidthAttrIds, where it sits at position 0.
     */
    public static final int[] SeekBarAttrIds = new int[] {2130968883, 2130969666, 2130969990};

    /**
     * Thirty-three ids matched one-for-one by INDEX_TEXT_INPUT_0 through INDEX_TEXT_INPUT_32. The
     * INDEX_TEXT_ constants are a separate group for the five-entry TextAttrIds, so INDEX_TEXT_2
     * and INDEX_TEXT_INPUT_2 select different ids, 2130969452 and 2130968900.
     */
    public static final int[] TextInputAttrIds = new int[] {2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130969034, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969265, 2130969339, 2130969698, 2130969973, 2130969975, 2130970112, 2130970123, 2130970125, 2130970331, 2130970333, 2130970334, 2130970341, 2130970342, 2130970345, 2130970348};

    /**
     * Two consecutive ids, 2130969503 and 2130969504, at the positions INDEX_RATING_0 and
     * INDEX_RATING_1 name.
     */
    public static final int[] RatingAttrIds = new int[] {2130969503, 2130969504};

    /**
     * Three ids with no INDEX_ constant of their own. All three, 2130968672, 2130969813 and
     * 2130969820, also appear in LayoutAttrIds, at positions 3, 18 and 21 there.
     */
    public static final int[] ListAttrIds = new int[] {2130968672, 2130969813, 2130969820};

    /**
     * Seven ids. Constants name every position except 1, which holds 2130969196, the same id found
     * at position 3 of ThemeAttrIds.
     */
    public static final int[] MenuAttrIds = new int[] {2130968897, 2130969196, 2130969255, 2130969256, 2130969375, 2130970045, 2130970050};

    /**
     * Two consecutive ids at positions 0 and 1. The first, 2130968696, is also the only entry of
     * AnimAttrIds.
     */
    public static final int[] ScrollAttrIds = new int[] {2130968696, 2130968697};

    /**
     * Seventeen ids at positions 0 to 16. Constants skip positions 13 and 14, which hold
     * 2130969992 and 2130970003, so INDEX_SEARCH_15 selects 2130970045 and INDEX_SEARCH_16 selects
     * 2130970400.
     */
    public static final int[] SearchAttrIds = new int[] {16842766, 2130968672, 2130968673, 2130968712, 2130969196, 2130969216, 2130969273, 2130969274, 2130969375, 2130969391, 2130969696, 2130969876, 2130969916, 2130969992, 2130970003, 2130970045, 2130970400};

    /**
     * A single id, so INDEX_ANIM_0 is its only valid position.
     */
    public static final int[] AnimAttrIds = new int[] {2130968696};

    /**
     * Five ids without INDEX_ constants. Positions 2 to 4 hold 2130969632 to 2130969634, which sit
     * at positions 15 to 17 in LayoutAttrIds and 1 to 3 in ContainerAttrIds.
     */
    public static final int[] ContentAttrIds = new int[] {2130968672, 2130969630, 2130969632, 2130969633, 2130969634};

    /**
     * Two ascending ids named by INDEX_LABEL_0 and INDEX_LABEL_1.
     */
    public static final int[] LabelAttrIds = new int[] {2130969386, 2130969583};

    /**
     * Three ids, two small values and then 2130969341, at the positions INDEX_LINE_0 to
     * INDEX_LINE_2 name.
     */
    public static final int[] LineAttrIds = new int[] {16843017, 16843264, 2130969341};

    /**
     * Nine ids at positions 0 to 8, but only positions 4, 5 and 6 have constants. These select
     * 2130969813, 2130969815 and 2130969816, the same three ids found at positions 13 to 15 of
     * ToolbarAttrIds.
     */
    public static final int[] ContainerAttrIds = new int[] {2130969630, 2130969632, 2130969633, 2130969634, 2130969813, 2130969815, 2130969816, 2130969818, 2130969820};

    /**
     * Five ids at positions 0 to 4, with no INDEX_ constant declared.
     */
    public static final int[] IndicatorAttrIds = new int[] {2130969415, 2130969422, 2130970377, 2130970379, 2130970380};

    /**
     * Five ids with no INDEX_ constant. 2130969420 at position 3 is also at position 3 of
     * ImageAttrIds, and 2130969424 at position 4 is also at position 4 of TabAttrIds.
     */
    public static final int[] BadgeAttrIds = new int[] {2130969001, 2130969002, 2130969017, 2130969420, 2130969424};

    /**
     * Five ids with no INDEX_ constant. The first four run consecutively from 2130968665 to
     * 2130968668.
     */
    public static final int[] IconAttrIds = new int[] {2130968665, 2130968666, 2130968667, 2130968668, 2130968672};

    /**
     * Six consecutive ids, 2130969635 to 2130969640, with no INDEX_ constant declared.
     */
    public static final int[] InsetAttrIds = new int[] {2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640};

    /**
     * Seven ids, each named by INDEX_KEY_0 through INDEX_KEY_6. Positions 3 to 6 hold the
     * consecutive run 2130970061 to 2130970064.
     */
    public static final int[] KeyAttrIds = new int[] {16843296, 16843916, 2130969163, 2130970061, 2130970062, 2130970063, 2130970064};

    /**
     * Twenty-four ids at positions 0 to 23. Constants cover every position except 20, which holds
     * 2130969992, so INDEX_NAV_21 selects 2130970003 and INDEX_NAV_23, the last, selects
     * 2130970347.
     */
    public static final int[] NavAttrIds = new int[] {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968672, 2130968673, 2130969044, 2130969196, 2130969392, 2130969395, 2130969397, 2130969398, 2130969401, 2130969402, 2130969805, 2130969916, 2130969992, 2130970003, 2130970114, 2130970115, 2130970347};

    /**
     * Six ids matched one-for-one by INDEX_PADDING_0 to INDEX_PADDING_5. The first two values also
     * open RadioAttrIds, so the two arrays agree at positions 0 and 1 and differ from position 2
     * on.
     */
    public static final int[] PaddingAttrIds = new int[] {16842766, 16843027, 2130968749, 2130969428, 2130969992, 2130970003};

    /**
     * Eight ids with constants only for positions 0, 2, 4 and 7. These select 16842766,
     * 2130968835, 2130969989 and 2130970068.
     */
    public static final int[] RadioAttrIds = new int[] {16842766, 16843027, 2130968835, 2130969428, 2130969989, 2130969992, 2130970003, 2130970068};

    /**
     * Eleven ids with constants for positions 1 to 5 and 7 to 10, but not 0 or 6. The first id,
     * 16843277, and 2130969792 at position 6 therefore have no named position.
     */
    public static final int[] SliderAttrIds = new int[] {16843277, 2130968672, 2130969106, 2130969107, 2130969108, 2130969109, 2130969792, 2130969887, 2130970439, 2130970440, 2130970441};

    /**
     * Ten ids, each named by INDEX_STATE_0 through INDEX_STATE_9. The first four values are the
     * same four that fill positions 2 to 5 of NavAttrIds.
     */
    public static final int[] StateAttrIds = new int[] {16843191, 16843192, 16843193, 16843194, 2130969449, 2130969463, 2130969464, 2130969471, 2130969472, 2130969477};

    /**
     * Thirteen ids. Constants cover positions 0 to 7 plus 11 and 12, leaving 8, 9 and 10
     * (2130969992, 2130970003 and 2130970104) without a name.
     */
    public static final int[] TabLayoutAttrIds = new int[] {16843237, 2130968761, 2130968837, 2130968839, 2130968840, 2130968841, 2130968842, 2130969916, 2130969992, 2130970003, 2130970104, 2130970114, 2130970115};

    /**
     * Eleven ids. Every position except 5 has a constant; position 5 holds 2130968755, which also
     * opens ExtraAttrIds, where INDEX_EXTRA_0 names it.
     */
    public static final int[] TimeAttrIds = new int[] {16843015, 2130968739, 2130968743, 2130968745, 2130968746, 2130968755, 2130968827, 2130968844, 2130969220, 2130969227, 2130970402};

    /**
     * Two consecutive ids, 2130970105 and 2130970106, with no INDEX_ constant declared.
     */
    public static final int[] TransitionAttrIds = new int[] {2130970105, 2130970106};

    /**
     * Five ids. INDEX_WINDOW_0 to INDEX_WINDOW_3 name the first four; position 4, holding
     * 2130969493, has no constant.
     */
    public static final int[] WindowAttrIds = new int[] {2130969133, 2130969139, 2130969140, 2130969143, 2130969493};

    /**
     * Two ids that are also positions 5 and 10 of TimeAttrIds. Here they sit at 0 and 1, so
     * INDEX_TIME_10 and INDEX_EXTRA_1 select the same id through different arrays.
     */
    public static final int[] ExtraAttrIds = new int[] {2130968755, 2130970402};

    /**
     * Two ids, 2130969992 then 2130970003. This pair recurs in many arrays here, for example at
     * positions 3 and 4 of TextAttrIds and 63 and 64 of PreferenceAttrIds, so INDEX_ZOOM_0 is
     * valid only against this array.
     */
    public static final int[] ZoomAttrIds = new int[] {2130969992, 2130970003};

    /**
     * Two ids named by INDEX_BORDER_0 and INDEX_BORDER_1.
     */
    public static final int[] BorderAttrIds = new int[] {2130969103, 2130970113};

    /**
     * Seven ids with no INDEX_ constant: four consecutive values starting at 2130970292, then
     * three starting at 2130970366.
     */
    public static final int[] ColorAttrIds = new int[] {2130970292, 2130970293, 2130970294, 2130970295, 2130970366, 2130970367, 2130970368};

    /**
     * Five ids named by INDEX_FONT_0 through INDEX_FONT_4. 16844159 and 2130969582 sit at
     * positions 2 and 4 here but at 1 and 2 in CornerAttrIds.
     */
    public static final int[] FontAttrIds = new int[] {16843958, 16844144, 16844159, 2130969337, 2130969582};

    /**
     * Three ids read through INDEX_CORNER_0 to INDEX_CORNER_2. The first, 16842804, also opens
     * PopupAttrIds, ElevationAttrIds, MotionAttrIds, SubtitleAttrIds and ToggleAttrIds.
     */
    public static final int[] CornerAttrIds = new int[] {16842804, 16844159, 2130969582};

    /**
     * Three ids with no INDEX_ constant. The first, 2130968672, also appears in many other arrays
     * here, each time at its own position.
     */
    public static final int[] ShapeAttrIds = new int[] {2130968672, 2130968884, 2130969482};

    /**
     * Five ids matched by INDEX_STROKE_0 to INDEX_STROKE_4. INDEX_STROKE_2 selects 2130969783, the
     * same id held at position 12 of ToolbarAttrIds.
     */
    public static final int[] StrokeAttrIds = new int[] {2130969602, 2130969604, 2130969783, 2130970124, 2130970332};

    /**
     * Twelve ids named one-for-one by INDEX_MARGIN_0 through INDEX_MARGIN_11. INDEX_MARGIN_11
     * selects the last entry, 2130969992.
     */
    public static final int[] MarginAttrIds = new int[] {16843093, 16843097, 16843173, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969240, 2130969254, 2130969631, 2130969992};

    /**
     * Twenty-four ids matched by INDEX_OFFSET_0 through INDEX_OFFSET_23. Position 18 holds
     * 2130969477, which is also the last id of StateAttrIds, at position 9 there.
     */
    public static final int[] OffsetAttrIds = new int[] {2130968618, 2130968672, 2130969196, 2130969387, 2130969388, 2130969396, 2130969447, 2130969448, 2130969450, 2130969453, 2130969455, 2130969456, 2130969460, 2130969461, 2130969462, 2130969474, 2130969475, 2130969476, 2130969477, 2130969486, 2130969487, 2130969490, 2130969702, 2130969707};

    /**
     * Eighteen ids at positions 0 to 17, with no INDEX_ constant declared. The recurring
     * 2130969992 and 2130970003 pair sits at positions 15 and 16.
     */
    public static final int[] SizeAttrIds = new int[] {2130968896, 2130969026, 2130969232, 2130969239, 2130969241, 2130969242, 2130969367, 2130969368, 2130969458, 2130969470, 2130969709, 2130969813, 2130969818, 2130969820, 2130969976, 2130969992, 2130970003, 2130970121};

    /**
     * Thirty-eight ids at positions 0 to 37, with no INDEX_ constant declared. The second value,
     * 16842964, is the first entry of both ThemeAttrIds and NavAttrIds.
     */
    public static final int[] SpacingAttrIds = new int[] {16842931, 16842964, 16842973, 16843039, 2130968715, 2130969139, 2130969140, 2130969161, 2130969196, 2130969212, 2130969367, 2130969448, 2130969451, 2130969454, 2130969455, 2130969456, 2130969457, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969473, 2130969475, 2130969477, 2130969478, 2130969707, 2130969992, 2130970003, 2130970099, 2130970117, 2130970118, 2130970119, 2130970120, 2130970356};

    /**
     * A single id, also held at position 1 of SeekBarAttrIds. INDEX_WIDTH_0 is the only valid
     * index.
     */
    public static final int[] WidthAttrIds = new int[] {2130969666};

    /**
     * Two ids with no INDEX_ constant declared.
     */
    public static final int[] HeightAttrIds = new int[] {2130969718, 2130970404};

    /**
     * A single id, 2130969429, with no INDEX_ constant declared, so position 0 is its only valid
     * index.
     */
    public static final int[] GravityAttrIds = new int[] {2130969429};

    /**
     * A single id read through INDEX_ALPHA_0.
     */
    public static final int[] AlphaAttrIds = new int[] {2130968704};

    /**
     * Seventeen ids with no INDEX_ constant. Positions 13 and 14 hold 2130970114 and 2130970115,
     * the pair that NavAttrIds keeps at 22 and 23.
     */
    public static final int[] ElevationAttrIds = new int[] {16842804, 16843039, 16843087, 16843088, 2130968672, 2130969111, 2130969114, 2130969196, 2130969340, 2130969376, 2130969578, 2130969579, 2130969783, 2130970114, 2130970115, 2130970260, 2130970330};

    /**
     * Twenty-nine ids at positions 0 to 28, with no INDEX_ constant declared.
     */
    public static final int[] MotionAttrIds = new int[] {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968639, 2130968640, 2130968654, 2130968662, 2130968672, 2130968886, 2130968992, 2130969113, 2130969350, 2130969367, 2130969376, 2130969404, 2130969495, 2130969883, 2130969884, 2130969977, 2130969978, 2130969979, 2130970122, 2130970152, 2130970401, 2130970413};

    /**
     * Ten ids named by INDEX_SCALE_0 through INDEX_SCALE_9. The run skips 2130969044 between
     * positions 4 and 5, so the values are not one apart throughout; 2130969044 sits at position 9
     * of NavAttrIds instead.
     */
    public static final int[] ScaleAttrIds = new int[] {2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049};

    /**
     * Eleven ids with no INDEX_ constant: the consecutive run 2130969027 to 2130969033, then
     * 2130969992, 2130970003, 2130970114 and 2130970115.
     */
    public static final int[] RotationAttrIds = new int[] {2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969992, 2130970003, 2130970114, 2130970115};

    /**
     * Eight ids whose first five equal the first five of LayoutAttrIds. Constants exist only for
     * positions 2 to 6; INDEX_CLIP_5 selects 2130969038, the one id here that LayoutAttrIds lacks.
     */
    public static final int[] ClipAttrIds = new int[] {16843039, 16843040, 16843840, 2130968672, 2130968698, 2130969038, 2130969992, 2130970003};

    /**
     * Forty-one ids at positions 0 to 40, with no INDEX_ constant declared. 2130970361 sits at
     * position 27 here but at 8 in ImageAttrIds.
     */
    public static final int[] CoordinatorAttrIds = new int[] {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968828, 2130969365, 2130969366, 2130969485, 2130969488, 2130969719, 2130970289, 2130970290, 2130970291, 2130970296, 2130970297, 2130970298, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970310, 2130970311, 2130970312, 2130970313, 2130970361, 2130970362, 2130970363, 2130970365, 2130970369, 2130970370, 2130970371, 2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970378, 2130970380};

    /**
     * Three consecutive ids, 2130970071 to 2130970073, with no INDEX_ constant declared.
     */
    public static final int[] DrawerAttrIds = new int[] {2130970071, 2130970072, 2130970073};

    /**
     * Ten ids named one-for-one by INDEX_EXPAND_0 through INDEX_EXPAND_9. The last two are the
     * recurring 2130969992 and 2130970003 pair.
     */
    public static final int[] ExpandAttrIds = new int[] {16843039, 2130968616, 2130968642, 2130968669, 2130968672, 2130968673, 2130969196, 2130969692, 2130969992, 2130970003};

    /**
     * A single id read through INDEX_FLOW_0.
     */
    public static final int[] FlowAttrIds = new int[] {2130970428};

    /**
     * A single id, 2130970402, which is also the last entry of TimeAttrIds and ExtraAttrIds.
     */
    public static final int[] GroupAttrIds = new int[] {2130970402};

    /**
     * Three small ids named by INDEX_HINT_0 to INDEX_HINT_2.
     */
    public static final int[] HintAttrIds = new int[] {16842754, 16842994, 16843087};

    /**
     * Twenty-seven ids named by INDEX_LOCALE_0 through INDEX_LOCALE_26. The first twenty-two rise
     * one at a time from 2130970166 to 2130970187. The values then skip 2130970188, 2130970189 and
     * 2130970192, so position 22 holds 2130970190 rather than 2130970188.
     */
    public static final int[] LocaleAttrIds = new int[] {2130970166, 2130970167, 2130970168, 2130970169, 2130970170, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970190, 2130970191, 2130970193, 2130970194, 2130970195};

    /**
     * A single id read through INDEX_OVERLAY_0.
     */
    public static final int[] OverlayAttrIds = new int[] {2130970270};

    /**
     * Seventy-five ids, the longest array here, at positions 0 to 74. Constants cover every
     * position except 63 and 64, which hold 2130969992 and 2130970003, so INDEX_PREFERENCE_65
     * selects 2130970092 and INDEX_PREFERENCE_74 selects the final 2130970149.
     */
    public static final int[] PreferenceAttrIds = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969090, 2130969091, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969228, 2130969229, 2130969238, 2130969370, 2130969371, 2130969372, 2130969373, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969839, 2130969840, 2130969841, 2130969871, 2130969872, 2130969873, 2130969992, 2130970003, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970147, 2130970148, 2130970149};

    /**
     * Three ids named by INDEX_SUBTITLE_0 to INDEX_SUBTITLE_2.
     */
    public static final int[] SubtitleAttrIds = new int[] {16842804, 2130969214, 2130969215};

    /**
     * Nine ids with no INDEX_ constant declared. 16843072 at position 5 is also the first entry of
     * TextAttrIds.
     */
    public static final int[] ToggleAttrIds = new int[] {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968672, 2130970044};

    /**
     * Every INDEX_ field from here on is a compile-time constant, so Java copies its value into
     * calling code at compile time, and users must be recompiled after a change. Each value must
     * stay below the length of its array; for ThemeAttrIds, any index of 9 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_THEME_0 = 0;
    public static final int INDEX_THEME_1 = 1;
    public static final int INDEX_THEME_2 = 2;
    public static final int INDEX_THEME_3 = 3;
    public static final int INDEX_THEME_4 = 4;
    public static final int INDEX_THEME_5 = 5;
    public static final int INDEX_THEME_6 = 6;
    public static final int INDEX_THEME_7 = 7;
    public static final int INDEX_THEME_8 = 8;
    public static final int INDEX_CHECK_BOX_0 = 0;
    public static final int INDEX_CHECK_BOX_1 = 1;
    public static final int INDEX_CHECK_BOX_2 = 2;
    public static final int INDEX_VIEW_0 = 0;
    public static final int INDEX_VIEW_1 = 1;
    public static final int INDEX_VIEW_2 = 2;
    public static final int INDEX_VIEW_3 = 3;
    public static final int INDEX_VIEW_4 = 4;
    public static final int INDEX_VIEW_5 = 5;
    public static final int INDEX_VIEW_6 = 6;
    public static final int INDEX_VIEW_7 = 7;
    public static final int INDEX_VIEW_8 = 8;
    public static final int INDEX_VIEW_9 = 9;
    public static final int INDEX_VIEW_10 = 10;
    public static final int INDEX_VIEW_11 = 11;
    public static final int INDEX_VIEW_12 = 12;
    public static final int INDEX_VIEW_13 = 13;
    public static final int INDEX_VIEW_14 = 14;
    public static final int INDEX_VIEW_15 = 15;
    public static final int INDEX_VIEW_16 = 16;
    public static final int INDEX_VIEW_17 = 17;
    public static final int INDEX_VIEW_18 = 18;
    public static final int INDEX_VIEW_19 = 19;
    public static final int INDEX_VIEW_20 = 20;
    public static final int INDEX_VIEW_21 = 21;
    public static final int INDEX_VIEW_22 = 22;
    public static final int INDEX_VIEW_23 = 23;
    public static final int INDEX_VIEW_24 = 24;
    public static final int INDEX_VIEW_25 = 25;
    public static final int INDEX_VIEW_26 = 26;
    public static final int INDEX_VIEW_27 = 27;
    public static final int INDEX_TOOLBAR_0 = 0;
    public static final int INDEX_TOOLBAR_1 = 1;
    public static final int INDEX_TOOLBAR_2 = 2;
    public static final int INDEX_TOOLBAR_3 = 3;
    public static final int INDEX_TOOLBAR_4 = 4;
    public static final int INDEX_TOOLBAR_5 = 5;
    public static final int INDEX_TOOLBAR_6 = 6;
    public static final int INDEX_TOOLBAR_7 = 7;
    public static final int INDEX_TOOLBAR_8 = 8;
    public static final int INDEX_TOOLBAR_9 = 9;
    public static final int INDEX_TOOLBAR_10 = 10;
    public static final int INDEX_TOOLBAR_11 = 11;
    public static final int INDEX_TOOLBAR_12 = 12;
    public static final int INDEX_TOOLBAR_13 = 13;
    public static final int INDEX_TOOLBAR_14 = 14;
    public static final int INDEX_TOOLBAR_15 = 15;
    public static final int INDEX_TOOLBAR_16 = 16;
    /**
     * Only two TEXT indices exist, so positions 1, 3 and 4 of TextAttrIds are reached by literal
     * index alone.
     */
    public static final int INDEX_TEXT_0 = 0;
    public static final int INDEX_TEXT_2 = 2;
    public static final int INDEX_LAYOUT_0 = 0;
    public static final int INDEX_LAYOUT_1 = 1;
    public static final int INDEX_LAYOUT_2 = 2;
    public static final int INDEX_LAYOUT_3 = 3;
    public static final int INDEX_LAYOUT_4 = 4;
    public static final int INDEX_LAYOUT_5 = 5;
    public static final int INDEX_LAYOUT_6 = 6;
    public static final int INDEX_LAYOUT_7 = 7;
    public static final int INDEX_LAYOUT_8 = 8;
    public static final int INDEX_LAYOUT_9 = 9;
    public static final int INDEX_LAYOUT_10 = 10;
    public static final int INDEX_LAYOUT_11 = 11;
    public static final int INDEX_LAYOUT_12 = 12;
    public static final int INDEX_LAYOUT_13 = 13;
    public static final int INDEX_LAYOUT_14 = 14;
    public static final int INDEX_LAYOUT_15 = 15;
    public static final int INDEX_LAYOUT_16 = 16;
    public static final int INDEX_LAYOUT_17 = 17;
    public static final int INDEX_LAYOUT_18 = 18;
    public static final int INDEX_LAYOUT_19 = 19;
    public static final int INDEX_LAYOUT_20 = 20;
    public static final int INDEX_LAYOUT_21 = 21;
    public static final int INDEX_LAYOUT_22 = 22;
    public static final int INDEX_LAYOUT_24 = 24;
    public static final int INDEX_SPINNER_0 = 0;
    /**
     * POPUP indices jump from 1 to 3 and from 37 to 39, matching the two unnamed positions in
     * PopupAttrIds.
     */
    public static final int INDEX_POPUP_0 = 0;
    public static final int INDEX_POPUP_1 = 1;
    public static final int INDEX_POPUP_3 = 3;
    public static final int INDEX_POPUP_4 = 4;
    public static final int INDEX_POPUP_5 = 5;
    public static final int INDEX_POPUP_6 = 6;
    public static final int INDEX_POPUP_7 = 7;
    public static final int INDEX_POPUP_8 = 8;
    public static final int INDEX_POPUP_9 = 9;
    public static final int INDEX_POPUP_10 = 10;
    public static final int INDEX_POPUP_11 = 11;
    public static final int INDEX_POPUP_12 = 12;
    public static final int INDEX_POPUP_13 = 13;
    public static final int INDEX_POPUP_14 = 14;
    public static final int INDEX_POPUP_15 = 15;
    public static final int INDEX_POPUP_16 = 16;
    public static final int INDEX_POPUP_17 = 17;
    public static final int INDEX_POPUP_18 = 18;
    public static final int INDEX_POPUP_19 = 19;
    public static final int INDEX_POPUP_20 = 20;
    public static final int INDEX_POPUP_21 = 21;
    public static final int INDEX_POPUP_22 = 22;
    public static final int INDEX_POPUP_23 = 23;
    public static final int INDEX_POPUP_24 = 24;
    public static final int INDEX_POPUP_25 = 25;
    public static final int INDEX_POPUP_26 = 26;
    public static final int INDEX_POPUP_27 = 27;
    public static final int INDEX_POPUP_28 = 28;
    public static final int INDEX_POPUP_29 = 29;
    public static final int INDEX_POPUP_30 = 30;
    public static final int INDEX_POPUP_31 = 31;
    public static final int INDEX_POPUP_32 = 32;
    public static final int INDEX_POPUP_33 = 33;
    public static final int INDEX_POPUP_34 = 34;
    public static final int INDEX_POPUP_35 = 35;
    public static final int INDEX_POPUP_36 = 36;
    public static final int INDEX_POPUP_37 = 37;
    public static final int INDEX_POPUP_39 = 39;
    public static final int INDEX_POPUP_40 = 40;
    public static final int INDEX_POPUP_41 = 41;
    /**
     * Seven values for SwitchAttrIds, whose length is exactly 7.
     */
    public static final int INDEX_SWITCH_0 = 0;
    public static final int INDEX_SWITCH_1 = 1;
    public static final int INDEX_SWITCH_2 = 2;
    public static final int INDEX_SWITCH_3 = 3;
    public static final int INDEX_SWITCH_4 = 4;
    public static final int INDEX_SWITCH_5 = 5;
    public static final int INDEX_SWITCH_6 = 6;
    public static final int INDEX_PROGRESS_0 = 0;
    public static final int INDEX_PROGRESS_1 = 1;
    public static final int INDEX_SEEK_BAR_0 = 0;
    public static final int INDEX_SEEK_BAR_1 = 1;
    public static final int INDEX_SEEK_BAR_2 = 2;
    public static final int INDEX_TEXT_INPUT_0 = 0;
    public static final int INDEX_TEXT_INPUT_1 = 1;
    public static final int INDEX_TEXT_INPUT_2 = 2;
    public static final int INDEX_TEXT_INPUT_3 = 3;
    public static final int INDEX_TEXT_INPUT_4 = 4;
    public static final int INDEX_TEXT_INPUT_5 = 5;
    public static final int INDEX_TEXT_INPUT_6 = 6;
    public static final int INDEX_TEXT_INPUT_7 = 7;
    public static final int INDEX_TEXT_INPUT_8 = 8;
    public static final int INDEX_TEXT_INPUT_9 = 9;
    public static final int INDEX_TEXT_INPUT_10 = 10;
    public static final int INDEX_TEXT_INPUT_11 = 11;
    public static final int INDEX_TEXT_INPUT_12 = 12;
    public static final int INDEX_TEXT_INPUT_13 = 13;
    public static final int INDEX_TEXT_INPUT_14 = 14;
    public static final int INDEX_TEXT_INPUT_15 = 15;
    public static final int INDEX_TEXT_INPUT_16 = 16;
    public static final int INDEX_TEXT_INPUT_17 = 17;
    public static final int INDEX_TEXT_INPUT_18 = 18;
    public static final int INDEX_TEXT_INPUT_19 = 19;
    public static final int INDEX_TEXT_INPUT_20 = 20;
    public static final int INDEX_TEXT_INPUT_21 = 21;
    public static final int INDEX_TEXT_INPUT_22 = 22;
    public static final int INDEX_TEXT_INPUT_23 = 23;
    public static final int INDEX_TEXT_INPUT_24 = 24;
    public static final int INDEX_TEXT_INPUT_25 = 25;
    public static final int INDEX_TEXT_INPUT_26 = 26;
    public static final int INDEX_TEXT_INPUT_27 = 27;
    public static final int INDEX_TEXT_INPUT_28 = 28;
    public static final int INDEX_TEXT_INPUT_29 = 29;
    public static final int INDEX_TEXT_INPUT_30 = 30;
    public static final int INDEX_TEXT_INPUT_31 = 31;
    public static final int INDEX_TEXT_INPUT_32 = 32;
    public static final int INDEX_RATING_0 = 0;
    public static final int INDEX_RATING_1 = 1;
    /**
     * MENU indices start 0, 2, leaving position 1 of MenuAttrIds without a name.
     */
    public static final int INDEX_MENU_0 = 0;
    public static final int INDEX_MENU_2 = 2;
    public static final int INDEX_MENU_3 = 3;
    public static final int INDEX_MENU_4 = 4;
    public static final int INDEX_MENU_5 = 5;
    public static final int INDEX_MENU_6 = 6;
    public static final int INDEX_SCROLL_0 = 0;
    public static final int INDEX_SCROLL_1 = 1;
    public static final int INDEX_SEARCH_0 = 0;
    public static final int INDEX_SEARCH_1 = 1;
    public static final int INDEX_SEARCH_2 = 2;
    public static final int INDEX_SEARCH_3 = 3;
    public static final int INDEX_SEARCH_4 = 4;
    public static final int INDEX_SEARCH_5 = 5;
    public static final int INDEX_SEARCH_6 = 6;
    public static final int INDEX_SEARCH_7 = 7;
    public static final int INDEX_SEARCH_8 = 8;
    public static final int INDEX_SEARCH_9 = 9;
    public static final int INDEX_SEARCH_10 = 10;
    public static final int INDEX_SEARCH_11 = 11;
    public static final int INDEX_SEARCH_12 = 12;
    public static final int INDEX_SEARCH_15 = 15;
    public static final int INDEX_SEARCH_16 = 16;
    public static final int INDEX_ANIM_0 = 0;
    public static final int INDEX_LABEL_0 = 0;
    public static final int INDEX_LABEL_1 = 1;
    public static final int INDEX_LINE_0 = 0;
    public static final int INDEX_LINE_1 = 1;
    public static final int INDEX_LINE_2 = 2;
    /**
     * CONTAINER indices begin at 4, not 0; the first four ids of ContainerAttrIds have no
     * constant.
     */
    public static final int INDEX_CONTAINER_4 = 4;
    public static final int INDEX_CONTAINER_5 = 5;
    public static final int INDEX_CONTAINER_6 = 6;
    public static final int INDEX_KEY_0 = 0;
    public static final int INDEX_KEY_1 = 1;
    public static final int INDEX_KEY_2 = 2;
    public static final int INDEX_KEY_3 = 3;
    public static final int INDEX_KEY_4 = 4;
    public static final int INDEX_KEY_5 = 5;
    public static final int INDEX_KEY_6 = 6;
    public static final int INDEX_NAV_0 = 0;
    public static final int INDEX_NAV_1 = 1;
    public static final int INDEX_NAV_2 = 2;
    public static final int INDEX_NAV_3 = 3;
    public static final int INDEX_NAV_4 = 4;
    public static final int INDEX_NAV_5 = 5;
    public static final int INDEX_NAV_6 = 6;
    public static final int INDEX_NAV_7 = 7;
    public static final int INDEX_NAV_8 = 8;
    public static final int INDEX_NAV_9 = 9;
    public static final int INDEX_NAV_10 = 10;
    public static final int INDEX_NAV_11 = 11;
    public static final int INDEX_NAV_12 = 12;
    public static final int INDEX_NAV_13 = 13;
    public static final int INDEX_NAV_14 = 14;
    public static final int INDEX_NAV_15 = 15;
    public static final int INDEX_NAV_16 = 16;
    public static final int INDEX_NAV_17 = 17;
    public static final int INDEX_NAV_18 = 18;
    public static final int INDEX_NAV_19 = 19;
    public static final int INDEX_NAV_21 = 21;
    public static final int INDEX_NAV_22 = 22;
    public static final int INDEX_NAV_23 = 23;
    public static final int INDEX_PADDING_0 = 0;
    public static final int INDEX_PADDING_1 = 1;
    public static final int INDEX_PADDING_2 = 2;
    public static final int INDEX_PADDING_3 = 3;
    public static final int INDEX_PADDING_4 = 4;
    public static final int INDEX_PADDING_5 = 5;
    /**
     * RADIO indices are sparse: 0, 2, 4 and 7 out of eight positions.
     */
    public static final int INDEX_RADIO_0 = 0;
    public static final int INDEX_RADIO_2 = 2;
    public static final int INDEX_RADIO_4 = 4;
    public static final int INDEX_RADIO_7 = 7;
    /**
     * SLIDER indices start at 1 and skip 6.
     */
    public static final int INDEX_SLIDER_1 = 1;
    public static final int INDEX_SLIDER_2 = 2;
    public static final int INDEX_SLIDER_3 = 3;
    public static final int INDEX_SLIDER_4 = 4;
    public static final int INDEX_SLIDER_5 = 5;
    public static final int INDEX_SLIDER_7 = 7;
    public static final int INDEX_SLIDER_8 = 8;
    public static final int INDEX_SLIDER_9 = 9;
    public static final int INDEX_SLIDER_10 = 10;
    public static final int INDEX_STATE_0 = 0;
    public static final int INDEX_STATE_1 = 1;
    public static final int INDEX_STATE_2 = 2;
    public static final int INDEX_STATE_3 = 3;
    public static final int INDEX_STATE_4 = 4;
    public static final int INDEX_STATE_5 = 5;
    public static final int INDEX_STATE_6 = 6;
    public static final int INDEX_STATE_7 = 7;
    public static final int INDEX_STATE_8 = 8;
    public static final int INDEX_STATE_9 = 9;
    public static final int INDEX_TAB_LAYOUT_0 = 0;
    public static final int INDEX_TAB_LAYOUT_1 = 1;
    public static final int INDEX_TAB_LAYOUT_2 = 2;
    public static final int INDEX_TAB_LAYOUT_3 = 3;
    public static final int INDEX_TAB_LAYOUT_4 = 4;
    public static final int INDEX_TAB_LAYOUT_5 = 5;
    public static final int INDEX_TAB_LAYOUT_6 = 6;
    public static final int INDEX_TAB_LAYOUT_7 = 7;
    public static final int INDEX_TAB_LAYOUT_11 = 11;
    public static final int INDEX_TAB_LAYOUT_12 = 12;
    public static final int INDEX_TIME_0 = 0;
    public static final int INDEX_TIME_1 = 1;
    public static final int INDEX_TIME_2 = 2;
    public static final int INDEX_TIME_3 = 3;
    public static final int INDEX_TIME_4 = 4;
    public static final int INDEX_TIME_6 = 6;
    public static final int INDEX_TIME_7 = 7;
    public static final int INDEX_TIME_8 = 8;
    public static final int INDEX_TIME_9 = 9;
    public static final int INDEX_TIME_10 = 10;
    public static final int INDEX_WINDOW_0 = 0;
    public static final int INDEX_WINDOW_1 = 1;
    public static final int INDEX_WINDOW_2 = 2;
    public static final int INDEX_WINDOW_3 = 3;
    public static final int INDEX_EXTRA_0 = 0;
    public static final int INDEX_EXTRA_1 = 1;
    public static final int INDEX_ZOOM_0 = 0;
    public static final int INDEX_ZOOM_1 = 1;
    public static final int INDEX_BORDER_0 = 0;
    public static final int INDEX_BORDER_1 = 1;
    public static final int INDEX_FONT_0 = 0;
    public static final int INDEX_FONT_1 = 1;
    public static final int INDEX_FONT_2 = 2;
    public static final int INDEX_FONT_3 = 3;
    public static final int INDEX_FONT_4 = 4;
    public static final int INDEX_CORNER_0 = 0;
    public static final int INDEX_CORNER_1 = 1;
    public static final int INDEX_CORNER_2 = 2;
    public static final int INDEX_STROKE_0 = 0;
    public static final int INDEX_STROKE_1 = 1;
    public static final int INDEX_STROKE_2 = 2;
    public static final int INDEX_STROKE_3 = 3;
    public static final int INDEX_STROKE_4 = 4;
    public static final int INDEX_MARGIN_0 = 0;
    public static final int INDEX_MARGIN_1 = 1;
    public static final int INDEX_MARGIN_2 = 2;
    public static final int INDEX_MARGIN_3 = 3;
    public static final int INDEX_MARGIN_4 = 4;
    public static final int INDEX_MARGIN_5 = 5;
    public static final int INDEX_MARGIN_6 = 6;
    public static final int INDEX_MARGIN_7 = 7;
    public static final int INDEX_MARGIN_8 = 8;
    public static final int INDEX_MARGIN_9 = 9;
    public static final int INDEX_MARGIN_10 = 10;
    public static final int INDEX_MARGIN_11 = 11;
    public static final int INDEX_OFFSET_0 = 0;
    public static final int INDEX_OFFSET_1 = 1;
    public static final int INDEX_OFFSET_2 = 2;
    public static final int INDEX_OFFSET_3 = 3;
    public static final int INDEX_OFFSET_4 = 4;
    public static final int INDEX_OFFSET_5 = 5;
    public static final int INDEX_OFFSET_6 = 6;
    public static final int INDEX_OFFSET_7 = 7;
    public static final int INDEX_OFFSET_8 = 8;
    public static final int INDEX_OFFSET_9 = 9;
    public static final int INDEX_OFFSET_10 = 10;
    public static final int INDEX_OFFSET_11 = 11;
    public static final int INDEX_OFFSET_12 = 12;
    public static final int INDEX_OFFSET_13 = 13;
    public static final int INDEX_OFFSET_14 = 14;
    public static final int INDEX_OFFSET_15 = 15;
    public static final int INDEX_OFFSET_16 = 16;
    public static final int INDEX_OFFSET_17 = 17;
    public static final int INDEX_OFFSET_18 = 18;
    public static final int INDEX_OFFSET_19 = 19;
    public static final int INDEX_OFFSET_20 = 20;
    public static final int INDEX_OFFSET_21 = 21;
    public static final int INDEX_OFFSET_22 = 22;
    public static final int INDEX_OFFSET_23 = 23;
    public static final int INDEX_WIDTH_0 = 0;
    public static final int INDEX_ALPHA_0 = 0;
    public static final int INDEX_SCALE_0 = 0;
    public static final int INDEX_SCALE_1 = 1;
    public static final int INDEX_SCALE_2 = 2;
    public static final int INDEX_SCALE_3 = 3;
    public static final int INDEX_SCALE_4 = 4;
    public static final int INDEX_SCALE_5 = 5;
    public static final int INDEX_SCALE_6 = 6;
    public static final int INDEX_SCALE_7 = 7;
    public static final int INDEX_SCALE_8 = 8;
    public static final int INDEX_SCALE_9 = 9;
    /**
     * CLIP indices cover only the middle of ClipAttrIds, positions 2 through 6 of 0 through 7.
     */
    public static final int INDEX_CLIP_2 = 2;
    public static final int INDEX_CLIP_3 = 3;
    public static final int INDEX_CLIP_4 = 4;
    public static final int INDEX_CLIP_5 = 5;
    public static final int INDEX_CLIP_6 = 6;
    public static final int INDEX_EXPAND_0 = 0;
    public static final int INDEX_EXPAND_1 = 1;
    public static final int INDEX_EXPAND_2 = 2;
    public static final int INDEX_EXPAND_3 = 3;
    public static final int INDEX_EXPAND_4 = 4;
    public static final int INDEX_EXPAND_5 = 5;
    public static final int INDEX_EXPAND_6 = 6;
    public static final int INDEX_EXPAND_7 = 7;
    public static final int INDEX_EXPAND_8 = 8;
    public static final int INDEX_EXPAND_9 = 9;
    public static final int INDEX_FLOW_0 = 0;
    public static final int INDEX_GROUP_0 = 0;
    public static final int INDEX_HINT_0 = 0;
    public static final int INDEX_HINT_1 = 1;
    public static final int INDEX_HINT_2 = 2;
    /**
     * LOCALE indices run without gaps from 0 to 26 even though the ids they select skip values
     * after position 21.
     */
    public static final int INDEX_LOCALE_0 = 0;
    public static final int INDEX_LOCALE_1 = 1;
    public static final int INDEX_LOCALE_2 = 2;
    public static final int INDEX_LOCALE_3 = 3;
    public static final int INDEX_LOCALE_4 = 4;
    public static final int INDEX_LOCALE_5 = 5;
    public static final int INDEX_LOCALE_6 = 6;
    public static final int INDEX_LOCALE_7 = 7;
    public static final int INDEX_LOCALE_8 = 8;
    public static final int INDEX_LOCALE_9 = 9;
    public static final int INDEX_LOCALE_10 = 10;
    public static final int INDEX_LOCALE_11 = 11;
    public static final int INDEX_LOCALE_12 = 12;
    public static final int INDEX_LOCALE_13 = 13;
    public static final int INDEX_LOCALE_14 = 14;
    public static final int INDEX_LOCALE_15 = 15;
    public static final int INDEX_LOCALE_16 = 16;
    public static final int INDEX_LOCALE_17 = 17;
    public static final int INDEX_LOCALE_18 = 18;
    public static final int INDEX_LOCALE_19 = 19;
    public static final int INDEX_LOCALE_20 = 20;
    public static final int INDEX_LOCALE_21 = 21;
    public static final int INDEX_LOCALE_22 = 22;
    public static final int INDEX_LOCALE_23 = 23;
    public static final int INDEX_LOCALE_24 = 24;
    public static final int INDEX_LOCALE_25 = 25;
    public static final int INDEX_LOCALE_26 = 26;
    public static final int INDEX_OVERLAY_0 = 0;
    /**
     * PREFERENCE indices run 0 to 62 and resume at 65.
     */
    public static final int INDEX_PREFERENCE_0 = 0;
    public static final int INDEX_PREFERENCE_1 = 1;
    public static final int INDEX_PREFERENCE_2 = 2;
    public static final int INDEX_PREFERENCE_3 = 3;
    public static final int INDEX_PREFERENCE_4 = 4;
    public static final int INDEX_PREFERENCE_5 = 5;
    public static final int INDEX_PREFERENCE_6 = 6;
    public static final int INDEX_PREFERENCE_7 = 7;
    public static final int INDEX_PREFERENCE_8 = 8;
    public static final int INDEX_PREFERENCE_9 = 9;
    public static final int INDEX_PREFERENCE_10 = 10;
    public static final int INDEX_PREFERENCE_11 = 11;
    public static final int INDEX_PREFERENCE_12 = 12;
    public static final int INDEX_PREFERENCE_13 = 13;
    public static final int INDEX_PREFERENCE_14 = 14;
    public static final int INDEX_PREFERENCE_15 = 15;
    public static final int INDEX_PREFERENCE_16 = 16;
    public static final int INDEX_PREFERENCE_17 = 17;
    public static final int INDEX_PREFERENCE_18 = 18;
    public static final int INDEX_PREFERENCE_19 = 19;
    public static final int INDEX_PREFERENCE_20 = 20;
    public static final int INDEX_PREFERENCE_21 = 21;
    public static final int INDEX_PREFERENCE_22 = 22;
    public static final int INDEX_PREFERENCE_23 = 23;
    public static final int INDEX_PREFERENCE_24 = 24;
    public static final int INDEX_PREFERENCE_25 = 25;
    public static final int INDEX_PREFERENCE_26 = 26;
    public static final int INDEX_PREFERENCE_27 = 27;
    public static final int INDEX_PREFERENCE_28 = 28;
    public static final int INDEX_PREFERENCE_29 = 29;
    public static final int INDEX_PREFERENCE_30 = 30;
    public static final int INDEX_PREFERENCE_31 = 31;
    public static final int INDEX_PREFERENCE_32 = 32;
    public static final int INDEX_PREFERENCE_33 = 33;
    public static final int INDEX_PREFERENCE_34 = 34;
    public static final int INDEX_PREFERENCE_35 = 35;
    public static final int INDEX_PREFERENCE_36 = 36;
    public static final int INDEX_PREFERENCE_37 = 37;
    public static final int INDEX_PREFERENCE_38 = 38;
    public static final int INDEX_PREFERENCE_39 = 39;
    public static final int INDEX_PREFERENCE_40 = 40;
    public static final int INDEX_PREFERENCE_41 = 41;
    public static final int INDEX_PREFERENCE_42 = 42;
    public static final int INDEX_PREFERENCE_43 = 43;
    public static final int INDEX_PREFERENCE_44 = 44;
    public static final int INDEX_PREFERENCE_45 = 45;
    public static final int INDEX_PREFERENCE_46 = 46;
    public static final int INDEX_PREFERENCE_47 = 47;
    public static final int INDEX_PREFERENCE_48 = 48;
    public static final int INDEX_PREFERENCE_49 = 49;
    public static final int INDEX_PREFERENCE_50 = 50;
    public static final int INDEX_PREFERENCE_51 = 51;
    public static final int INDEX_PREFERENCE_52 = 52;
    public static final int INDEX_PREFERENCE_53 = 53;
    public static final int INDEX_PREFERENCE_54 = 54;
    public static final int INDEX_PREFERENCE_55 = 55;
    public static final int INDEX_PREFERENCE_56 = 56;
    public static final int INDEX_PREFERENCE_57 = 57;
    public static final int INDEX_PREFERENCE_58 = 58;
    public static final int INDEX_PREFERENCE_59 = 59;
    public static final int INDEX_PREFERENCE_60 = 60;
    public static final int INDEX_PREFERENCE_61 = 61;
    public static final int INDEX_PREFERENCE_62 = 62;
    public static final int INDEX_PREFERENCE_65 = 65;
    public static final int INDEX_PREFERENCE_66 = 66;
    public static final int INDEX_PREFERENCE_67 = 67;
    public static final int INDEX_PREFERENCE_68 = 68;
    public static final int INDEX_PREFERENCE_69 = 69;
    public static final int INDEX_PREFERENCE_70 = 70;
    public static final int INDEX_PREFERENCE_71 = 71;
    public static final int INDEX_PREFERENCE_72 = 72;
    public static final int INDEX_PREFERENCE_73 = 73;
    public static final int INDEX_PREFERENCE_74 = 74;
    public static final int INDEX_SUBTITLE_0 = 0;
    public static final int INDEX_SUBTITLE_1 = 1;
    public static final int INDEX_SUBTITLE_2 = 2;
}
