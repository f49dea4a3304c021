/*
 * What tapping a dashboard shortcut does: open a fragment by id, open one with arguments, start a
 * fragment instance, or run the shortcut's own action.
 */
package com.lannedor.mbank.enums;

public enum TileItemType {
    OPEN_FRAGMENT,
    WITH_BUNDLE,
    START_FRAGMENT,
    ACTION_CLICK
}
