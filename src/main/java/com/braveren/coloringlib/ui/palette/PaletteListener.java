package com.braveren.coloringlib.ui.palette;

/**
 * What the palette reports to its screen.
 */
public interface PaletteListener {

    /**
     * Told after each change of the active button: disable is true when no button of a number
     * still to colour is active (none chosen, or the chosen number is finished).
     */
    void allItemsInactive(boolean disable);

    /**
     * A button was clicked: the index of its ColorGroup, its position in the adapter and whether
     * its number is already fully coloured.
     */
    void onPaletteItemClick(int itemModelPosition, int adapterPosition, boolean itemColored);
}
