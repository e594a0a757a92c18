package com.valrato.StaySecure;

//Class that holds a pair of Strings
public class StringPair {
	
	// First string in pair
	private String first;
	// Second string in pair
    private String second;
 
    /**
     * Holds two independent strings, set through the setters. Null values are stored as given.
     */
    public StringPair(String first, String second)
    {
        this.setFirst(first);
        this.setSecond(second);
    }

    // Get first string in pair
	public String getFirst() {
		return first;
	}

	// Set first string in pair
	public void setFirst(String first) {
		this.first = first;
	}

	// Get second string in pair
	public String getSecond() {
		return second;
	}

	// Set second string in pair
	public void setSecond(String second) {
		this.second = second;
	}

}
