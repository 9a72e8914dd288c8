package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:文章信息
 */
public class ArticleList extends BaseBeanList< Article > {
}
