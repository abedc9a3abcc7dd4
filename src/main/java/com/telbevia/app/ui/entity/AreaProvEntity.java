/*
 * Province node for a picker, whose getPickerViewText returns the province name. Each CityBean
 * holds a city name and its areas as plain strings, giving a three-level province, city and area
 * list.
 */
package com.telbevia.app.ui.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AreaProvEntity implements IPickerViewData {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * CityBean does not implement IPickerViewData, so it supplies no picker text of its own.
     */
    public static class CityBean {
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
}
