/*
 * An empty serializable model class that declares no fields or methods.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class TaskManagementBean implements Serializable {

}
