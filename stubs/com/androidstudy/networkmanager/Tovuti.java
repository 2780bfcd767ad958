// Stand-in for the Tovuti network monitor (not served): the app starts no monitoring, so stop()
// has nothing to end.
package com.androidstudy.networkmanager;

import android.content.Context;

public class Tovuti {

    private Tovuti() {
    }

    public static Tovuti from(Context context) {
        return new Tovuti();
    }

    public void stop() {
    }
}
