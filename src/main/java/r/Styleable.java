/*
 * Holds three public static int arrays of fixed literal values; the class is abstract and declares
 * nothing but these fields.
 */
package r;

public abstract class Styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903087, 2130903232};
    public static final int[] FontFamily = {2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903199, 2130903209, 2130903210, 2130903211, 2130903396};
}
