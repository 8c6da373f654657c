/*
 * An empty serializable class with no fields or methods.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class EntryinfoHis implements Serializable {

}
