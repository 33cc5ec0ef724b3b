/*
 * Shares the cosine constants of the 8-point transform with implementing classes such as FDCT,
 * which use them unqualified.
 */
package com.obmetra.www.obmetra.utils.dct;

public interface DCT {
	/**
	 * 常量求解公式：
	 * ci = cos( i*PI /16)
	 */
	double C1 = 0.980785280;
	double C2 = 0.923879532;
	double C3 = 0.831469612;
	double C4 = 0.707106781;
	double C5 = 0.555570233;
	double C6 = 0.382683432;
	double C7 = 0.195090322;
}
