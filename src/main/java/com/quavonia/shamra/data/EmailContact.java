/*
 * Implements contact by passing the stored value and the Context given at construction to
 * ShamraUtils.sendEmail.
 */
package com.quavonia.shamra.data;

import android.content.Context;

import com.quavonia.shamra.tools.ShamraUtils;

public class EmailContact extends Contact {
	private Context context;
	public EmailContact(Context context, String value) {
		super(value);
		this.context = context;
	}

	@Override
	public void contact() {
		ShamraUtils.sendEmail(context, value);
	}
}
