/*
 * Unpacks a device's capability bytes into a header byte, a type byte and up to eight ability
 * bytes. Each bit accessor picks one ability byte and indexes the bit array that BitUtil.toBits
 * makes from it.
 */
package com.taltalia.ubell.publico.entity;

import com.taltalia.core.util.BitUtil;
import com.taltalia.common.util.Logger;

import java.util.Arrays;

public class DeviceAbility {
	public byte typeByte;
	/**
	 * Always eight entries; entries the input does not reach stay 0.
	 */
	public byte[] abilityBytes = new byte[8];

	private byte headerByte;

	public DeviceAbility(String cid, byte[] bytes) {
		// Input of four bytes or fewer is rejected before anything is read, leaving the type byte
		// and every ability byte at 0.
		if (bytes == null || bytes.length <= 4) {
			Logger.error("format error");
			return;
		}

		try {
			headerByte = bytes[0];
			typeByte = bytes[1];
			// Bytes from index 2 onward fill the ability array, stopping at eight entries. A
			// 6-byte input fills entries 0 to 3; a 12-byte input uses bytes 2 to 9 and ignores the
			// last two.
			for (int i = 0; i < bytes.length - 2; i++) {
				if (i < abilityBytes.length)
					abilityBytes[i] = bytes[i + 2];
				else {
					break;
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}

		Logger.info("Ability: " + cid +
				" 1: " + Arrays.toString(BitUtil.toBits(abilityBytes[0])) +
				" 2: " + Arrays.toString(BitUtil.toBits(abilityBytes[1])) +
				" 3: " + Arrays.toString(BitUtil.toBits(abilityBytes[2])) +
				" 4: " + Arrays.toString(BitUtil.toBits(abilityBytes[3])) +
				" 5: " + Arrays.toString(BitUtil.toBits(abilityBytes[4])) +
				" 6: " + Arrays.toString(BitUtil.toBits(abilityBytes[5])) +
				" 7: " + Arrays.toString(BitUtil.toBits(abilityBytes[6])) +
				" 8: " + Arrays.toString(BitUtil.toBits(abilityBytes[7])));

	}

	/**
	 * Each of these accessors is true only when its chosen element of the BitUtil.toBits array for
	 * that ability byte equals 1.
	 */
	public boolean isAbilityBit00(){
		return BitUtil.toBits(abilityBytes[0])[0] == 1;
	}

	public boolean isAbilityBit10(){
		return BitUtil.toBits(abilityBytes[1])[0] == 1;
	}

	public boolean isAbilityBit11(){
		return BitUtil.toBits(abilityBytes[1])[1] == 1;
	}

	public boolean isAbilityBit12(){
		return BitUtil.toBits(abilityBytes[1])[2] == 1;
	}

	public boolean isAbilityBit17(){
		return BitUtil.toBits(abilityBytes[1])[7] == 1;
	}

	public boolean isAbilityBit20() {
		return BitUtil.toBits(abilityBytes[2])[0] == 1;
	}

	public boolean isAbilityBit21() {
		return BitUtil.toBits(abilityBytes[2])[1] == 1;
	}

	public boolean isAbilityBit23(){
		return BitUtil.toBits(abilityBytes[2])[3] ==1;
	}

	public boolean isAbilityBit24(){
		return BitUtil.toBits(abilityBytes[2])[4] == 1;
	}

	public boolean isAbilityBit25(){
		return BitUtil.toBits(abilityBytes[2])[5] == 1;
	}

	public boolean isAbilityBit30() {
		return BitUtil.toBits(abilityBytes[3])[0] == 1;
	}

	public boolean isAbilityBit33(){
		return BitUtil.toBits(abilityBytes[3])[3]==1;
	}

	public boolean isAbilityBit56(){
		return BitUtil.toBits(abilityBytes[5])[6]==1;
	}
}
