/*
 * Checks that negative values keep all 32 or 64 bits: -123 becomes FFFFFF85 as an int, and the
 * same value as a long keeps all sixteen hex digits.
 */
package com.pelvivel.ble_uart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {

	@Test
	public void negativeIntsKeepEveryBit() {
		assertEquals("11111111111111111111111111111110", NumberUtil.toFullBinaryString(-2));
		assertEquals("FFFFFF85", NumberUtil.toFullHexString(-123));
	}

	@Test
	public void negativeLongsKeepEveryBit() {
		assertEquals("1" + "0".repeat(63), NumberUtil.toFullBinaryString(Long.MIN_VALUE));
		assertEquals("FFFFFFFFFFFFFF85", NumberUtil.toFullHexString(-123L));
	}
}
