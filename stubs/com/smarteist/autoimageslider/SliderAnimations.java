// Stand-in for the auto image slider library (not served): the page transformation the app names.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this value exists here, unlike the library's enum, which has many transformations.
     */
    CUBEINROTATIONTRANSFORMATION
}
