/*
 * Callback for scan outcomes: one error path and one decoded-result path with a Bundle.
 */
package com.seldeno.zpqrcodelib.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {

    void scanError(Exception e);

    void scanResult(Result rawResult, Bundle bundle);

}
