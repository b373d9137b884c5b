// Stand-in for the Testin crash-report SDK, which is not rebuilt for this project: it reports nothing.
package com.testin.agent;

import android.content.Context;

public final class TestinAgent {
    private TestinAgent() {
    }

    /** Would start crash reporting; this stand-in does nothing. */
    public static void init(Context context, String appKey, String channel) {
    }
}
