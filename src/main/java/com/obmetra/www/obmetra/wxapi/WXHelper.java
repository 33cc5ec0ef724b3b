/*
 * Declares an empty public class in this package with no members.
 */
package com.obmetra.www.obmetra.wxapi;

public class WXHelper {
}
