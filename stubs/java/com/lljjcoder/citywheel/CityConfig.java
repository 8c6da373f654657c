// Stand-in for the city picker's CityConfig: which columns show and what is preselected.
package com.lljjcoder.citywheel;

public class CityConfig {
    /** PRO_CITY_DIS shows all three columns; CITY_DIS fixes the province, DIS also the city. */
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS, CITY_DIS, DIS
    }

    private final Builder b;

    private CityConfig(Builder b) {
        this.b = b;
    }

    public WheelType getWheelType() {
        return b.wheelType;
    }

    public String getDefaultProvinceName() {
        return b.province;
    }

    public String getDefaultCityName() {
        return b.city;
    }

    public String getDefaultDistrict() {
        return b.district;
    }

    public static class Builder {
        private WheelType wheelType = WheelType.PRO_CITY_DIS;
        private String province;
        private String city;
        private String district;

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** Accepted for compatibility; the columns do not wrap around. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        /** Accepted for compatibility; the built-in list has no Hong Kong, Macao or Taiwan entries. */
        public Builder setShowGAT(boolean showGAT) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
