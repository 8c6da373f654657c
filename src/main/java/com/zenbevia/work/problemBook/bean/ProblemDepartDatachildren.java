package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class ProblemDepartDatachildren implements Serializable {
    private boolean open;

    public void setOpen(boolean open) {
        this.open = open;
    }
}
