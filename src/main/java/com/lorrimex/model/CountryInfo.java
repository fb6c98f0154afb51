/*
 * Holds a country's name, code and dial code as strings; all three stay null until set, and
 * nothing checks their format.
 */
package com.lorrimex.model;

public class CountryInfo {
	private String countryName;
	private String countryCode;
	private String countryDialCode;
    
    /**
     * The public no-argument constructor leaves every field null, and callers fill them with the
     * setters.
     */
    public CountryInfo() {
		
	}


    /**
     * 
     * @return country name
     */
	public String getCountryName() {
		return countryName;
	}

    /**
     * 
     * @param countryName name
     */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	/**
     * 
     * @return code
     */
	public String getCountryCode() {
		return countryCode;
	}

    /**
     * 
     * @param countryCode country code
     */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
     * 
     * @return CountryDialCode
     */
	public String getCountryDialCode() {
		return countryDialCode;
	}
    /**
     * 
     * @param countryDialCode CountryDialCode
     */
	public void setCountryDialCode(String countryDialCode) {
		this.countryDialCode = countryDialCode;
	}
	
}
