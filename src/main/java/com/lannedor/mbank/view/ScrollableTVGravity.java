/*
 * Side a CustomScrollableTextView keeps its text on when it scrolls; read from the
 * scrollableGravity attribute as an index into values().
 */
package com.lannedor.mbank.view;

public enum ScrollableTVGravity {
    LEFT,
    RIGHT
}
