/*
 * Derives a 16-digit activation code and a separate 16-digit license number from the local
 * Bluetooth address and NegarApp.progCode. Both paths turn the hex address into a 15-digit decimal
 * string and the program code into 8 digits. They interleave chosen digits of each and replace
 * every digit through a lookup table. getActivationCode returns its result in four-digit groups,
 * while verify compares its own number against four parts the user typed and keeps that number for
 * later calls.
 */
package unnamed;

import app.NegarApp;

import javax.bluetooth.LocalDevice;

public final class ActivationKey {

	/**
	 * Shared instance created lazily by getInstance; the public constructor still allows separate
	 * instances, each with its own stored numbers.
	 */
	private static ActivationKey instance = null;
	private long progCode;
	private long serialNumber = 0;
	/**
	 * Zero means not yet computed; verify builds it on first use and reuses it while it stays
	 * positive.
	 */
	private long licenseNumber = 0;

	public ActivationKey() {
		progCode = NegarApp.progCode;
	}

	public static ActivationKey getInstance() {
		if (instance == null) {
			instance = new ActivationKey();
		}
		return instance;
	}

	// Reads the string as hexadecimal digits; characters below 'a' count from '0'
	private static long parseHex(StringBuffer hex) {
		// Example: "00A1" lowercases to "00a1", giving digits 0, 0, 10, 1 and the value 10*16+1 =
		// 161. A Bluetooth address has 12 hex digits, so the result fits in 48 bits.
		StringBuffer lowerCaseHex = new StringBuffer(hex.toString().toLowerCase());
		long value = 0;
		for (int i = 0; i < lowerCaseHex.length(); i++) {
			char digit = lowerCaseHex.charAt(i);
			int intValue;
			if (digit >= 'a') {
				intValue = digit - 'a' + 10;
			}
			else {
				intValue = digit - '0';
			}
			// Shift one hex place
			value <<= 4;
			// Add the value of the current digit
			value += intValue;
		}
		return value;
	}

	public StringBuffer getActivationCode() {
		String btAddress = getDeviceAddress();
		long bigDecimal = parseHex(new StringBuffer(btAddress));

		StringBuffer manualKeyBuffer = new StringBuffer(String.valueOf(bigDecimal));
		// Pads to 15 digits so the fixed positions read below always exist; a 48-bit value has at
		// most 15 decimal digits.
		for (int i = manualKeyBuffer.length(); i < 15; i++) {
			manualKeyBuffer = manualKeyBuffer.insert(0, '0');
		}

		// Re-read on each call, so a change to NegarApp.progCode after construction is picked up.
		progCode = NegarApp.progCode;
		// Codes longer than 8 digits are not cut; only their first 8 characters are used below.
		String progCodeStr = String.valueOf(progCode);
		// Prepend zeroes to make the string 8 characters in length
		while (progCodeStr.length() < 8) {
			progCodeStr = '0' + progCodeStr;
		}
		String manualKey = manualKeyBuffer.toString();

		// Takes address digits and program-code digits in a fixed order, plus a literal 0 in the
		// fifth place, to make exactly 16 characters; verify uses a different order.
		StringBuffer outputBuffer = new StringBuffer(16);
		outputBuffer.append((progCodeStr.charAt(3)));
		outputBuffer.append(manualKey.charAt(5));
		outputBuffer.append(manualKey.charAt(7));
		outputBuffer.append(progCodeStr.charAt(5));
		outputBuffer.append('0');
		outputBuffer.append(manualKey.charAt(12));
		outputBuffer.append(progCodeStr.charAt(7));
		outputBuffer.append(manualKey.charAt(10));
		outputBuffer.append(progCodeStr.charAt(6));
		outputBuffer.append(progCodeStr.charAt(0));
		outputBuffer.append(progCodeStr.charAt(1));
		outputBuffer.append(manualKey.charAt(9));
		outputBuffer.append(manualKey.charAt(14));
		outputBuffer.append(manualKey.charAt(3));
		outputBuffer.append(progCodeStr.charAt(2));
		outputBuffer.append(progCodeStr.charAt(4));

		// Each digit is replaced by the entry at its own index, so digit 0 becomes 2 and digit 9
		// becomes 8.
		byte[] digitMap = new byte[] {2, 7, 5, 3, 9, 1, 0, 4, 6, 8};

		int digitVal;
		// Reset so repeated calls do not build on an earlier code; 16 decimal digits stay below
		// Long.MAX_VALUE.
		serialNumber = 0;
		for (int i = 0; i < outputBuffer.length(); i++) {
			digitVal = outputBuffer.charAt(i) - '0';
			serialNumber = 10 * serialNumber + digitMap[digitVal];
		}

		// A leading mapped 0 shortens the decimal string, which formatKey pads back to 16 digits.
		return formatKey(new StringBuffer(String.valueOf(serialNumber)).toString());
	}

