package me.toptas.fancyshowcase;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Stand-in for FancyShowCase's FancyShowCaseQueue (the library is not served): shows its coach
 * marks one after another, the next one when the one before is dismissed.
 */
public class FancyShowCaseQueue {

    private final Queue<FancyShowCaseView> pending = new LinkedList<>();
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        pending.add(view);
        return this;
    }

    public void show() {
        FancyShowCaseView next = pending.poll();
        if (next == null) {
            return;
        }
        current = next;
        next.queueListener = new DismissListener() {
            @Override
            public void onDismiss(String id) {
                show();
            }

            @Override
            public void onSkipped(String id) {
                show();
            }
        };
        next.show();
    }

    /**
     * The coach mark shown last (it stays the current one after it is dismissed), or null before
     * {@link #show()}.
     */
    public FancyShowCaseView getCurrent() {
        return current;
    }
}
