package com.melneren.econnect.act.espo;

/**
 * Holds eight message lines as plain strings. Each line starts as "", so a getter returns null
 * only if a setter was given null. No line is checked, trimmed or joined here.
 */
public class SnsMessage {

    /**
     * メッセージ 1行目
     */
	private String firstLine = "";

    /**
     * メッセージ 2行目
     */
	private String secondLine = "";

    /**
     * メッセージ 3行目
     */
	private String thirdLine = "";

    /**
     * メッセージ 4行目
     */
	private String fourthLine = "";

    /**
     * メッセージ 5行目
     */
	private String fifthLine = "";

    /**
     * メッセージ 6行目
     */
	private String sixthLine = "";

    /**
     * メッセージ 7行目
     */
	private String seventhLine = "";

    /**
     * メッセージ 8行目
     */
	private String eighthLine = "";

	/**
	 * メッセージ　1行目
	 * @return firstLine
	 */
	public String getFirstLine() {
		return firstLine;
	}

	/**
	 * メッセージ 1行目
	 * @param firstLine メッセージ
	 */
	public void setFirstLine(String firstLine) {
		// Stored exactly as given. Each setter replaces only its own line, and no length or
		// content rule is applied.
		this.firstLine = firstLine;
	}

	/**
	 * メッセージ 2行目
	 * @return secondLine
	 */
	public String getSecondLine() {
		return secondLine;
	}

	/**
	 * メッセージ 2行目
	 * @param secondLine メッセージ 2行目
	 */
	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}

	/**
	 * メッセージ 3行目
	 * @return thirdLine
	 */
	public String getThirdLine() {
		return thirdLine;
	}

	/**
	 * メッセージ 3行目
	 * @param thirdLine メッセージ 3行目
	 */
	public void setThirdLine(String thirdLine) {
		this.thirdLine = thirdLine;
	}

	/**
	 * メッセージ 4行目
	 * @return fourthLine
	 */
	public String getFourthLine() {
		return fourthLine;
	}

	/**
	 * メッセージ 4行目
	 * @param fourthLine メッセージ 4行目
	 */
	public void setFourthLine(String fourthLine) {
		this.fourthLine = fourthLine;
	}

	/**
	 * メッセージ 5行目
	 * @return fifthLine
	 */
	public String getFifthLine() {
		return fifthLine;
	}

	/**
	 * メッセージ 5行目
	 * @param fifthLine メッセージ 5行目
	 */
	public void setFifthLine(String fifthLine) {
		this.fifthLine = fifthLine;
	}

	/**
	 * メッセージ 6行目
	 * @return sixthLine
	 */
	public String getSixthLine() {
		return sixthLine;
	}

	/**
	 * メッセージ 6行目
	 * @param sixthLine メッセージ 6行目
	 */
	public void setSixthLine(String sixthLine) {
		this.sixthLine = sixthLine;
	}

	/**
	 * メッセージ 7行目
	 * @return seventhLine
	 */
	public String getSeventhLine() {
		return seventhLine;
	}

	/**
	 * メッセージ 7行目
	 * @param seventhLine メッセージ 7行目
	 */
	public void setSeventhLine(String seventhLine) {
		this.seventhLine = seventhLine;
	}

	/**
	 * メッセージ 8行目
	 * @return eighthLine
	 */
	public String getEighthLine() {
		return eighthLine;
	}

	/**
	 * メッセージ 8行目
	 * @param eighthLine メッセージ 8行目
	 */
	public void setEighthLine(String eighthLine) {
		this.eighthLine = eighthLine;
	}

}
