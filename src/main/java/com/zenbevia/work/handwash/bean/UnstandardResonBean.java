/*
 * An empty Serializable type with no fields, so its instances carry no data.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;

public class UnstandardResonBean implements Serializable {

}
