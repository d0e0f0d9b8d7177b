package com.talnodex.cloudfarmer.bean;

/** One sow/piglet row of the farm profile editor; the row's inputs live in its views. */
public class Add {
}
