/*
 * Serializable row of the per-unit counts table: a name and three counts, all kept as strings.
 * ChildrenStatisticsXhAdapter shows the name and counts of every row except the first. It replaces
 * the first row's content with the column header.
 */
package com.zenbevia.work.task.statistics;

import java.io.Serializable;

public class ChindBean implements Serializable {
    private String name;
    private String taskcnt1;
    private String taskcnt2;
    private String taskcnt3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskcnt1() {
        return taskcnt1;
    }

    public void setTaskcnt1(String taskcnt1) {
        this.taskcnt1 = taskcnt1;
    }

    public String getTaskcnt2() {
        return taskcnt2;
    }

    public void setTaskcnt2(String taskcnt2) {
        this.taskcnt2 = taskcnt2;
    }

    public String getTaskcnt3() {
        return taskcnt3;
    }

    public void setTaskcnt3(String taskcnt3) {
        this.taskcnt3 = taskcnt3;
    }
}
