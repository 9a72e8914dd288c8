/*
 * Request that carries a list of user ids, set by the constructor.
 */
package com.seldeno.baseapplib.postEntityParams;

import java.util.List;

public class MaskInfoParam {
    public MaskInfoParam(List<String> userIds) {
        this.userIds = userIds;
    }

    private List<String> userIds;
}
