/*
 * Stand-in for the collector host's API (com.ibm.jac): an error with a message key, its
 * parameters and a default text. Its message is the key with the parameters, formatted into the
 * default text where there is one.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Arrays;

public class LocalizedException extends Exception {
	private final String messageKey;
	private final Object[] messageParameters;

	public LocalizedException(String key, String catalog, String defaultText, Object[] params) {
		super(key + ": " + (defaultText == null || defaultText.length() == 0
				? Arrays.toString(params) : MessageFormat.format(defaultText, params)));
		this.messageKey = key;
		this.messageParameters = params;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Object[] getMessageParameters() {
		return messageParameters;
	}
}
