/*
 * Empty Serializable type with no fields or methods.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class SpinnerBean implements Serializable {

}
