package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:我的收藏
 */
public class FavoredObjectList extends BaseBeanList< FavoredObject > {
}
