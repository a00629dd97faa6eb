package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class InternationalizedResponseChoice extends AbstractModelWithUuid {

	private static final long serialVersionUID = -2411980524934679383L;

	private long orgLanguageId;

	private String languageCode;

	private String textResponse;

	private String voicePrompt;

	private String description;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(labels[1]);
		sb.append(labels[2]).append(getId()).append("\n");
		sb.append(labels[4]).append(orgLanguageId).append("\n");
		sb.append(labels[3]).append(languageCode).append("\n");
		sb.append(labels[6]).append(textResponse).append("\n");
		sb.append(labels[5]).append(voicePrompt).append("\n");
		sb.append(labels[0]).append(description).append("\n");
		return sb.toString();
	}

	/**
	 * @return the orgLanguageId
	 */
	public long getOrgLanguageId() {
		return orgLanguageId;
	}

	/**
	 * @param languageId the orgLanguageId to set
	 */
	public void setOrgLanguageId(long languageId) {
		this.orgLanguageId = languageId;
	}

	/**
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @param languageCode the languageCode to set
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * @return the textResponse
	 */
	public String getTextResponse() {
		return textResponse;
	}

	/**
	 * @param textResponse the textResponse to set
	 */
	public void setTextResponse(String textResponse) {
		this.textResponse = textResponse;
	}

	/**
	 * @return the voicePrompt
	 */
	public String getVoicePrompt() {
		return voicePrompt;
	}

	/**
	 * @param voicePrompt the voicePrompt to set
	 */
	public void setVoicePrompt(String voicePrompt) {
		this.voicePrompt = voicePrompt;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Field labels used by toString, stored XOR-masked.
	 */
	private static final String labels[] = unmask(
			"",
			"",
			"",
			"",
			"",
			"",
			""
	);

	/**
	 * Reverses the XOR masking applied to the label literals.
	 */
	private static String[] unmask(String... masked) {
		String[] result = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ maskAt(j));
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}

	private static int maskAt(int index) {
		switch (index % 5) {
		case 0:
			return 96;
		case 1:
			return 25;
		case 2:
			return 82;
		case 3:
			return 9;
		default:
			return 92;
		}
	}
}
