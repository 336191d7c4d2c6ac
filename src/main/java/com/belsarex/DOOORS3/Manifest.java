/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.belsarex.DOOORS3;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE =
			"com.belsarex.DOOORS3.permission.C2D_MESSAGE";
	}
}
