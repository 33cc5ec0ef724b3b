/*
 * Computes the two-dimensional forward DCT of an 8x8 block. It applies the same 8-point transform
 * first to each row and then to each column of a private copy, so the caller's array is only read.
 * Each pass scales by 0.5, so the DC term ends up as one eighth of the block sum.
 */
package com.obmetra.www.obmetra.utils.dct;

public class FDCT implements DCT {

	
	/**
	 * 正向离散余弦变换
	 * @param ablk 8*8的二维数组
	 * @return double[][]	返回一个8*8的二维数组，该数据为fdct所输出的值。
	 */
	public static double[][] fDctTransform (double[][] ablk) {
		// Only the top-left 8x8 of ablk is read; a smaller array throws
		// ArrayIndexOutOfBoundsException.
		double[][] blk = new double[8][8];
		
		int i;
		for(i=0;i<8;i++){
			for(int j=0;j<8;j++){
		       blk[i][j]=ablk[i][j];
		    }
		}
		// FDCT
		for (i = 0; i <= 7; i++) {
			double in0 = blk[i][0];
			double in1 = blk[i][1];
			double in2 = blk[i][2];
			double in3 = blk[i][3];
			double in4 = blk[i][4];
			double in5 = blk[i][5];
			double in6 = blk[i][6];
			double in7 = blk[i][7];
			// The pair sums tmp0 to tmp3 feed the even outputs and the pair differences tmp12 to
			// tmp15 feed the odd ones. For example, a row of eight 1s makes every difference zero
			// and tmp10 equal to tmp11, so only blk[i][0] = 0.5*C4*8, about 2.828, is non-zero.
			double tmp0 = in0 + in7;
			double tmp1 = in1 + in6;
			double tmp2 = in2 + in5;
			double tmp3 = in3 + in4;
			
			double tmp10 = tmp0 + tmp3;
			double tmp11 = tmp1 + tmp2;
			double tmp12 = in0 - in7;
			double tmp13 = in1 - in6;
			double tmp14 = in2 - in5;
			double tmp15 = in3 - in4;
			double tmp16 = tmp0 - tmp3;
			double tmp17 = tmp1 - tmp2;
			blk[i][0] = 0.5 * (C4 * (tmp10 + tmp11));
			blk[i][1] = 0.5
					* ((C1 * tmp12) + (C3 * tmp13) + (C5 * tmp14) + (C7 * tmp15));
			blk[i][2] = 0.5 * ((C2 * tmp16) + (C6 * tmp17));
			blk[i][3] = 0.5
					* ((C3 * tmp12) - (C7 * tmp13) - (C1 * tmp14) - (C5 * tmp15));
			blk[i][4] = 0.5 * (C4 * (tmp10 - tmp11));
			blk[i][5] = 0.5
					* ((C5 * tmp12) - (C1 * tmp13) + (C7 * tmp14) + (C3 * tmp15));
			blk[i][6] = 0.5 * ((C6 * tmp16) - (C2 * tmp17));
			blk[i][7] = 0.5
					* ((C7 * tmp12) - (C5 * tmp13) + (C3 * tmp14) - (C1 * tmp15));

		}
		// The column pass reads the row results in place, so it must follow the row pass.
		// Continuing the all-ones example, column 0 holds eight values of 2.828, giving blk[0][0]
		// = 0.5*C4*8*2.828 = 8; the other columns are zero and stay zero.
		for (i = 0; i <= 7; i++) {
			double in0 = blk[0][i];
			double in1 = blk[1][i];
			double in2 = blk[2][i];
			double in3 = blk[3][i];
			double in4 = blk[4][i];
			double in5 = blk[5][i];
			double in6 = blk[6][i];
			double in7 = blk[7][i];
			double tmp0 = in0 + in7;
			double tmp1 = in1 + in6;
			double tmp2 = in2 + in5;
			double tmp3 = in3 + in4;

			double tmp10 = tmp0 + tmp3;
			double tmp11 = tmp1 + tmp2;
			double tmp12 = in0 - in7;
			double tmp13 = in1 - in6;
			double tmp14 = in2 - in5;
			double tmp15 = in3 - in4;
			double tmp16 = tmp0 - tmp3;
			double tmp17 = tmp1 - tmp2;
			blk[0][i] = 0.5 * (C4 * (tmp10 + tmp11));
			blk[1][i] = 0.5
					* ((C1 * tmp12) + (C3 * tmp13) + (C5 * tmp14) + (C7 * tmp15));
			blk[2][i] = 0.5 * ((C2 * tmp16) + (C6 * tmp17));
			blk[3][i] = 0.5
					* ((C3 * tmp12) - (C7 * tmp13) - (C1 * tmp14) - (C5 * tmp15));
			blk[4][i] = 0.5 * (C4 * (tmp10 - tmp11));
			blk[5][i] = 0.5
					* ((C5 * tmp12) - (C1 * tmp13) + (C7 * tmp14) + (C3 * tmp15));
			blk[6][i] = 0.5 * ((C6 * tmp16) - (C2 * tmp17));
			blk[7][i] = 0.5
					* ((C7 * tmp12) - (C5 * tmp13) + (C3 * tmp14) - (C1 * tmp15));
		}
		return blk;
	}
}
