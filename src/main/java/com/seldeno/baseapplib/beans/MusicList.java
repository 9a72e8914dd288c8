package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * 音乐列表
 */
public class MusicList  extends BaseBeanList<Music>{
}
