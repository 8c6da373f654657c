package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class EchartBean implements Serializable {

}
