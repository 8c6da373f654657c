/*
 * Holds a set of int settings and flags, a boxed supplyDataTimeRange and a reformUserRoles list,
 * each read and written through a plain getter and setter with no checks. Only the implicit
 * no-argument constructor exists, so every int starts at 0, while supplyDataTimeRange and
 * reformUserRoles start null.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.List;

public class SettingsBean implements Serializable {
    /**
     * Six separate ints rather than an array, each with its own accessor pair, so adding a seventh
     * state needs a new field and new accessors.
     */
    private   int superState1,superState2,superState3,superState4,superState5,superState6;
    /**
     * Both start at 0 like the other ints here, so an unset value cannot be told apart from 0.
     */
    private   int directorConform,showPolish;

    public int getDefaultReformDay() {
        return defaultReformDay;
    }

    public void setDefaultReformDay(int defaultReformDay) {
        this.defaultReformDay = defaultReformDay;
    }

    /**
     * Any int, including 0 or a negative number, is stored as given. Nothing here turns it into a
     * date.
     */
    private int defaultReformDay;

    public int getSuperState2() {
        return superState2;
    }

    public void setSuperState2(int superState2) {
        this.superState2 = superState2;
    }

    public int getSuperState3() {
        return superState3;
    }

    public void setSuperState3(int superState3) {
        this.superState3 = superState3;
    }

    public int getSuperState4() {
        return superState4;
    }

    public void setSuperState4(int superState4) {
        this.superState4 = superState4;
    }

    public int getSuperState5() {
        return superState5;
    }

    public void setSuperState5(int superState5) {
        this.superState5 = superState5;
    }

    public int getSuperState6() {
        return superState6;
    }

    public void setSuperState6(int superState6) {
        this.superState6 = superState6;
    }

    public int getShowCheckContentPdca() {
        return showCheckContentPdca;
    }

    public void setShowCheckContentPdca(int showCheckContentPdca) {
        this.showCheckContentPdca = showCheckContentPdca;
    }

    public int getShowCheckContentCheck() {
        return showCheckContentCheck;
    }

    public void setShowCheckContentCheck(int showCheckContentCheck) {
        this.showCheckContentCheck = showCheckContentCheck;
    }

    public int getShowCheckContentHand() {
        return showCheckContentHand;
    }

    public void setShowCheckContentHand(int showCheckContentHand) {
        this.showCheckContentHand = showCheckContentHand;
    }

    /**
     * Three independent ints that start at 0; setting one leaves the other two unchanged.
     */
    private   int  showCheckContentPdca,showCheckContentCheck,showCheckContentHand;

    public int getSuperState1() {
        return superState1;
    }

    public void setSuperState1(int superState1) {
        this.superState1 = superState1;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * A plain int with no lower bound, so negative counts are stored too.
     */
    private  int remainCount;
    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    private int show;
    public int getShowOtherJob() {
        return showOtherJob;
    }

    public void setShowOtherJob(int showOtherJob) {
        this.showOtherJob = showOtherJob;
    }

    private int showOtherJob;
    /**
     * Boxed and null until set, so unboxing it into an int before setSupplyDataTimeRange runs
     * throws a NullPointerException.
     */
    private Integer supplyDataTimeRange;

    public Integer getSupplyDataTimeRange() {
        return supplyDataTimeRange;
    }

    public void setSupplyDataTimeRange(Integer supplyDataTimeRange) {
        this.supplyDataTimeRange = supplyDataTimeRange;
    }

    public List<Integer> getReformUserRoles() {
        return reformUserRoles;
    }

    public void setReformUserRoles(List<Integer> reformUserRoles) {
        this.reformUserRoles = reformUserRoles;
    }

    /**
     * Starts null. The getter returns the held list and the setter stores the caller's reference,
     * so no copy is made either way.
     */
    private List<Integer> reformUserRoles;

    public int getDirectorConform() {
        return directorConform;
    }

    public void setDirectorConform(int directorConform) {
        this.directorConform = directorConform;
    }

    public int getShowPolish() {
        return showPolish;
    }

    public void setShowPolish(int showPolish) {
        this.showPolish = showPolish;
    }


}
