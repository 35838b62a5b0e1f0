/*
 * Tests the password-protected profile. It covers creating and checking the password, the secret
 * question, resetting, counting wrong attempts, the profile pages with their car and insurance
 * lists, and the profile-completion screen. A screen that needs the password starts
 * PasswordActivity for a result. The tests build that activity from the recorded intent, drive it,
 * and pass its result code back with handBack. Whether the database adapter singleton is open
 * shows whether a password has unlocked it. Data saved before a later openProfile in the same test
 * is read back, so the stored profile outlives each opening.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.auto.activities.PasswordActivity;
import de.zenbeno.auto.activities.ProfileActivity;
import de.zenbeno.auto.activities.ProfileCompleteActivity;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.User;
import de.zenbeno.auto.fragments.profile.ProfileNameFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Both meet the rules that assertRulesRefused checks: at least 10 characters, from more than
	 * two kinds of character.
	 */
	private static final String PASSWORD = "Sicher#2024", NEW_PASSWORD = "Neues-Passwort7";

	/** Fills the fields of the dialog shown and saves. */
	private static void save(int[] ids, String... values) {
		// Values are matched to ids by index, so there must be at least as many values as ids. The
		// shown dialog is looked up again for each field, and the positive button saves.
		for (int i = 0; i < ids.length; i++) {
			((EditText) dialog().findViewById(ids[i])).setText(values[i]);
		}
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** The rows of a profile list, their columns after _id joined. */
	private static String rows(Activity a, int id) {
		// Each item is a Cursor row. Column 0, the _id, is skipped, and the rest are joined by
		// spaces with ";" after the row, so a car row gives "K-AB 123 Audi A3;".
		ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor c = (Cursor) adapter.getItem(i);
			for (int k = 1; k < c.getColumnCount(); k++) {
				s.append(c.getString(k)).append(k < c.getColumnCount() - 1 ? " " : ";");
			}
		}
		return s.toString();
	}

	private static void openRow(Activity a, int id, int pos) {
		((ListView) a.findViewById(id)).performItemClick(null, pos, 0);
		idle();
	}

	/**
	 * Static and replaced by each openProfile, so recreate acts on the profile opened last.
	 */
	private static ActivityController<ProfileActivity> opened;

	/** Opens "Mein Profil" from the wheel of the app started anew. */
	private static ProfileActivity openProfile() throws Exception {
		opened = feature(6, ProfileActivity.class);
		return opened.get();
	}

	/** The password screen the given screen asked for. */
	private static PasswordActivity passwordScreen(Activity screen) {
		// Builds and sets up the PasswordActivity from the intent the screen started for a result.
		// That intent is taken off the queue, so each call takes the next pending request.
		PasswordActivity pw = Robolectric.buildActivity(PasswordActivity.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		idle();
		return pw;
	}

	/** Hands the password screen's result back to the screen that asked for it. */
	private static void handBack(Activity screen, PasswordActivity pw) {
		// The new Intent stands for the original request: receiveResult finds the request code by
		// comparing intents. Only the result code is passed; the result data is null.
		shadowOf(screen).receiveResult(new Intent(screen, PasswordActivity.class), shadowOf(pw).getResultCode(), null);
		idle();
	}

	private static void newPassword(PasswordActivity pw, String first, String second) {
		type(pw, R.id.password_first, first);
		type(pw, R.id.password_second, second);
		click(pw, R.id.btn_ok);
	}

	private static PasswordActivity login(Activity screen, String password) {
		PasswordActivity pw = passwordScreen(screen);
		type(pw, R.id.password, password);
		click(pw, R.id.btn_ok);
		return pw;
	}

	/** First start: creates the password, with a secret question or without; returns the profile opened. */
	private static ProfileActivity createProfile(boolean question) throws Exception {
		ProfileActivity profile = openProfile();
		PasswordActivity pw = passwordScreen(profile);
		newPassword(pw, PASSWORD, PASSWORD);
		if (question) {
			type(pw, R.id.secret, "Name des ersten Hundes?");
			type(pw, R.id.answer, "Bello");
			click(pw, R.id.btn_secret);
		} else {
			click(pw, R.id.btn_no_secret);
		}
		// Confirms the dialog that closes the password setup; its result is then passed back to
		// the profile.
		press(AlertDialog.BUTTON_POSITIVE);
		handBack(profile, pw);
		return profile;
	}

	/** Saves a prename and leaves the profile. */
	private static void leaveWithPrename(ProfileActivity profile, String prename) {
		type(profile, R.id.prename_edit, prename);
		profile.onBackPressed();
	}

	private static void assertRulesRefused(PasswordActivity pw) {
		// Refused in turn: two different entries, a 9-character password checked against the
		// minimum of 10, and three passwords of at least 10 characters with only two kinds of
		// character each. The dialogs are reset before each, so message reads the new dialog.
		newPassword(pw, "Passwort#2024", "Passwort#2025");
		assertEquals(pw.getString(R.string.err_create_password), text(pw, R.id.error_text));
		newPassword(pw, "Pass#2024", "Pass#2024");
		assertEquals(pw.getString(R.string.err_password_too_short, 10), text(pw, R.id.error_text));
		for (String twoClasses : new String[] { "passwort2024", "PASSWORT#!", "passwort?!" }) {
			ShadowAlertDialog.reset();
			newPassword(pw, twoClasses, twoClasses);
			assertEquals(pw.getString(R.string.password_rules_message), message());
		}
		// None of the refused passwords has opened the database.
		assertFalse(AxaDBAdapter.getInstance(pw).isOpen());
	}

	@Test
	public void passwordRulesOnCreatingAndOnResetting() throws Exception {
		PasswordActivity create = passwordScreen(openProfile());
		assertRulesRefused(create);
		newPassword(create, "passwort1!", "passwort1!"); // 10 characters, three classes
		// Accepting the password opens the database right away, before the secret-question step.
		assertTrue(AxaDBAdapter.getInstance(create).isOpen());

		click(create, R.id.btn_no_secret);
		press(AlertDialog.BUTTON_POSITIVE);
		// A password now exists, so the profile asks for it. The reset button shows the fields for
		// a new password, which follow the same rules and end with a hint message.
		PasswordActivity reset = passwordScreen(openProfile());
		click(reset, R.id.btn_reset_pw);
		assertRulesRefused(reset);
		newPassword(reset, "PASSWORT1!", "PASSWORT1!");
		assertEquals(reset.getString(R.string.reset_password_hint), message());
	}

	@Test
	public void firstStartCreatesPasswordAndSecretQuestionAndOpensTheProfile() throws Exception {
		ProfileActivity profile = openProfile();
		PasswordActivity pw = passwordScreen(profile);
		newPassword(pw, PASSWORD, PASSWORD);
		assertTrue(AxaDBAdapter.getInstance(pw).isOpen());
		// Saving the question checks the question first and then the answer, each with its own
		// error text.
		click(pw, R.id.btn_secret);
		assertEquals(pw.getString(R.string.err_question_missing), text(pw, R.id.error_text));
		type(pw, R.id.secret, "Name des ersten Hundes?");
		click(pw, R.id.btn_secret);
		assertEquals(pw.getString(R.string.err_answer_missing), text(pw, R.id.error_text));
		type(pw, R.id.answer, "Bello");
		click(pw, R.id.btn_secret);
		assertEquals(pw.getString(R.string.secret_saved), message());
		press(AlertDialog.BUTTON_POSITIVE);
		// RESULT_OK is set only once the confirmation has been pressed, and it is passed back
		// next.
		assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());

		handBack(profile, pw);
		assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProfileNameFragment);
	}

	@Test
	public void editedDataIsThereWhenComingBack() throws Exception {
		ProfileActivity profile = createProfile(false);
		type(profile, R.id.prename_edit, "Max");
		type(profile, R.id.name_edit, "Mustermann");
		click(profile, R.id.customer_check);
		// The pages run name, address, contact, cars and insurances; next moves one page on.
		click(profile, R.id.btn_next);
		type(profile, R.id.street_edit, "Domstraße");
		type(profile, R.id.number_edit, "12a");
		type(profile, R.id.plz_edit, "01067");
		type(profile, R.id.city_edit, "Dresden");
		click(profile, R.id.btn_next);
		type(profile, R.id.tel_edit, "0221 123");
		type(profile, R.id.mobile_edit, "0170 456");
		type(profile, R.id.email_edit, "max@example.org");
		click(profile, R.id.btn_next);

		int[] car = { R.id.plate_edit, R.id.brand_edit, R.id.type_edit };
		click(profile, R.id.btn_new_car);
		save(car, "K-AB 123", "VW", "Golf");
		click(profile, R.id.btn_new_car);
		save(car, "K-XY 9", "Opel", "Astra");
		// Opening row 0 and saving edits that car in place; row 1 is then deleted through its
		// dialog, leaving one row.
		openRow(profile, R.id.cars_list, 0);
		save(car, "K-AB 123", "Audi", "A3");
		openRow(profile, R.id.cars_list, 1);
		click(dialog().findViewById(R.id.btn_delete));
		assertEquals("K-AB 123 Audi A3;", rows(profile, R.id.cars_list));
		click(profile, R.id.btn_next);

		int[] insurance = { R.id.name_insurance_edit, R.id.nummer_insurance_edit };
		click(profile, R.id.btn_new_insurance);
		save(insurance, "AXA", "111");
		click(profile, R.id.btn_new_insurance);
		save(insurance, "HUK", "222");
		openRow(profile, R.id.insurance_list, 0);
		save(insurance, "AXA", "333");
		openRow(profile, R.id.insurance_list, 1);
		click(dialog().findViewById(R.id.btn_delete));
		// The insurance page is the last, so next is hidden there.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.btn_next).getVisibility());
		profile.onBackPressed();
		assertTrue(profile.isFinishing());

		profile = openProfile();
		// Logging in with the same password and passing the result back shows the saved data on
		// every page.
		handBack(profile, login(profile, PASSWORD));
		assertEquals("Max", text(profile, R.id.prename_edit));
		assertEquals("Mustermann", text(profile, R.id.name_edit));
		assertTrue(((CheckBox) profile.findViewById(R.id.customer_check)).isChecked());
		click(profile, R.id.btn_next);
		assertEquals("Domstraße 12a 01067 Dresden", text(profile, R.id.street_edit) + " " + text(profile, R.id.number_edit)
				+ " " + text(profile, R.id.plz_edit) + " " + text(profile, R.id.city_edit));
		click(profile, R.id.btn_next);
		assertEquals("0221 123 0170 456 max@example.org", text(profile, R.id.tel_edit) + " "
				+ text(profile, R.id.mobile_edit) + " " + text(profile, R.id.email_edit));
		click(profile, R.id.btn_next);
		assertEquals("K-AB 123 Audi A3;", rows(profile, R.id.cars_list));
		click(profile, R.id.btn_next);
		assertEquals("AXA 333;", rows(profile, R.id.insurance_list));
	}

	@Test
	public void theCarAndInsuranceDialogsWhenTheAppIsLeftOrTheScreenMadeAnew() throws Exception {
		ProfileActivity profile = createProfile(false);
		// Three presses of next reach the car page.
		for (int page = 0; page < 3; page++) {
			click(profile, R.id.btn_next);
		}
		click(profile, R.id.btn_new_car);
		profile = opened.recreate().get(); // turned: the car dialog, whose listener is gone, closes
		assertFalse(dialog().isShowing());

		// After recreating, four presses are needed to reach the insurances, so the new profile
		// starts again from the first page.
		for (int page = 0; page < 4; page++) {
			click(profile, R.id.btn_next);
		}
		click(profile, R.id.btn_new_insurance);
		// The insurance dialog survives leaving and coming back, and saving from it still adds the
		// row.
		leaveAndReturn(profile);
		save(new int[] { R.id.name_insurance_edit, R.id.nummer_insurance_edit }, "AXA", "111");
		assertEquals("AXA 111;", rows(profile, R.id.insurance_list));
	}

	@Test
	public void laterStartCountsWrongPasswordsAndOpensWithTheRightOne() throws Exception {
		leaveWithPrename(createProfile(false), "Max");
		ProfileActivity profile = openProfile();
		PasswordActivity pw = login(profile, "Falsch#2024");
		// One wrong password leaves 2 attempts; the right one after it still opens the profile.
		assertEquals(pw.getString(R.string.password_attempts, 2), message());
		type(pw, R.id.password, PASSWORD);
		click(pw, R.id.btn_ok);
		handBack(profile, pw);
		assertEquals("Max", text(profile, R.id.prename_edit));

		// After the right password in the earlier opening the count starts again. The first wrong
		// password is not asserted, the second leaves 1, and the third ends the attempts.
		profile = openProfile();
		pw = login(profile, "Falsch#1");
		click(pw, R.id.btn_ok);
		assertEquals(pw.getString(R.string.password_attempts, 1), message());
		click(pw, R.id.btn_ok);
		assertEquals(pw.getString(R.string.wrong_password_third_time), message());
		// Reset so that message reads the dialog of the next click. Even the right password is now
		// refused, the database stays closed, and passing back finishes the profile.
		ShadowAlertDialog.reset();
		type(pw, R.id.password, PASSWORD);
		click(pw, R.id.btn_ok);
		assertEquals(pw.getString(R.string.wrong_password_third_time), message());
		assertFalse(AxaDBAdapter.getInstance(pw).isOpen());
		handBack(profile, pw);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void forgotPasswordWithTheSecretQuestion() throws Exception {
		leaveWithPrename(createProfile(true), "Max");
		ProfileActivity profile = openProfile();
		PasswordActivity pw = passwordScreen(profile);
		click(pw, R.id.btn_reset_pw);
		// The reset shows the stored question. A wrong answer gives a message, the right one leads
		// to the fields for a new password, and the profile data is kept.
		assertEquals("Name des ersten Hundes?", text(pw, R.id.secret));
		type(pw, R.id.answer, "Rex");
		click(pw, R.id.btn_secret);
		assertEquals(pw.getString(R.string.wrong_secret), message());
		type(pw, R.id.answer, "Bello");
		click(pw, R.id.btn_secret);
		newPassword(pw, NEW_PASSWORD, NEW_PASSWORD);
		handBack(profile, pw);
		assertEquals("Max", text(profile, R.id.prename_edit));

		profile = openProfile();
		pw = login(profile, PASSWORD);
		// The old password now fails, and the dialog title says the password was wrong.
		assertEquals(pw.getString(R.string.wrong_password), shadowOf(dialog()).getTitle());
		type(pw, R.id.password, NEW_PASSWORD);
		click(pw, R.id.btn_ok);
		handBack(profile, pw);
		assertEquals("Max", text(profile, R.id.prename_edit));
	}

	@Test
	public void forgotPasswordWithoutQuestionDeletesTheData() throws Exception {
		leaveWithPrename(createProfile(false), "Max");
		ProfileActivity profile = openProfile();
		PasswordActivity pw = passwordScreen(profile);
		click(pw, R.id.btn_reset_pw);
		newPassword(pw, NEW_PASSWORD, NEW_PASSWORD);
		press(AlertDialog.BUTTON_POSITIVE);
		handBack(profile, pw);
		// Without a question, resetting deletes the profile data; the new password still opens the
		// database.
		assertEquals("", text(profile, R.id.prename_edit));
		assertTrue(AxaDBAdapter.getInstance(profile).isOpen());
	}

	@Test
	public void resetWithoutTheAnswerForgetsTheSecretQuestion() throws Exception {
		createProfile(true).onBackPressed();
		ProfileActivity profile = openProfile();
		PasswordActivity pw = passwordScreen(profile);
		click(pw, R.id.btn_reset_pw);
		// The question is skipped during the reset, so the data is deleted together with the
		// question.
		click(pw, R.id.btn_no_secret);
		newPassword(pw, NEW_PASSWORD, NEW_PASSWORD);
		press(AlertDialog.BUTTON_POSITIVE);
		handBack(profile, pw);

		pw = passwordScreen(openProfile());
		click(pw, R.id.btn_reset_pw);
		assertTrue(pw.findViewById(R.id.password_first) != null); // the question went with the data
	}

	@Test
	public void profileCompletionShowsNameAddressAndContactAsMandatory() throws Exception {
		createProfile(false).onBackPressed();
		// ProfileCompleteActivity is built directly rather than from the wheel, and it asks for
		// the password like the profile does.
		resetDatabases();
		ProfileCompleteActivity complete = Robolectric.buildActivity(ProfileCompleteActivity.class).setup().get();
		handBack(complete, login(complete, PASSWORD));
		// Mandatory fields show their label followed by "*": name, city and email, one on each
		// page.
		assertEquals(complete.getString(R.string.profile_name) + "*", text(complete, R.id.name_text));
		type(complete, R.id.name_edit, "Musterfrau");
		click(complete, R.id.btn_next);
		assertEquals(complete.getString(R.string.profile_city) + "*", text(complete, R.id.city_text));
		type(complete, R.id.city_edit, "Köln");
		click(complete, R.id.btn_next);
		assertEquals(complete.getString(R.string.profile_email) + "*", text(complete, R.id.email_text));
		type(complete, R.id.email_edit, "erika@example.org");
		assertEquals(View.INVISIBLE, complete.findViewById(R.id.btn_next).getVisibility());
		// Leaving saves the entries, which are then read back from the stored user.
		complete.onBackPressed();
		User user = AxaDBAdapter.getInstance(complete).getUser();
		assertEquals("Musterfrau Köln erika@example.org", user.getName() + " " + user.getCity() + " " + user.getEmail());
	}
}
