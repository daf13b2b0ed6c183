/*
 * Keeps the Context passed to its constructor and has no other members.
 */
package com.renvotia.applock100.utils;

import android.content.Context;

public class AlertMessages {
    Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }
}
