/*
 * Turns a menu action id into a newly built camera filter for the given resources. Each call makes
 * a new instance, and an id it doesn't recognise gets a pass-through NoFilter. Two ids also
 * configure the filter after building it.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;

import com.seldeno.baseapplib.R;

public class FilterFactory {

    /**
     * Compares the id against each menu entry in turn and builds the matching filter with the same
     * Resources. Callers get a new object every time, so any filter they held before is not reused
     * by this method.
     */
    public static AFilter getFilter(Resources resources, int actionId) {
        AFilter filter;

        if (actionId == R.id.menu_camera_default) {
            filter = new NoFilter(resources);

        } else if (actionId == R.id.menu_camera_beauty) {
            filter = new BeautyFilter(resources);

        } else if (actionId == R.id.menu_camera_gray) {
            filter = new GrayFilter(resources);

        } else if (actionId == R.id.menu_camera_binary) {
            filter = new BinaryFilter(resources);

        } else if (actionId == R.id.menu_camera_cool) {
            filter = new CoolFilter(resources);

        } else if (actionId == R.id.menu_camera_warm) {
            filter = new WarmFilter(resources);

        } else if (actionId == R.id.menu_camera_huaijiu) {
            filter = new WarmFilter(resources);
            filter.setFlag(2);

        } else if (actionId == R.id.menu_camera_negative) {
            filter = new NegativeFilter(resources);

        } else if (actionId == R.id.menu_camera_blur) {
            filter = new BlurFilter(resources);

        } else if (actionId == R.id.menu_camera_mosaic) {
            filter = new MosaicFilter(resources);

        } else if (actionId == R.id.menu_camera_emboss) {
            filter = new EmbossFilter(resources);

        } else if (actionId == R.id.menu_camera_mag) {
            filter = new MagFilter(resources);

        } else if (actionId == R.id.menu_camera_mirror) {
            filter = new MirrorFilter(resources);

        } else if (actionId == R.id.menu_camera_fisheye) {
            filter = new FishEyeFilter(resources);

        } else if (actionId == R.id.menu_camera_anim) {
            // The animation filter needs its source set after construction: it is pointed at a zip
            // inside the assets folder before being returned.
            filter = new ZipPkmAnimationFilter(resources);
            ((ZipPkmAnimationFilter) filter).setAnimation("assets/etczip/dragon.zip");

        } else if (actionId == R.id.menu_camera_point) {// 绘制点
            filter = new DrawPointFilter(resources);
        } else if (actionId == R.id.menu_camera_landmark) {// 绘制人脸关键点
            filter = new LandmarkFilter(resources);
        } else if (actionId == R.id.menu_camera_big_eye) {//大眼效果
            filter = new BigEyeFilter(resources);
        } else if (actionId == R.id.menu_camera_small_eye) {//小眼效果
            filter = new SmallEyeFilter(resources);
        } else if (actionId == R.id.menu_camera_fire_eye) {//火眼金睛
            filter = new FireEyeFilter(resources);
        } else if (actionId == R.id.menu_camera_black_eye) {//大眼圈
            filter = new BlackEyeFilter(resources);
        } else if (actionId == R.id.menu_camera_flush) {//鲜艳
            filter = new FlushFilter(resources);
        } else if (actionId == R.id.menu_camera_fat_face) {//胖子变形
            filter = new FatFaceFilter(resources);
        } else if (actionId == R.id.menu_camera_rainbow) {//彩虹
            filter = new RainbowFilter(resources);
        } else if (actionId == R.id.menu_camera_old_pic) {//老照片
            filter = new OldPicFilter(resources);
        } else if (actionId == R.id.menu_camera_crayon) {//蜡笔
            filter = new CrayonFilter(resources);
        } else if (actionId == R.id.menu_camera_ghost) {//灵魂出窍
            filter = new GhostFilter(resources);
        } else {
            filter = new NoFilter(resources);
        }

        return filter;
    }
}
