/*
 * Paged list of StreamInfo built on BaseBeanList, plus an int online count and a helper that
 * builds fixed sample entries.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;
import com.seldeno.baseapplib.common.cons.TestCons;

import java.util.ArrayList;
import java.util.List;

public class StreamList extends BaseBeanList<StreamInfo> {
    private int onlineCount;

    /**
     * Builds a new two-item list on each call. Both items reuse TestCons.PALYURLS[3], so that
     * array needs at least four entries or this throws ArrayIndexOutOfBoundsException. Only the
     * titles differ.
     */
    public List<StreamInfo> getTestData(){
        List<StreamInfo> cs = new ArrayList<StreamInfo>();
        cs.add(new StreamInfo(TestCons.PALYURLS[3],"Test One Streaming"));
        cs.add(new StreamInfo(TestCons.PALYURLS[3],"Test Two Streaming"));
        return cs;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }


}
