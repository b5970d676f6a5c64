package com.valtabex.android.common.entity;

import java.util.List;

/**
 * 城市：名称与区县列表
 */
public class CityEntity {
    private String name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArea() {
        return area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }
}
