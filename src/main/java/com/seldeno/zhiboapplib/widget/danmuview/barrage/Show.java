/*
 * Sends the barrage gathered in Builder's static fields through DanMu.build.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage;

public class Show {
    public static void show() {
        DanMu.build();
    }
}
