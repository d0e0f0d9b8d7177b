package com.talnodex.cloudfarmer.bean;

/** One sow/piglet row of the farm profile editor, with the two values typed into it. */
public class Add {
	public String child1;
	public String child2;
}
