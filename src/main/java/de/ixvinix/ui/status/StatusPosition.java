package de.ixvinix.ui.status;

/**
 * Horizontal position of a status entry in the status line.
 * <p>
 * {@link #LEFT}: leftmost block.<br>
 * {@link #CENTER}: centered block.<br>
 * {@link #RIGHT}: rightmost block.
 */
public enum StatusPosition {
    /**
     * StatusStore sorts by declaration order, so reordering these constants moves blocks.
     */
    LEFT,
    CENTER,
    RIGHT
}