	private StringBuffer formatKey(String sum) {
		StringBuffer sumBuffer = new StringBuffer(sum);
		for (int i = sumBuffer.length(); i < 16; i++) {
			sumBuffer = sumBuffer.insert(0, '0');
		}
		StringBuffer activationCode;
		// Group by 4 digits:
		activationCode = new StringBuffer(groupDigits(sumBuffer.toString()));
		return activationCode;
	}

	/**
	 * Emits the last four characters first, so groups come out right to left: "1234567890123456"
	 * becomes "3456 - 9012 - 5678 - 1234".
	 */
	private String groupDigits(String str) {
		if (str.length() <= 4) {
			return str;
		}
		return str.substring(str.length() - 4) + " - " + groupDigits(str.substring(0, str.length() - 4));
	}

	/**
	 * Returns true only when all four typed parts equal the four-digit slices of the 16-digit
	 * license number, read left to right.
	 */
	public boolean verify(DigitFormatter fields) {
		StringBuffer manualKeyBuffer;
		String manualKey;
		if (licenseNumber > 0) {
			manualKeyBuffer = new StringBuffer(String.valueOf(licenseNumber));
		} else {
			String btAddress = getDeviceAddress();
			long bigDecimal = parseHex(new StringBuffer(btAddress));

			manualKeyBuffer = new StringBuffer(String.valueOf(bigDecimal));
			for (int i = manualKeyBuffer.length(); i < 15; i++) {
				manualKeyBuffer = manualKeyBuffer.insert(0, '0');
			}
			progCode = NegarApp.progCode;
			String progCodeStr = String.valueOf(progCode);
			while (progCodeStr.length() < 8) {
				progCodeStr = '0' + progCodeStr;
			}
			manualKey = manualKeyBuffer.toString();

			// Different digit order and digit table from getActivationCode, so the license number
			// differs from the activation code.
			StringBuffer outputBuffer = new StringBuffer(16);
			outputBuffer.append(manualKey.charAt(5));
			outputBuffer.append(progCodeStr.charAt(7));
			outputBuffer.append('0');
			outputBuffer.append(progCodeStr.charAt(4));
			outputBuffer.append(progCodeStr.charAt(3));
			outputBuffer.append(manualKey.charAt(12));
			outputBuffer.append(manualKey.charAt(14));
			outputBuffer.append(progCodeStr.charAt(0));
			outputBuffer.append(progCodeStr.charAt(1));
			outputBuffer.append(manualKey.charAt(9));
			outputBuffer.append(manualKey.charAt(3));
			outputBuffer.append(manualKey.charAt(10));
			outputBuffer.append(progCodeStr.charAt(6));
			outputBuffer.append(progCodeStr.charAt(2));
			outputBuffer.append(manualKey.charAt(7));
			outputBuffer.append(progCodeStr.charAt(5));

			byte[] digitMap = new byte[] {6, 3, 7, 9, 5, 1, 8, 4, 0, 2};

			int digitVal;
			for (int i = 0; i < outputBuffer.length(); i++) {
				digitVal = outputBuffer.charAt(i) - '0';
				licenseNumber = 10 * licenseNumber + digitMap[digitVal];
			}
			manualKeyBuffer = new StringBuffer(String.valueOf(licenseNumber));
		}
		String manualKeyString = manualKeyBuffer.toString();
		// Padding keeps the four slices aligned when the number has leading zeros; Integer.valueOf
		// then drops those zeros, so a slice "0042" matches 42.
		while (manualKeyString.length() < 16) {
			manualKeyString = '0' + manualKeyString;
		}

		if (fields.index != Integer.valueOf(manualKeyString.substring(0, 0 + 4)).intValue()) {
			return false;
		}
		if (fields.firstPart != Integer.valueOf(manualKeyString.substring(4, 4 + 4)).intValue()) {
			return false;
		}
		if (fields.secondPart != Integer.valueOf(manualKeyString.substring(8, 8 + 4)).intValue()) {
			return false;
		}
		if (fields.thirdPart != Integer.valueOf(manualKeyString.substring(12)).intValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null, after printing the stack trace, when the local device or its address cannot be
	 * read.
	 */
	public static String getDeviceAddress() {
		String address = null;
		try {
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			address = localDevice.getBluetoothAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

}
