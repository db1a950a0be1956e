package me.toptas.fancyshowcase;

/**
 * Stand-in for FancyShowCase's FocusShape (the library is not served): the outline of the hole
 * that a coach mark leaves around its focused view.
 */
public enum FocusShape {
    RECTANGLE,
    ROUNDED_RECTANGLE
}
