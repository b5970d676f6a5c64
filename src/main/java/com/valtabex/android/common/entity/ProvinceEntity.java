package com.valtabex.android.common.entity;

import java.util.List;

/**
 * 省份：名称与城市列表（province.json）
 */
public class ProvinceEntity {
    private String name;
    private List<CityEntity> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityEntity> getCity() {
        return city;
    }

    public void setCity(List<CityEntity> city) {
        this.city = city;
    }
}
