package me.ixvelin.TopAndroid2;

// The styleable attribute arrays the custom cells read in their constructors (index 0 of each), taken from aapt's R.styleable.
public final class StyleableIds {
    /** MainTabItem: tabIcon (reference). */
    public static final int[] MAIN_TAB_ITEM = R.styleable.MainTabItem;
    /** RankImageCell: spacing (dimension). */
    public static final int[] RankImageCell = R.styleable.RankImageCell;
    /** MultipleImageCell: spacing (dimension). */
    public static final int[] multipleImageCell = R.styleable.multipleImageCell;
    /** SettingCell: settingTitle (string). */
    public static final int[] settingCell = R.styleable.settingCell;
    /** SelectFavImageMutilCell: spacing (dimension). */
    public static final int[] spacingAttrs = R.styleable.spacingAttrs;

    private StyleableIds() {
    }
}
