/*
 * Drives the converter activity under Robolectric through its real views and checks what they
 * show. Before each test, start() builds a fresh activity and looks up the input field and output
 * button. Each test then types text with convert(), taps views by id with click(), and reads
 * option state through option(). Robolectric shadows record the clipboard, toasts, dialogs,
 * started activities and the soft keyboard so the tests can assert on them. One test calls start()
 * a second time to check that the chosen mode outlives the first activity.
 */
package com.dalmeno.circletext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TSTranslateTest {
	/**
	 * These three fields are reassigned whenever start() runs, so after a second start() they
	 * point at the new activity's views.
	 */
	private TSTranslate activity;
	private EditText input;
	private Button output;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(TSTranslate.class).setup().get();
		input = (EditText) activity.findViewById(R.id.editText_input);
		output = (Button) activity.findViewById(R.id.button_output);
	}

	/**
	 * Reads the output straight after setText, so it relies on the activity converting as soon as
	 * the input text changes, with no tap needed.
	 */
	private String convert(String text) {
		input.setText(text);
		return output.getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private CompoundButton option(int id) {
		return (CompoundButton) activity.findViewById(id);
	}

	@Test
	public void opensInCircledModeWithTheBannerPlaced() {
		assertTrue(option(R.id.radioButton_type1).isChecked());
		assertFalse(option(R.id.radioButton_type0).isChecked());
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.AdLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void circledConvertsBothWaysAndPassesUnknownCharacters() {
		assertEquals("Ⓗⓔⓛⓛⓞ ①②③", convert("Hello 123"));
		assertEquals("A1", convert("Ⓐ①"));
		assertEquals("ⓐ#", convert("a#"));
	}

	@Test
	public void turnedUsesTheFirstMatchingRow() {
		click(R.id.radioButton_type0);
		// Each of the four input characters must come out as the expected partner from the turned
		// mapping, so this one call checks several mapped characters together.
		assertEquals("ɐqU¡", convert("ab∩!"));
	}

	@Test
	public void reverseConvertsAgainAtOnce() {
		// Reverse is ticked after text is already entered, so the expected "ⓑⓐ" shows that
		// toggling it re-converts the current input at once; the later mode switch keeps reverse
		// on and gives "qɐ".
		convert("ab");
		click(R.id.checkBox_rev);
		assertEquals("ⓑⓐ", output.getText().toString());
		click(R.id.radioButton_type0);
		assertEquals("qɐ", output.getText().toString());
	}

	@Test
	public void charactersOutsideTheBmpStayWhole() {
		// The emoji is a surrogate pair; reversing by code point keeps it intact, whereas a
		// char-by-char reverse would swap its two halves.
		assertEquals("ⓐ😀ⓑ", convert("a😀b"));
		click(R.id.checkBox_rev);
		assertEquals("ⓑ😀ⓐ", convert("a😀b"));
	}

	@Test
	public void modeIsKeptForTheNextStart() {
		click(R.id.radioButton_type0);
		// A second start() builds a new activity without resetting anything, so the checked turned
		// mode must be stored somewhere that outlives the first instance.
		start();
		assertTrue(option(R.id.radioButton_type0).isChecked());
		assertEquals("ɐ", convert("a"));
	}

	@Test
	public void outputTapCopiesWhatIsShown() {
		convert("ab");
		click(R.id.button_output);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ⓐⓑ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearEmptiesInputAndOutput() {
		convert("ab");
		click(R.id.imageButton_clear);
		assertEquals("", input.getText().toString());
		assertEquals("", output.getText().toString());
	}

	@Test
	public void voiceResultFillsTheInput() {
		click(R.id.imageButton_voiceInput);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(activity.getString(R.string.voice_prompt), asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

		// Two recognition candidates are supplied, but only the first, "ab", is expected to reach
		// the input.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("ab", "cd")));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals("ab", input.getText().toString());
		assertEquals("ⓐⓑ", output.getText().toString());

		// A cancelled result with null data must leave the earlier input untouched.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("ab", input.getText().toString());
	}

	@Test
	public void noRecognizerOffersTheDownload() {
		// With activity checking on, starting the speech intent fails because nothing resolves it,
		// which is what makes the download dialog appear.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.imageButton_voiceInput);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.download_voicesearch_msg), shadowOf(dialog).getMessage().toString());

		// Checking is switched off again so the positive button's intent is recorded instead of
		// failing; idling the main looper lets the click handler run.
		shadowOf(activity.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.google.android.voicesearch", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void hideButtonHidesTheKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		click(R.id.imageButton_hide);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void shareSendsTheOutputThroughAChooser() {
		convert("ab");
		click(R.id.imageButton_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real send intent as an extra, so the output text is checked on
		// that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("ⓐⓑ", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
