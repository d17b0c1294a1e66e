package com.melneren.evphv.common.smartgbook;

//SPTADRタグ
public class SmartGBookSupportAddressData {
	/**
	 * All six fields start as empty strings, so an unset value is written as an empty element
	 * rather than being null. The setters store whatever they receive, null included.
	 */
	private String mPhone01 = "";
	private String mPhone02 = "";
	private String mPhone03 = "";
	private String mMail01 = "";
	private String mMail02 = "";
	private String mMail03 = "";

	/**
	 * メールアドレス01
	 * @return メールアドレス01
	 */
	public String getMail01() {
		return mMail01;
	}

	/**
	 * メールアドレス02
	 * @return メールアドレス02
	 */
	public String getMail02() {
		return mMail02;
	}

	/**
	 * メールアドレス03
	 * @return メールアドレス03
	 */
	public String getMail03() {
		return mMail03;
	}

	/**
	 * 電話番号01
	 * @return 電話番号01
	 */
	public String getPhone01() {
		return mPhone01;
	}

	/**
	 * 電話番号02
	 * @return 電話番号02
	 */
	public String getPhone02() {
		return mPhone02;
	}

	/**
	 * 電話番号03
	 * @return 電話番号03
	 */
	public String getPhone03() {
		return mPhone03;
	}

	/**
	 * メールアドレス01
	 * @param mail  メールアドレス01
	 */
	public void setMail01(String mail) {
		// No format or length check is done here; the value goes into the ADREML_01 element
		// unchanged.
		mMail01 = mail;
	}

	/**
	 * メールアドレス02
	 * @param mail  メールアドレス02
	 */
	public void setMail02(String mail) {
		mMail02 = mail;
	}

	/**
	 * メールアドレス03
	 * @param mail  メールアドレス03
	 */
	public void setMail03(String mail) {
		mMail03 = mail;
	}

	/**
	 * 電話番号01
	 * @param phoneno  電話番号01
	 */
	public void setPhone01(String phoneno) {
		// No format or length check is done here; the value goes into the ADRTEL_01 element
		// unchanged.
		mPhone01 = phoneno;
	}

	/**
	 * 電話番号02
	 * @param phoneno  電話番号02
	 */
	public void setPhone02(String phoneno) {
		mPhone02 = phoneno;
	}

	/**
	 * 電話番号03
	 * @param phoneno  電話番号03
	 */
	public void setPhone03(String phoneno) {
		mPhone03 = phoneno;
	}

}
