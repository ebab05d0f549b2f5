// Stand-in for the maker's general-purpose id library (com.lanbelor.generalpurpose.utils.id):
// new patient ids (008 takes them as the regional ids of new link groups) built from a pattern
// "KIND,PREFIX,COUNTER DIGITS,LENGTH", e.g. "HEXTIME,REG.,2,15": the prefix, then the current time
// in milliseconds as upper-case hexadecimal and a counter of the given digits, the number part
// cut on the left so that the whole id has at most LENGTH characters.
package com.lanbelor.generalpurpose.utils.id;

public final class Hl7PatIDCreator {

	private static final Hl7PatIDCreator INSTANCE = new Hl7PatIDCreator();

	private long lastTime;
	private int counter;

	public static Hl7PatIDCreator instance() {
		return INSTANCE;
	}

	public synchronized String createNewPatID(String pattern) {
		String[] parts = pattern.split(",");
		if (parts.length != 4 || !"HEXTIME".equals(parts[0].trim()))
			throw new IllegalArgumentException("Unsupported patient id pattern: " + pattern);
		String prefix = parts[1].trim();
		int digits = Integer.parseInt(parts[2].trim());
		int length = Integer.parseInt(parts[3].trim());
		int modulo = (int) Math.pow(10, digits);
		long now = System.currentTimeMillis();
		if (now <= lastTime) {
			counter++;
			if (counter >= modulo) {
				// counter used up within this millisecond: go on with the next one
				lastTime++;
				counter = 0;
			}
			now = lastTime;
		} else {
			counter = 0;
		}
		lastTime = now;
		String number = Long.toHexString(now).toUpperCase() + String.format("%0" + digits + "d", counter);
		int room = length - prefix.length();
		if (room > 0 && number.length() > room)
			number = number.substring(number.length() - room);
		return prefix + number;
	}
}
