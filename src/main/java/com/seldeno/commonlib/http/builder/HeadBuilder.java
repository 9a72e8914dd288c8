/*
 * GET-style builder whose build issues a HEAD request instead.
 */
package com.seldeno.commonlib.http.builder;

import com.seldeno.commonlib.http.request.OtherRequest;
import com.seldeno.commonlib.http.request.RequestCall;

public class HeadBuilder extends GetBuilder {


    @Override
    public RequestCall build() {
        // Reuses the url, tag, params, headers and id collected by GetBuilder.
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
