/*
 * BaseBeanList of UserLike that also carries a separate topList of the same type. topList is not
 * derived from the base list's entries.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable directly, so it can be serialized as long as UserLike and the base class
 * fields can be too.
 */
public class UserLikeList extends BaseBeanList<UserLike> implements Serializable {

    private List<UserLike> topList;

    public List<UserLike> getTopList() {
        return topList;
    }

    public void setTopList(List<UserLike> topList) {
        this.topList = topList;
    }

}
