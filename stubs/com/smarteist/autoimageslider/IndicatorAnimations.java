// Stand-in for the auto image slider library (not served): the indicator animation the app names.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    /**
     * The library's enum has more values; only SLIDE is kept.
     */
    SLIDE
}
