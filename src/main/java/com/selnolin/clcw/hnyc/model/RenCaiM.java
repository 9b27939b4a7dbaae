/*
 * Declares an outer class with an empty nested Data type; neither holds any field or method.
 */
package com.selnolin.clcw.hnyc.model;

public class RenCaiM {
	public static class Data {
	}
}
