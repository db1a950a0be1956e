package me.toptas.fancyshowcase;

/**
 * Stand-in for FancyShowCase's DismissListener (the library is not served): told when a coach mark
 * goes away. The id is the coach mark's id, null when it has none.
 */
public interface DismissListener {

    void onDismiss(String id);

    void onSkipped(String id);
}
