/*
 * Wraps a list of ContactUser entries in a single object so they can be sent as one body.
 */
package com.seldeno.baseapplib.postEntityParams;

import com.seldeno.baseapplib.beans.ContactUser;

import java.util.List;

public class PostContactParam {
    public List<ContactUser> getList() {
        return list;
    }

    public void setList(List<ContactUser> list) {
        this.list = list;
    }

    private List<ContactUser> list;
}
