/*
 * Holds one permission name as a string constant for shared use.
 */
package com.zenbevia.gk;

public final class Manifest {
	public static final class permission {
		public static final String acaide = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.deya.acaide";
	}
}
