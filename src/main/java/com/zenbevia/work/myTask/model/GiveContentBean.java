/*
 * An empty Serializable type with no fields; its instances carry no data.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class GiveContentBean implements Serializable {

}
