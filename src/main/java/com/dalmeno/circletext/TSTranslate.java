/*
 * Shows the user's text converted character by character into one of two alternate character sets,
 * and keeps the result on a button that copies it to the clipboard when tapped. Every edit,
 * radio-button choice and tap on the reverse box reruns doTranslate, which reads the shared type
 * field to pick the CIRCLE or TURNED table of T2S. The chosen set is stored in shared preferences
 * and restored at start. Input can also come from a speech recognizer, whose first result replaces
 * the text and so triggers a new conversion; the output can be shared through a chooser.
 */
package com.dalmeno.circletext;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TSTranslate extends AppCompatActivity {
	/**
	 * Request code that lets onActivityResult tell the speech-recognition reply apart from other
	 * results.
	 */
	private static final int VOICE_RECOGNITION = 121;
	private RadioButton radioButton_type0, radioButton_type1;
	private Button button_output;
	private CheckBox checkBox_rev;
	private EditText editText_input;
	private ImageButton button_clear, button_voiceInput, button_hide, button_share;

	private AdView adView;
	private T2S circle = new T2S();
	/**
	 * Selects the table: 1 means CIRCLE, any other value means TURNED; written by the radio
	 * buttons and getPref.
	 */
	private int type;
	private static final String PREF = "DALMENO_TSTRANSLATE";
	private static final String PREF_TYPE = "TSTRANSLATE_TYPE";

	/**
	 * The ad view is released before the activity's own teardown.
	 */
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tstranslate);

		// Views must be looked up first, since setListener and getPref dereference these fields.
		findViews();

		setListener();

		getPref();

	}

	/**
	 * Restores the saved choice, defaulting to "1" when nothing has been stored; the value is kept
	 * as a string, so it is parsed back to an int here.
	 */
	private void getPref() {
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		type = Integer.parseInt(settings.getString(PREF_TYPE, "1"));

		// Checking a radio button from code does not fire its click listener, so type is set
		// directly above rather than through the listeners.
		switch (type) {
			case 1:
				radioButton_type1.setChecked(true);
				break;
			default:
				radioButton_type0.setChecked(true);
				break;
		}
	}

	private void findViews() {
		button_output = (Button) findViewById(R.id.button_output);
		editText_input = (EditText) findViewById(R.id.editText_input);
		button_clear = (ImageButton) findViewById(R.id.imageButton_clear);
		button_voiceInput = (ImageButton) findViewById(R.id.imageButton_voiceInput);
		button_hide = (ImageButton) findViewById(R.id.imageButton_hide);
		radioButton_type0 = (RadioButton) findViewById(R.id.radioButton_type0);
		radioButton_type1 = (RadioButton) findViewById(R.id.radioButton_type1);
		checkBox_rev = (CheckBox) findViewById(R.id.checkBox_rev);
		button_share = (ImageButton) findViewById(R.id.imageButton_share);
		// The banner is built in code and added to the AdLayout container instead of being
		// declared in the layout.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to this activity's own recognition request is used, and only the
		// top-ranked match is taken.
		if (requestCode == VOICE_RECOGNITION && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			editText_input.setText(matches.get(0));
		}
	}

	/**
	 * Rebuilds the whole output from the full input on each call, so it can be called after any
	 * change without tracking what changed.
	 */
	private void doTranslate() {
		String input = editText_input.getText().toString();
		String str, outputStr = "", temp;

		// With the reverse box checked, each converted piece is prepended instead of appended,
		// which reverses the order: input "ab" mapping to X and Y gives "YX" instead of "XY".
		switch (type) {
			case 1:
				// Steps by code point, so a character outside the BMP stays whole; it matches no
				// table entry and is copied unchanged, in reverse too.
				for (int i = 0; i < input.length(); i += str.length()) {
					str = input.substring(i, input.offsetByCodePoints(i, 1));
					temp = findCircle(str);
					if (temp == null) {
						if (checkBox_rev.isChecked())
							outputStr = str + outputStr;
						else
							outputStr += str;
					} else {
						if (checkBox_rev.isChecked())
							outputStr = temp + outputStr;
						else
							outputStr += temp;
					}
				}
				break;
			// Same loop as the case above, using the TURNED table; characters with no entry pass
			// through unchanged.
			default:
				for (int i = 0; i < input.length(); i += str.length()) {
					str = input.substring(i, input.offsetByCodePoints(i, 1));
					temp = findTurned(str);
					if (temp == null) {
						if (checkBox_rev.isChecked())
							outputStr = str + outputStr;
						else
							outputStr += str;
					} else {
						if (checkBox_rev.isChecked())
							outputStr = temp + outputStr;
						else
							outputStr += temp;
					}
				}
				break;
		}

		// An empty input leaves outputStr as "", clearing the button.
		button_output.setText(outputStr);
	}

	private void setListener() {
		radioButton_type0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is saved at once with commit, so getPref restores it next time the
				// activity is created.
				type = 0;
				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
				settings.edit().putString(PREF_TYPE, String.valueOf(type)).commit();
				doTranslate();
			}
		});
		radioButton_type1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
				settings.edit().putString(PREF_TYPE, String.valueOf(type)).commit();
				doTranslate();
			}
		});
		button_output.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies whatever the button currently shows, so tapping it copies the latest
				// conversion.
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("TSTranslate", button_output.getText().toString()));
				Toast.makeText(getApplicationContext(), getString(R.string.copy_done), Toast.LENGTH_LONG).show();
			}
		});
		editText_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including setText from the clear button and from voice
				// input, so those paths need no explicit doTranslate call.
				doTranslate();
			}
		});

		button_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher, which empties the output too.
				editText_input.setText("");
			}
		});

		button_voiceInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starting the recognizer throws when no app handles the intent, which leads to
				// the install prompt below.
				try {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_prompt));
					startActivityForResult(intent, VOICE_RECOGNITION);
				} catch (Exception e) {
					// No speech recognizer available: offer to install one
					AlertDialog.Builder dialog = new AlertDialog.Builder(TSTranslate.this);

					dialog.setMessage(getString(R.string.download_voicesearch_msg));

					dialog.setPositiveButton(getString(R.string.ok), new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.voicesearch"));
							startActivity(intent);
						}
					});

					dialog.setNegativeButton(getString(R.string.cancel), new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					dialog.show();
				}
			}
		});

		button_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		button_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current output as plain text through the system chooser.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, button_output.getText().toString());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
			}
		});

		// Reverse order is read inside doTranslate, so a tap only needs to rebuild the output.
		checkBox_rev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doTranslate();
			}
		});

	}

	// Looks the character up in either column, so converting works both ways
	private String findCircle(String str) {
		for (int i = 0; i < T2S.CIRCLE.length; i++) {
			if (str.equals(T2S.CIRCLE[i][0])) {
				return T2S.CIRCLE[i][1];
			}
			if (str.equals(T2S.CIRCLE[i][1])) {
				return T2S.CIRCLE[i][0];
			}
		}

		return null;
	}

	/**
	 * Same two-way lookup as findCircle, over the TURNED table.
	 */
	private String findTurned(String str) {
		for (int i = 0; i < T2S.TURNED.length; i++) {
			if (str.equals(T2S.TURNED[i][0])) {
				return T2S.TURNED[i][1];
			}
			if (str.equals(T2S.TURNED[i][1])) {
				return T2S.TURNED[i][0];
			}
		}

		return null;
	}

}
