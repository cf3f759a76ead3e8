/*
 * Declares twelve int constants naming attribute entries, with distinct values in ascending order.
 */
package com.nornenix;

/**
 * Most names pair an ID with an Option entry on consecutive values, such as npstateID 2130903057
 * and npstateOption 2130903058.
 */
public final class AttrResources {
	public static final int NPRDservicePackage = 2130903042;
	public static final int NPRDserviceType = 2130903043;
	public static final int np_paymentid = 2130903049;
	public static final int np_paymentmode = 2130903050;
	public static final int np_statusID = 2130903051;
	public static final int np_statusOption = 2130903052;
	public static final int np_statusttID = 2130903053;
	public static final int np_statusttOption = 2130903054;
	public static final int npkyctypeid = 2130903055;
	public static final int npkyctypeoption = 2130903056;
	public static final int npstateID = 2130903057;
	public static final int npstateOption = 2130903058;
}
