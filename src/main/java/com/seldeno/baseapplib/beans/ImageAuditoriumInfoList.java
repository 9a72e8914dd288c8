/*
 * Types BaseBeanList to ImageAuditoriumInfo elements, adding only a fixed serialization version
 * id.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * 在现场广场的页面中 图片信息父类
 */
public class ImageAuditoriumInfoList extends BaseBeanList<ImageAuditoriumInfo>{

    private static final long serialVersionUID = -3340124095086035453L;
}
