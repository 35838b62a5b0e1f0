/*
 * Sets a new password when the old one is unknown. It runs the same checks as password creation:
 * matching entries, at least MIN_PASSWORD_LENGTH characters, and three of four character kinds. It
 * then asks for confirmation and force-rekeys and opens AxaDBAdapter with the new password.
 * Confirming also clears question_set, resets the attempt count, tells PasswordActivity the
 * password was accepted and truncates the damage report database, so the host has to be a
 * PasswordActivity.
 */
package de.zenbeno.auto.fragments.password;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.PasswordActivity;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.axa.util.StyledTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment to prompt user to reset password
 *
 */
public class PasswordResetFragment extends Fragment implements View.OnClickListener {

    /**
     * Minimal password length
     */
    public static final int MIN_PASSWORD_LENGTH = 10;

    // Regexp strings for password validation
    private static final String PATTERN_DIGIT = "(?=.*\\d)";

    /**
     * Lookahead that succeeds under find() when an uppercase ASCII letter occurs anywhere in the
     * text; accented capitals do not count.
     */
    private static final String PATTERN_UPPER_CASE = "(?=.*[A-Z])";

    private static final String PATTERN_LOWER_CASE = "(?=.*[a-z])";

    /**
     * One character from this class is enough. It lists only punctuation ranges and characters,
     * with no letters or digits, so a password like Abcdefghi1 gains nothing from it.
     */
    private static final String PATTERN_SPECIAL_CHAR = "[$-\\/:-?{-~!\"^_`\\[\\]\\\\]";

    /**
     * Regexp patterns
     */
    private Pattern patternDigit;
    private Pattern patternUpper;
    private Pattern patternLower;
    private Pattern patternSpecial;

    /**
     * Reassigned by each check in validatePassword, so no state carries over between calls.
     */
    private Matcher matcher;

    /**
     * EditTexts to enter password
     */
    private EditText pw1, pw2;

    /**
     * TextView in case an error occured
     */
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize patterns
        patternDigit = Pattern.compile(PATTERN_DIGIT);
        patternUpper = Pattern.compile(PATTERN_UPPER_CASE);
        patternLower = Pattern.compile(PATTERN_LOWER_CASE);
        // The patterns are compiled once per fragment instance in onCreate, which runs before
        // onCreateView and any click.
        patternSpecial = Pattern.compile(PATTERN_SPECIAL_CHAR);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_password_reset, null);

        // initialize views
        pw1 = (EditText) root.findViewById(R.id.password_first);
        pw2 = (EditText) root.findViewById(R.id.password_second);

        Button okButton = (Button) root.findViewById(R.id.btn_ok);
        // This fragment is the listener, so the button leads to onClick and then to
        // validatePassword.
        okButton.setOnClickListener(this);

        errorText = (TextView) root.findViewById(R.id.error_text);

        // show info dialog with password rules
        final Dialog dialog = new Dialog(getActivity());
        // Has to precede setContentView, since window features cannot be requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password_rules);
        StyledTextView text = (StyledTextView) dialog.findViewById(R.id.password_rules_text);
        StyledTextView.Piece piece1 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_1)).build();
        text.addPiece(piece1);
        // The second, fourth and fifth pieces are scaled relative to the base text size, and
        // display() is called after all six pieces are added.
        StyledTextView.Piece piece2 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_2)).textSizeRelative(1.5f).build();
        text.addPiece(piece2);
        StyledTextView.Piece piece3 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_3)).build();
        text.addPiece(piece3);
        StyledTextView.Piece piece4 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_4)).textSizeRelative(1.5f).build();
        text.addPiece(piece4);
        StyledTextView.Piece piece5 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_5)).textSizeRelative(1.8f).build();
        text.addPiece(piece5);
        StyledTextView.Piece piece6 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_6)).build();
        text.addPiece(piece6);
        text.display();
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        // The rules dialog appears every time the view is created, before any input.
        dialog.show();

        return root;
    }

    @Override
    public void onClick(View v) {

        // Hide keypad
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Guards against the case where no view has focus, because getWindowToken cannot be called
        // then.
        if (getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        validatePassword();
    }

    /**
     * Validates input password
     */
    private void validatePassword() {
        String pass1 = pw1.getText().toString();
        String pass2 = pw2.getText().toString();

        // Password inputs have to match
        if (!pass1.equals(pass2)) {
            // Mismatch is checked first, so differing entries get this message whatever their
            // length.
            errorText.setText(getString(R.string.err_create_password));
            errorText.setVisibility(View.VISIBLE);

            // Password has to have a certain length to be considered secure
        } else if (pass1.length() < MIN_PASSWORD_LENGTH) {
            // For example, a nine-character entry fails here and the message is formatted with 10.
            errorText.setText(String.format(getString(R.string.err_password_too_short), MIN_PASSWORD_LENGTH));
            errorText.setVisibility(View.VISIBLE);

            // Password has to contain at least 3 of 4 rules
        } else {
            // Counts the character kinds present. For example, abcdefgh1! has lowercase letters, a
            // digit and a symbol, which gives 3 and passes, while abcdefghij gives 1.
            int rules = 0;

            matcher = patternDigit.matcher(pass1);
            if (matcher.find())
                rules++;

            matcher = patternLower.matcher(pass1);
            if (matcher.find())
                rules++;

            matcher = patternUpper.matcher(pass1);
            if (matcher.find())
                rules++;

            matcher = patternSpecial.matcher(pass1);
            if (matcher.find())
                rules++;

            // Check if 3 of 4 password rules match, if so proceed
            if (rules >= 3) {

                // Passing the checks only opens the warning; nothing changes until the user
                // confirms it.
                createAndShowResetDialog();

                // Otherwise show info dialog with password rules
            } else {
                // The entries are left as typed so they can be corrected and submitted again.
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.password_rules)
                        .setMessage(getString(R.string.password_rules_message))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

                dialog.show();
            }
        }
    }

    /**
     * Creates and shows warning for resetting password.
     * Resets the password if the user continues.
     */
    private void createAndShowResetDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.reset_password_hint))
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            // Everything in this handler runs only on confirmation. question_set
                            // is cleared in the activity's own preferences, so when the same
                            // activity hosts PasswordQueryFragment, its reset button leads here
                            // again rather than to the secret question.
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                // The new password is read from pw1 again at confirmation time.
                                // rekey runs with force set to true, unlike the unforced rekeys in
                                // PasswordCreateFragment, and it runs before open, so open is
                                // given the key just set.
                                AxaDBAdapter adapter = AxaDBAdapter.getInstance(getActivity());

                                // Rekey the database with new password (forced)
                                adapter.rekey(pw1.getText().toString(), true);
                                // Open database
                                adapter.open(pw1.getText().toString());
                                // The secret question's database is deleted as well
                                getActivity().getPreferences(Context.MODE_PRIVATE).edit()
                                        .putBoolean("question_set", false).commit();

                                // Clean up attempt number
                                ((PasswordActivity) getActivity()).resetAttempts();
                                ((PasswordActivity) getActivity()).passwordAccepted();

                                // Truncate damage DB
                                DamageReportDBAdapter.getInstance(getActivity()).truncateDB();

                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // Cancel only dismisses the dialog; the database, preferences and
                                // attempt count stay unchanged.
                                dialog.dismiss();
                            }
                        }).create().show();

    }
}
