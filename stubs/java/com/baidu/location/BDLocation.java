// Stand-in for the Baidu location SDK's BDLocation. This host has no Baidu location service, so
// the area code is empty.
package com.baidu.location;

public class BDLocation {
    private String adCode = "";

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
