/*
 * A named tree node linked to its parent by uuid that also lists its child nodes.
 */
package cn.addapp.pickers.entity;

import java.util.List;

public interface ILevel {
    String getParentUuid();

    void setParentUuid(String parentUuid);

    String getSelfUuid();

    String getSelfName();

    List<ILevel> getChildListData();
}
