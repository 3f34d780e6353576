/*
 * Holds one mutable string identifier, set at construction and read or replaced through its getter
 * and setter.
 */
package com.tellefen.apoolv2;

public class AchievmentAdapter {

	private String googleAchievment;
	

	public AchievmentAdapter(String achievmentID) {
		this.googleAchievment = achievmentID;
	}

	public String getGoogleAchievment() {
		return googleAchievment;
	}

	public void setGoogleAchievment(String googleAchievment) {
		this.googleAchievment = googleAchievment;
	}
	
	
}
