/*
 * Exercises MainActivity under Robolectric through its views only. Key clicks go to whichever cell
 * or expression field holds focus, so each helper taps its target before typing. The det, trace
 * and size labels follow the matrix on the selected tab, and errors are read back from the latest
 * toast.
 */
package com.ralroria.matcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Drives the main screen as a person would: taps on cells and the field, clicks on the keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // The package's launcher entry is resolved first, so the test also fails if the manifest
        // no longer launches MainActivity; setup then takes the activity through create, start and
        // resume.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        launcher.setClassName(context, found.get(0).activityInfo.name);
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String cell(int i, int j) {
        // Cell ids are found by name, so cell(2, 1) reads the view whose id is m21.
        return text(activity.getResources().getIdentifier("m" + i + j, "id", activity.getPackageName()));
    }

    private void tap(int id) {
        // A down and up pair gives the view focus, which decides where the following key clicks
        // land.
        long t = SystemClock.uptimeMillis();
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Clicks one key per character: digits . + - x / ( ) A B as written, Z for Ans, t i j c for
     * tra inv adj cof, a space for SPACE, a newline for ENTER and < for DEL.
     */
    private void type(String keys) {
        // The two tables run in parallel: a character's index in chars is the index of its key id,
        // so only these characters may appear in keys.
        String chars = "0123456789.+-x/()ABZtijc \n<";
        int[] ids = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine, R.id.dot, R.id.plus, R.id.minus, R.id.multiply, R.id.divide, R.id.lbra,
                R.id.rbra, R.id.Abtn, R.id.Bbtn, R.id.Ansbtn, R.id.tr, R.id.inv, R.id.adj, R.id.cof,
                R.id.space, R.id.enter, R.id.back};
        for (char c : keys.toCharArray()) {
            view(ids[chars.indexOf(c)]).performClick();
        }
    }

    private void fillA(String keys) {
        // fillA relies on the A tab still being selected, as it is at launch; clear then empties
        // all of A before the keys go in.
        tap(R.id.m00);
        view(R.id.clear).performClick();
        type(keys);
    }

    private void evaluate(String keys) {
        tap(R.id.editeq);
        view(R.id.clear).performClick();
        type(keys);
        view(R.id.eq).performClick();
    }

    private void assertLabels(String det, String trace, String size) {
        assertEquals(det, text(R.id.det));
        assertEquals(trace, text(R.id.trace));
        assertEquals(size, text(R.id.sizetextview));
    }

    @Test
    public void launcherOpensGridKeypadAndTabsWithTopLeftCellFocused() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                assertEquals("", cell(i, j));
            }
        }
        assertEquals("=", text(R.id.eq));
        assertEquals("Ans", text(R.id.Ansbtn));
        assertTrue(view(R.id.back).isShown());
        assertTrue(((RadioButton) view(R.id.Amat)).isChecked());
        // The top left cell has focus from the start, so keys typed before any tap fill matrix A.
        assertTrue(view(R.id.m00).isFocused());
    }

    @Test
    public void typingMatrixAFillsCellsAndLabels() {
        // The second dot is ignored, so a cell takes only one decimal point.
        type("1.2.");
        assertEquals("1.2", cell(0, 0));
        type("<<<");
        assertEquals("", cell(0, 0));
        type("-1");
        assertEquals("-1", cell(0, 0));
        // Two DELs remove "-1". After that, a space moves to the next cell in the row and a
        // newline to the first cell of the next row, giving 1 2 / 3 4 with det 1x4-2x3 = -2 and
        // trace 5.
        type("<<1 2\n3 4");
        assertEquals("1", cell(0, 0));
        assertEquals("2", cell(0, 1));
        assertEquals("3", cell(1, 0));
        assertLabels("-2", "5", "2x2");

        // A lone minus in the third row makes the matrix invalid, so the labels stay blank until
        // the long press on DEL clears that entry.
        type("\n-");
        assertEquals("-", cell(2, 0));
        assertLabels("", "", "");
        view(R.id.back).performLongClick();
        assertLabels("-2", "5", "2x2");

        // Row 2 now has a value in column 1 but none in column 0, which again leaves the labels
        // blank.
        type(" 7");
        assertEquals("7", cell(2, 1));
        assertLabels("", "", "");
        view(R.id.clear).performClick();
        // Clear was pressed with cell 21 focused, yet cell 00 is empty, so it empties the whole
        // matrix.
        assertEquals("", cell(0, 0));
        assertLabels("", "", "");
    }

    @Test
    public void matrixBIsKeptApartAndTabsRedrawTheGrid() {
        type("1 2\n3 4");
        // Each tab keeps its own cells; switching tabs redraws the grid and labels from the chosen
        // matrix.
        view(R.id.Bmat).performClick();
        assertEquals("", cell(0, 0));
        assertLabels("", "", "");
        tap(R.id.m00);
        type("5");
        view(R.id.Amat).performClick();
        assertEquals("1", cell(0, 0));
        assertLabels("-2", "5", "2x2");
        view(R.id.Bmat).performClick();
        assertEquals("5", cell(0, 0));
        // The single 5 makes B a 1x1 matrix, whose det and trace are both 5.
        assertLabels("5", "5", "1x1");
        view(R.id.Ansmat).performClick();
        assertEquals("", cell(0, 0));
    }

    @Test
    public void expressionKeysEditAtTheCursor() {
        tap(R.id.editeq);
        EditText field = (EditText) view(R.id.editeq);
        type("2x(A-B)/Z+i");
        assertEquals("2x(A-B)/Ans+inv()", text(R.id.editeq));
        // Z inserts Ans, and i inserts inv() with the cursor between its brackets; 16 is the
        // length of "2x(A-B)/Ans+inv(".
        assertEquals(16, field.getSelectionStart());
        type("tjc.9");
        assertEquals("2x(A-B)/Ans+inv(tra(adj(cof(.9))))", text(R.id.editeq));
        // Four DELs remove ".9" and then the "cof(" before it, while the closing brackets stay as
        // they were.
        type("<<<<");
        assertEquals("2x(A-B)/Ans+inv(tra(adj())))", text(R.id.editeq));
        // With the cursor just after Ans, one DEL removes the whole name.
        field.setSelection(11);
        type("<");
        assertEquals("2x(A-B)/+inv(tra(adj())))", text(R.id.editeq));
        // A selection covering "(A-B)" goes in one press.
        field.setSelection(2, 7);
        type("<");
        assertEquals("2x/+inv(tra(adj())))", text(R.id.editeq));
        type(" ");
        // After the space key, the long press leaves only "+inv(tra(adj())))", so the "2x/" ahead
        // of it goes and the grid is not touched.
        view(R.id.back).performLongClick();
        assertEquals("+inv(tra(adj())))", text(R.id.editeq));
        assertEquals("", cell(0, 0));
        view(R.id.clear).performClick();
        assertEquals("", text(R.id.editeq));
    }

    @Test
    public void equalsPutsTheResultIntoAns() {
        type("1 2\n3 4");
        view(R.id.Bmat).performClick();
        tap(R.id.m00);
        type("5 6\n7 8");
        evaluate("AxB");
        // A successful evaluation switches to the Ans tab: AxB is 19 22 / 43 50, with det
        // 19x50-22x43 = 4 and trace 69.
        assertTrue(((RadioButton) view(R.id.Ansmat)).isChecked());
        assertEquals("19", cell(0, 0));
        assertEquals("50", cell(1, 1));
        assertLabels("4", "69", "2x2");

        // Z now stands for the previous result: 19-2x5 = 9 and 50-2x8 = 34.
        evaluate("Z-2xB");
        assertEquals("9", cell(0, 0));
        assertEquals("34", cell(1, 1));

        // The keys i then A produce inv(A), which is -2 1 / 1.5 -0.5 and is shown with ten decimal
        // places; its det is -0.5 and its trace -2.5.
        evaluate("iA");
        assertEquals("-2.0000000000", cell(0, 0));
        assertEquals("1.5000000000", cell(1, 0));
        assertLabels("-0.5000000000", "-2.500000000", "2x2");
    }

    @Test
    public void errorsShowTheirToastAndKeepAns() {
        evaluate("2+3");
        assertEquals("No matrices in expression", ShadowToast.getTextOfLatestToast());
        evaluate("A");
        assertEquals("Empty matrix A", ShadowToast.getTextOfLatestToast());
        evaluate("B");
        assertEquals("Empty matrix B", ShadowToast.getTextOfLatestToast());
        evaluate("Z");
        assertEquals("Empty Ans matrix", ShadowToast.getTextOfLatestToast());
        // Row 0 gets 1, and the space after the newline skips to cell 11, so row 1 has a gap and A
        // cannot be read.
        fillA("1\n 1");
        evaluate("2xA");
        assertEquals("Invalid matrix A", ShadowToast.getTextOfLatestToast());

        // A is now the singular 1 2 / 2 4 and B the 1x3 row 1 2 3; evaluating A alone puts its
        // values into Ans as the baseline.
        fillA("1 2\n2 4");
        view(R.id.Bmat).performClick();
        tap(R.id.m00);
        type("1 2 3");
        evaluate("A");
        assertEquals("4", cell(1, 1));

        String[][] failures = {
                {"iA", "Non Invertible  Matrix"},
                {"BxA", "Incompatible Matrix multiplication"},
                {"A+B", "Invalid Matrix operation"},
                {"A+", "Invalid Expression"},
                {"AB", "Invalid Expression"},
                {"(A", "Invalid Expression"},
                {"A/0", "Invalid Expression"},
                {"A)+(A", "Something went wrong. (Possible reasons: Invalid expressions or Data overflow)"},
        };
        for (String[] failure : failures) {
            evaluate(failure[0]);
            assertEquals(failure[0], failure[1], ShadowToast.getTextOfLatestToast());
            // Each failure shows its own toast and leaves 4 in cell 11 with det 0, trace 5 and
            // size 2x2, the values of that baseline.
            assertEquals("4", cell(1, 1));
            assertLabels("0", "5", "2x2");
        }
    }
}
