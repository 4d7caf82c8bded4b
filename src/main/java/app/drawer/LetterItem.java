/*
 * Drawer entry holding one letter string; the constructor rejects null through the Kotlin
 * parameter check.
 */
package app.drawer;

import kotlin.jvm.internal.Intrinsics;

public final class LetterItem extends DrawerItem {
    public final String letter;

    public LetterItem(String letter) {
        Intrinsics.checkNotNullParameter(letter, "letter");
        this.letter = letter;
    }
}
