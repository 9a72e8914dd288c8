/*
 * Exposes a total count and a StreamInfo list as public fields, without accessors.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

public class PersonalLiveInfo {
    public int totalCount;
    public List<StreamInfo> list;
}
