/*
 * Mutable pair of two strings with plain getters and setters; it defines no equality or hashing.
 */
package app.report;

public class StringPair {

	public String first;

	public String second;

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setFirst(String first) {
		this.first = first;
	}
}
