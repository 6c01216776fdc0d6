/*
 * Robolectric tests for the quiz screen, opened from a checked-in home screen. One test answers
 * every question in Data/quiz and expects the reward in Wallet, quiz set to "1" and a return home.
 * The other checks that empty and wrong answers keep the question and that going back pays
 * nothing.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class QuizTest extends AppTestBase {

    @Test
    // the device writes decimals with a comma; the store keeps a plain number
    @Config(qualifiers = "de-rDE")
    public void rightAnswersToEveryQuestionPayTheReward() {
        QuizActivity quiz = open(checkedInHome(), R.id.quiz_earn, QuizActivity.class);
        for (int i = 1; data("quiz", String.valueOf(i)) != null; i++) {
            String[] item = data("quiz", String.valueOf(i)).split("---");
            assertEquals(item[0], text(quiz, R.id.quiz_question));
            // Padding and upper-casing the answer checks that the screen trims input and ignores
            // case.
            send(quiz, R.id.quiz_answer, " " + item[1].toUpperCase() + " ", R.id.quiz_btn);
        }
        // The 0.5 from check-in plus the quiz reward gives 1.5, written with a dot under de-DE.
        assertEquals("1.5", field("Wallet"));
        assertEquals("1", field("quiz"));
        assertEquals(HomeActivity.class.getName(), startedFrom(quiz).getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongAnswersKeepTheQuestionAndBackPaysNothing() {
        QuizActivity quiz = open(checkedInHome(), R.id.quiz_earn, QuizActivity.class);
        String question = text(quiz, R.id.quiz_question);
        send(quiz, R.id.quiz_answer, "", R.id.quiz_btn);
        assertEquals("Answer required", ((EditText) quiz.findViewById(R.id.quiz_answer)).getError().toString());
        send(quiz, R.id.quiz_answer, "not the answer", R.id.quiz_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Better luck next time", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(question, text(quiz, R.id.quiz_question));

        quiz.onBackPressed();
        settle();
        assertEquals(HomeActivity.class.getName(), startedFrom(quiz).getComponent().getClassName());
        // Leaving early keeps Wallet at the check-in's 0.5 and leaves quiz at "0".
        assertEquals("0.5", field("Wallet"));
        assertEquals("0", field("quiz"));
    }
}
