/*
 * An empty serializable model class with no fields or methods.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class TableData implements Serializable {

}
