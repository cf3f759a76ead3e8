package com.nornenix.common;

/**
 * The recharge a module screen works on; MainActivity only holds it.
 */
public class RechargeInfo {
}
