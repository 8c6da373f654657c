package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalBean implements Serializable {
    private List<String> cityName = new ArrayList<>();
    private String comName;
    private String id;
    private List<String> provinceName = new ArrayList<>();

    public List<String> getCityName() {
        return cityName;
    }

    public String getComName() {
        return comName;
    }

    public String getId() {
        return id;
    }

    public List<String> getProvinceName() {
        return provinceName;
    }
}
