/*
 * An empty Serializable class with no fields or methods.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class DepartmentVo implements Serializable {

}
