/*
 * Treats null and empty lists alike as empty.
 */
package com.seldeno.playerLib.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> data) {
        return data == null || data.isEmpty();
    }

}
