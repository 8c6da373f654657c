/*
 * An empty serializable model class; it declares no fields or methods.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class TaskManagerDataBean implements Serializable {

}
