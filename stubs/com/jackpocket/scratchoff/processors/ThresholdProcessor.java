// Stand-in for the Scratchoff library (not served): the listener for the share scratched away.
package com.jackpocket.scratchoff.processors;

public class ThresholdProcessor {

    public interface ScratchValueChangedListener {
        /** percent: 0 to 1 for 0 to 100% of the cover cleared. */
        void onScratchPercentChanged(double percent);
    }
}
