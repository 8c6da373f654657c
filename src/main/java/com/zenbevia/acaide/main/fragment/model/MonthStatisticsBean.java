/*
 * Serializable type declaring no fields or methods of its own.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class MonthStatisticsBean implements Serializable {

}
