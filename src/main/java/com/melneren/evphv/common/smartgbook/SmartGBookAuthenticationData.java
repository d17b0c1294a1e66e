/*
 * Holds a user ID, password and SAML assertion that can be changed at any time. Each field starts
 * as an empty string rather than null, and each setter stores whatever it is given, null included.
 */
package com.melneren.evphv.common.smartgbook;

public class SmartGBookAuthenticationData {

	private String mUserId = "";
	private String mUserPassword = "";
	private String mSamlAssertion = "";

	public String getSamlAssertion() {
		return mSamlAssertion;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setSamlAssertion(String samlAssertion) {
		mSamlAssertion = samlAssertion;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setUserPassword(String userPassword) {
		mUserPassword = userPassword;
	}
	
}
