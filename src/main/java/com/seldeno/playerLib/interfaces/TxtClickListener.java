/*
 * Callback reporting only the position of a clicked text item.
 */
package com.seldeno.playerLib.interfaces;

public interface TxtClickListener {
    void onTxtClick(int position);
}
