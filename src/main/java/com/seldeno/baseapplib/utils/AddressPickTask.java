/*
 * Supplies province, city and county data to the shared linkage picker base class. load parses a
 * bundled JSON array into Province objects that hold their City lists, and each City holds its
 * County list; the seconds and thirds hooks just return those nested lists. nameOf gives the text
 * shown at every level, and onSelected forwards the final choice to the Callback. The public
 * setters only copy options into fields inherited from the base class.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.util.Log;

import com.seldeno.baseapplib.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * 省市县选择：后台读出行政区数据（res/raw/china_area.json，来自 npm 包 china-area-data 5.0.1，MIT），
 * 再弹出三级联动的滚轮。execute 的参数依次为上次选中的省、市、县名，滚轮先停在那里。
 * 数据读不出来时回调 onAddressInitFailed。
 */
public class AddressPickTask extends LinkagePickTask<Province, City, County, AddressPickTask.Callback> {

    private static final String TAG = "AddressPickTask";


    public AddressPickTask(Activity activity) {
        super(activity);
    }

    /**
     * Maps to the inherited hideFirst flag.
     */
    public void setHideProvince(boolean hideProvince) {
        this.hideFirst = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideThird = hideCounty;
    }

    /** 选择框在屏幕上的位置，默认在底部 */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    List<Province> load() {
        List<Province> data = new ArrayList<>();
        try {
            // [[省编号, 省名, [[市编号, 市名, [[县编号, 县名], ...]], ...]], ...]
            JSONArray provinces = new JSONArray(readRaw(R.raw.china_area));
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray p = provinces.getJSONArray(i);
                // Each entry is read by position: index 0 is the code, 1 the name and 2 the child
                // array. A missing index or a wrong type throws JSONException, which the catch
                // below handles.
                Province province = new Province(p.getString(0), p.getString(1));
                JSONArray cities = p.getJSONArray(2);
                for (int j = 0; j < cities.length(); j++) {
                    JSONArray c = cities.getJSONArray(j);
                    City city = new City(c.getString(0), c.getString(1));
                    // Each child records its parent's id, so a picked city or county can be traced
                    // back up the tree.
                    city.setProvinceId(province.getAreaId());
                    JSONArray counties = c.getJSONArray(2);
                    for (int k = 0; k < counties.length(); k++) {
                        JSONArray t = counties.getJSONArray(k);
                        County county = new County(t.getString(0), t.getString(1));
                        county.setCityId(city.getAreaId());
                        city.getCounties().add(county);
                    }
                    province.getCities().add(city);
                }
                data.add(province);
            }
        } catch (Exception e) {
            Log.e(TAG, "read area data error: " + e);
            // Clearing drops any provinces parsed before the failure, so a bad file gives an empty
            // list rather than a partial tree.
            data.clear();
        }
        return data;
    }

    @Override
    List<City> seconds(Province province) {
        return province.getCities();
    }

    @Override
    List<County> thirds(City city) {
        return city.getCounties();
    }

    @Override
    String nameOf(Object area) {
        // The cast is to the common Area supertype, so this one method names provinces, cities and
        // counties alike.
        return ((Area) area).getAreaName();
    }

    @Override
    void onSelected(Province province, City city, County county) {
        callback.onAddressPicked(province, city, county);
    }

    private String readRaw(int resId) throws IOException {
        // The stream is read in 8 KB chunks and decoded as UTF-8 only after all bytes are
        // collected, so a multibyte character split across two chunks still decodes correctly.
        // finally closes the stream even when a read throws.
        InputStream in = activity.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface Callback extends InitCallback {
        void onAddressInitFailed();

        /** 不显示县一级时 county 为 null */
        void onAddressPicked(Province province, City city, County county);
    }
}
