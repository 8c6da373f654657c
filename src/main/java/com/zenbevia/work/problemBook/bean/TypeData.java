package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class TypeData implements Serializable {

}
