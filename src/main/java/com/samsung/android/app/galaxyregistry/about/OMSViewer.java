/*
 * Shows the bundled license text in a cancelable dialog that fills the screen. readFile loads the
 * raw resource one byte at a time and decodes it as MS949, and the whole text is drawn at 0.8
 * times the normal text size.
 */
package com.samsung.android.app.galaxyregistry.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.view.Window;

import com.samsung.android.app.galaxyregistry.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OMSViewer {

	public void showLicenseDialog(Activity act) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(act);
		String license = readFile(act);
		RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);

		SpannableStringBuilder ssb = new SpannableStringBuilder(license);
		// The span runs from 0 to license.length(), so it scales the entire message.
		ssb.setSpan(relativeSizeSpan, 0, license.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		AlertDialog dialog = alertdialog.setMessage(ssb)
				.setCancelable(true)
				.create();

		Window window = dialog.getWindow();
		// The window layout is set after create() and before show(), so the dialog opens at full
		// width and height.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();

	}

	private String readFile(Context context) {
		String text = null;

		InputStream inputStream = context.getResources()
				.openRawResource(R.raw.license);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			// read() returns one byte per call and -1 at the end of the stream, which ends the
			// copy loop.
			int i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			// If an IOException happens while reading, text stays null and readFile returns null.
			text = new String(byteArrayOutputStream.toByteArray(), "MS949");
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return text;
	}

}
