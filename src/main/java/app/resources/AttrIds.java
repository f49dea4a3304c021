/*
 * Holds fixed int id arrays as static fields, all filled once in the static block when the class
 * is first loaded. The class is abstract with no instance members, so it is used only through its
 * fields. Many ids appear in more than one array, and each array lists its ids in ascending order.
 * Any code that reads an entry by its position depends on that order, so inserting an id shifts
 * every later index in that array.
 */
package app.resources;

public abstract class AttrIds {

    /**
     * 24 ids. toolbarAttrs begins with the same five ids as this array.
     */
    public static final int[] themeAttrs;
    public static final int[] themeOverlayAttrs;
    /**
     * 42 ids, the longest array except textInputAttrs. It ends with 2130969733 and 2130969743.
     */
    public static final int[] viewAttrs;
    public static final int[] sizeAttrs;
    public static final int[] colorAttrs;
    public static final int[] paddingAttrs;
    public static final int[] marginAttrs;
    public static final int[] gravityAttrs;
    /**
     * Seven ids, and the first two are below the 2130968000 range used by the others.
     */
    public static final int[] textAttrs;
    /**
     * 22 ids. fontAttrs shares the run 16843191 to 16843194 with this array.
     */
    public static final int[] dimensionAttrs;
    public static final int[] borderAttrs;
    public static final int[] shapeAttrs;
    public static final int[] fontAttrs;
    /**
     * 11 ids. iconAttrs holds two of them, 2130968737 and 2130969846.
     */
    public static final int[] layoutAttrs;
    public static final int[] iconAttrs;
    /**
     * These two ids, 2130969544 and 2130969552, also appear in themeAttrs, viewAttrs,
     * dimensionAttrs, toolbarAttrs, switchAttrs and textInputAttrs.
     */
    public static final int[] tintAttrs;
    /**
     * Shares its last two ids with radioAttrs and differs only in the first id.
     */
    public static final int[] checkableAttrs;
    public static final int[] radioAttrs;
    public static final int[] scrollAttrs;
    /**
     * A single id, 2130969336, which also appears in colorAttrs.
     */
    public static final int[] ratingAttrs;
    public static final int[] buttonAttrs;
    public static final int[] spinnerAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] switchAttrs;
    public static final int[] sliderAttrs;
    public static final int[] chipAttrs;
    /**
     * 74 ids, the largest array. It also contains the two ids from tintAttrs.
     */
    public static final int[] textInputAttrs;
    public static final int[] tabAttrs;

    static {
        themeAttrs = new int[]{
            16843039, 16843040, 16843840, 2130968664, 2130968691, 2130968692, 2130968693, 2130968694,
            2130968695, 2130968697, 2130968698, 2130968699, 2130968700, 2130969115, 2130969305, 2130969306,
            2130969307, 2130969444, 2130969446, 2130969447, 2130969451, 2130969544, 2130969552, 2130969557
        };
        // Single-element arrays such as this one, marginAttrs, ratingAttrs, buttonAttrs and
        // chipAttrs still give index 0 to their only id.
        themeOverlayAttrs = new int[]{2130968747};
        viewAttrs = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968757,
            2130968758, 2130968762, 2130968763, 2130968766, 2130968767, 2130968768, 2130968770, 2130968771,
            2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968781, 2130968782, 2130968783,
            2130968785, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
            2130969012, 2130969126, 2130969142, 2130969147, 2130969517, 2130969544, 2130969552, 2130969563,
            2130969733, 2130969743
        };
        sizeAttrs = new int[]{2130968791, 2130968794};
        colorAttrs = new int[]{2130968792, 2130969336, 2130969543};
        paddingAttrs = new int[]{2130968689, 2130968690};
        // Holds only the first id of paddingAttrs.
        marginAttrs = new int[]{2130968689};
        gravityAttrs = new int[]{16843017, 16843264, 2130969111};
        textAttrs = new int[]{16843296, 16843916, 2130968984, 2130969581, 2130969582, 2130969583, 2130969584};
        dimensionAttrs = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665,
            2130968909, 2130968994, 2130969141, 2130969143, 2130969144, 2130969145, 2130969148, 2130969149,
            2130969517, 2130969544, 2130969552, 2130969629, 2130969630, 2130969789
        };
        borderAttrs = new int[]{16842766, 2130968755, 2130969542, 2130969588};
        shapeAttrs = new int[]{
            16843277, 2130968664, 2130968935, 2130968936, 2130968937, 2130968938, 2130969429, 2130969504,
            2130969873, 2130969874, 2130969875
        };
        fontAttrs = new int[]{16843191, 16843192, 16843193, 16843194, 2130969172, 2130969184, 2130969185, 2130969192,
            2130969193, 2130969198};
        layoutAttrs = new int[]{
            16843015, 2130968727, 2130968729, 2130968731, 2130968732, 2130968737, 2130968748, 2130968764,
            2130969015, 2130969022, 2130969846
        };
        iconAttrs = new int[]{2130968737, 2130969846};
        tintAttrs = new int[]{2130969544, 2130969552};
        checkableAttrs = new int[]{16843958, 16844159, 2130969282};
        radioAttrs = new int[]{16842804, 16844159, 2130969282};
        // Five ids, all in the 2130969000 range.
        scrollAttrs = new int[]{2130969301, 2130969303, 2130969422, 2130969638, 2130969775};
        ratingAttrs = new int[]{2130969336};
        buttonAttrs = new int[]{2130968696};
        spinnerAttrs = new int[]{
            2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968910, 2130968911, 2130968912,
            2130968913, 2130968914
        };
        toolbarAttrs = new int[]{16843039, 16843040, 16843840, 2130968664, 2130968691, 2130968903, 2130969544, 2130969552};
        switchAttrs = new int[]{
            16843039, 2130968610, 2130968636, 2130968661, 2130968664, 2130968665, 2130968994, 2130969356,
            2130969544, 2130969552
        };
        // 16 ids. The first twelve are below 2130968000, the four after them are not, and the
        // ascending order still holds across that boundary.
        sliderAttrs = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969097, 2130969107, 2130969693, 2130969742
        };
        chipAttrs = new int[]{2130969737};
        textInputAttrs = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968709, 2130968710,
            2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719,
            2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968923, 2130968924,
            2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
            2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969023, 2130969024,
            2130969027, 2130969121, 2130969122, 2130969123, 2130969124, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969470, 2130969471,
            2130969472, 2130969492, 2130969493, 2130969494, 2130969544, 2130969552, 2130969609, 2130969610,
            2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969642, 2130969643, 2130969644
        };
        // Three ids. The first, 16842804, also begins viewAttrs and radioAttrs.
        tabAttrs = new int[]{16842804, 2130969010, 2130969011};
    }
}
