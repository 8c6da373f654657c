/*
 * An empty serializable class with no fields or methods of its own.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;

public class SearchManageBean implements Serializable {

}
