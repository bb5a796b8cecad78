/*
 * Runs the matrix calculator's main screen. A custom keypad writes either into an equation field
 * or into the focused cell of a 5x5 grid. The grid shows matrix A, B or Ans, chosen by a radio
 * group. Cell text lives in three 5x5 StringBuilder arrays created in onCreate and shared by every
 * click listener; after each edit, setSstr repaints the grid and, for the checked matrix, its
 * size, determinant and trace. On "=", testinvalids and testinvalidmats screen the expression and
 * matrices before EquationSolver.solve runs, and its result is copied into ans and displayed. The
 * help and upgrade buttons show an interstitial ad, if one is loaded, before opening other
 * activities.
 */
package com.ralroria.matcalc;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Created and loaded once in onCreate; the help, upgrade and locked-tab handlers only show it
     * when isLoaded() reports true, so a failed load simply skips the ad.
     */
    private InterstitialAd mInterstitialAd;
    private AdView BannerAd;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press is always more than 2000 ms later and only shows the hint.
     */
    private long lastPress;

    /**
     * Exit needs two back presses within 2000 ms. A slower second press counts as a new first
     * press: it shows the hint again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPress > 2000) {
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
            lastPress = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    public void helpact() {
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }

    public void upgradeact() {
        Intent intent = new Intent(this, Upgrade.class);
        startActivity(intent);
    }

    /**
     * Finds the bounding box of the filled cells. It returns {highest non-empty row + 1, highest
     * non-empty column + 1}, or {0, 0} when every cell is empty. For example, filled cells at
     * (0,0) and (1,2) give {2, 3}. The array must be at least 5x5 and every cell non-null, because
     * toString() is called on all 25.
     */
    public static int[] checksize(StringBuilder[][] s) {
        List<Integer> xa = new ArrayList<>();
        List<Integer> ya = new ArrayList<>();

        int[] sizearray = {0, 0};

        // Guards the max calls below, since Collections.max throws on an empty list.
        boolean sign = false;


        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (!s[i][j].toString().equals("")) {
                    sign = true;
                    xa.add(i);
                    ya.add(j);
                }
            }
        }

        if (sign) {
            sizearray[0] = Collections.max(xa) + 1;
            sizearray[1] = Collections.max(ya) + 1;
        }

        return sizearray;
    }

    /**
     * Shows a short toast near the top of the screen, offset by 10 pixels. Used for every
     * validation and error message.
     */
    private void printtoast(String s) {
        Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP,0,10);
        toast.show();
    }

    /**
     * Counts occurrences of one character. The validators use it to count brackets and the matrix
     * names in the expression.
     */
    private int countChar(StringBuilder s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) count++;
        return count;
    }

    /**
     * Repaints all 25 grid cells from s, with the background drawable tied to the radio button r.
     * Only when r is checked does it recompute the info fields; otherwise det, trace and size keep
     * their old text.
     */
    private void setSstr(TextView[][] Tstr, StringBuilder[][] s, RadioButton r,
                         TextView sizetextview, TextView det, TextView trace) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                Tstr[i][j].setText(s[i][j]);
                if (r.getId() == R.id.Amat) {
                    Tstr[i][j].setBackgroundResource(R.drawable.amatbg);
                }
                if (r.getId() == R.id.Bmat) {
                    Tstr[i][j].setBackgroundResource(R.drawable.bmatbg);
                }
                if (r.getId() == R.id.Ansmat) {
                    Tstr[i][j].setBackgroundResource(R.drawable.ansmatbg);
                }
            }
        }
        // The three texts start empty, so any case that fails the checks below clears the info
        // fields instead of leaving stale values.
        if (r.isChecked()) {
            String detText = "";
            String traceText = "";
            String sizeText = "";
            String firststring = s[0][0].toString();

            // Both dimensions must be non-zero and every cell in the box must hold a complete
            // number. The corner cell is also tested on its own for partial entries such as "." or
            // "-.".
            int cx = checksize(s)[0];
            int cy = checksize(s)[1];
            if (cx != 0 && cy != 0 && !invalidmat(s) && !firststring.equals("") && !firststring.equals(".") && !firststring.equals("-.")) {
                try {
                    // The determinant is computed twice, once for the null test and once for the
                    // text. Either value is rounded to 10 significant digits; a null result leaves
                    // that field empty.
                    if (Matmeth.det(EquationSolver.convertSbtoDb(s)) != null) {
                        detText = Matmeth.det(EquationSolver.convertSbtoDb(s)).round(new MathContext(10)).toString();
                    }
                    if (Matmeth.trace(s) != null) {
                        traceText = Matmeth.trace(s).round(new MathContext(10)).toString();
                    }
                    sizeText = cx + "x" + cy;
                } catch (Exception e) {
                    printtoast("Something went wrong");
                }
            }
            det.setText(detText);
            trace.setText(traceText);
            sizetextview.setText(sizeText);
        }
    }

    /**
     * Swaps in fresh, empty builders instead of clearing the old ones, so the array entries become
     * new objects.
     */
    private void clrmat(StringBuilder[][] s) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) s[i][j] = new StringBuilder();
        }
    }


    /**
     * A matrix is invalid when any cell inside its checksize box is empty or holds only a sign or
     * decimal point. A gap therefore fails: filled cells at (0,0) and (1,1) give a 2x2 box in
     * which (0,1) is empty. An all-empty matrix has a 0x0 box and passes.
     */
    private boolean invalidmat(StringBuilder[][] mat) {
        for (int i = 0; i < checksize(mat)[0]; i++) {
            for (int j = 0; j < checksize(mat)[1]; j++) {
                String s = mat[i][j].toString();
                if (s.equals("") || s.equals("-.") || s.equals(".") || s.equals("-")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the matrices the expression names, then checks that A and B have no gaps. Each
     * rejection shows its own toast and returns true, and the first failure stops the checks.
     */
    private boolean testinvalidmats(StringBuilder s, StringBuilder[][] A, StringBuilder[][] B, StringBuilder[][] ans) {
        // Each "Ans" contains one 'A' and is the only source of 's', so subtracting the 's' count
        // leaves the number of standalone A's. For "A+Ans" this gives 2 - 1 = 1.
        int countA = countChar(s, 'A') - countChar(s, 's');
        int countAns = countChar(s, 's');
        int countB = countChar(s, 'B');

        if (countA > 0) {
            if (A[0][0].toString().equals("")) {
                printtoast( "Empty matrix A");
                return true;
            }
        }
        if (countB > 0) {
            if (B[0][0].toString().equals("")) {
                printtoast( "Empty matrix B");
                return true;
            }
        }
        // The null test matters because ans cells are replaced after each solve, and only an empty
        // corner cell marks Ans as unset.
        if (countAns > 0) {
            if (ans[0][0] == null || ans[0][0].toString().equals("")) {
                printtoast( "Empty Ans matrix");
                return true;
            }
        }

        // Unlike the emptiness tests above, these run whether or not A or B appears in the
        // expression.
        if (invalidmat(A)) {
            printtoast( "Invalid matrix A");
            return true;
        }
        if (invalidmat(B)) {
            printtoast( "Invalid matrix B");
            return true;
        }

        return false;
    }

    /**
     * Rejects syntactically bad expression text and returns true after a toast. It counts A and B
     * characters, and "Ans" contains an A, so an expression needs at least one matrix reference.
     * An empty expression fails here with "No matrices in expression".
     */
    private boolean testinvalids(StringBuilder s) {
        int LB = countChar(s, '(');
        int RB = countChar(s, ')');
        int countMatrices = countChar(s, 'A') + countChar(s, 'B');
        if (countMatrices == 0) {
            printtoast( "No matrices in expression");
            return true;
        }

        if (s.length() != 0) {
            // Forbidden adjacent pairs: matrix functions written as suffixes, two operands side by
            // side, a number glued to a matrix or bracket, doubled operators, and division by a
            // literal zero, with or without a sign. Duplicate entries only repeat the same test.
            String[] invalids = {"AI", "BI", "AnsI", "AT", "BT", "AnsT", "ACo", "BCo", "AnsCo", "X/", "/x", "++",
                    "AA", "A(", ")A", "AB", "A(", ")A", "+x", "AAns", "A(", ")A", "+/", "A.", "A(", ")A",
                    "BA", "B(", ")B", "BB", "B(", ")B", "-x", "BAns", "B(", ")B", "-/", "B.", "B(", ")B",
                    "x+", "AnsA", "Ans(", ")Ans", "AnsB", "Ans(", ")Ans", "xx", "AnsAns", "Ans(", ")Ans",
                    "x/", "Ans.", "Ans(", ")Ans", ".A", ".(", ").", ".B", ".(", ").", "/x", ".Ans", ".(", ").",
                    "..", ".(", ").", "/0", "/-0", "/+0"};

            for (int y = 0; y < invalids.length; y++) {
                // Besides the pair search, each pass also rejects a trailing operator, a leading
                // '+', 'x' or '/' (a leading '-' is allowed) and unequal counts of '(' and ')'.
                // The bracket test compares counts only, not their order. These parts do not
                // depend on y, so they fire on the first pass.
                if (s.indexOf(invalids[y]) != -1 || "+-x/".indexOf(s.charAt(s.length() - 1)) != -1 || "+x/".indexOf(s.charAt(0)) != -1 || LB != RB) {
                    printtoast( "Invalid Expression");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are set up before the views: the SDK is initialized, the banner loads, and one
        // interstitial is requested for later use.
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        BannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        BannerAd.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        final EditText editeqView = findViewById(R.id.editeq);
        // The keypad is the only input for the equation. On API 21 and above the soft keyboard is
        // kept from opening on focus; older versions fall back to making the text selectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editeqView.setShowSoftInputOnFocus(false);
        } else {
            editeqView.setTextIsSelectable(true);
        }
        final TextView det = findViewById(R.id.det);
        final TextView trace = findViewById(R.id.trace);
        final TextView sizetextview = findViewById(R.id.sizetextview);

        // Matrix cell text, indexed [row][column]. These three arrays and the expression builder
        // eq are shared state for all listeners below. Every cell starts as an empty builder,
        // which checksize and invalidmat rely on.
        final StringBuilder[][] B = new StringBuilder[5][5];
        final StringBuilder[][] ans = new StringBuilder[5][5];
        final StringBuilder[][] A = new StringBuilder[5][5];
        final StringBuilder eq = new StringBuilder();

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                A[i][j] = new StringBuilder();
                B[i][j] = new StringBuilder();
                ans[i][j] = new StringBuilder();
            }
        }
        final Button b1 = findViewById(R.id.one);
        final Button b2 = findViewById(R.id.two);
        final Button b3 = findViewById(R.id.three);
        final Button b4 = findViewById(R.id.four);
        final Button b5 = findViewById(R.id.five);
        final Button b6 = findViewById(R.id.six);
        final Button b7 = findViewById(R.id.seven);
        final Button b8 = findViewById(R.id.eight);
        final Button b9 = findViewById(R.id.nine);
        final Button b0 = findViewById(R.id.zero);
        final Button b_dot = findViewById(R.id.dot);
        final Button b_lbra = findViewById(R.id.lbra);
        final Button b_rbra = findViewById(R.id.rbra);
        final Button b_clear = findViewById(R.id.clear);
        final ImageButton b_back = findViewById(R.id.back);
        final Button b_enter = findViewById(R.id.enter);
        final Button b_space = findViewById(R.id.space);
        final Button b_plus = findViewById(R.id.plus);
        final Button b_minus = findViewById(R.id.minus);
        final Button b_multiply = findViewById(R.id.multiply);
        final Button b_divide = findViewById(R.id.divide);
        final Button b_tr = findViewById(R.id.tr);
        final Button b_inv = findViewById(R.id.inv);
        final Button b_adj = findViewById(R.id.adj);
        final Button b_cof = findViewById(R.id.cof);
        final Button b_A = findViewById(R.id.Abtn);
        final Button b_B = findViewById(R.id.Bbtn);
        final Button b_Ans = findViewById(R.id.Ansbtn);
        final Button hbtn = findViewById(R.id.helpbtn);
        final Button eq_btn = findViewById(R.id.eq);
        final Button b_E = findViewById(R.id.E);
        final Button b_C = findViewById(R.id.Cbtn);

        final RadioButton Ar = findViewById(R.id.Amat);
        final RadioButton Br = findViewById(R.id.Bmat);
        final RadioButton Ansr = findViewById(R.id.Ansmat);

        final TextView m00 = findViewById(R.id.m00);
        final TextView m01 = findViewById(R.id.m01);
        final TextView m02 = findViewById(R.id.m02);
        final TextView m03 = findViewById(R.id.m03);
        final TextView m04 = findViewById(R.id.m04);

        final TextView m10 = findViewById(R.id.m10);
        final TextView m11 = findViewById(R.id.m11);
        final TextView m12 = findViewById(R.id.m12);
        final TextView m13 = findViewById(R.id.m13);
        final TextView m14 = findViewById(R.id.m14);

        final TextView m20 = findViewById(R.id.m20);
        final TextView m21 = findViewById(R.id.m21);
        final TextView m22 = findViewById(R.id.m22);
        final TextView m23 = findViewById(R.id.m23);
        final TextView m24 = findViewById(R.id.m24);

        final TextView m30 = findViewById(R.id.m30);
        final TextView m31 = findViewById(R.id.m31);
        final TextView m32 = findViewById(R.id.m32);
        final TextView m33 = findViewById(R.id.m33);
        final TextView m34 = findViewById(R.id.m34);

        final TextView m40 = findViewById(R.id.m40);
        final TextView m41 = findViewById(R.id.m41);
        final TextView m42 = findViewById(R.id.m42);
        final TextView m43 = findViewById(R.id.m43);
        final TextView m44 = findViewById(R.id.m44);

        // Maps each grid view to the same [row][column] index as the matrix arrays, so Tstr[i][j]
        // always shows cell (i, j) of the selected matrix.
        final TextView[][] Tstr = {{m00, m01, m02, m03, m04}, {m10, m11, m12, m13, m14}, {m20, m21, m22, m23, m24},
                {m30, m31, m32, m33, m34}, {m40, m41, m42, m43, m44}};
        final Button[] buttons = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b0};
        final String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        // The operator buttons and their inserted text are parallel arrays. The loop below wires
        // only the first six; Ans is index 6 and has its own listener, because its three
        // characters need a different cursor step.
        final Button[] Obuttons = {b_plus, b_minus, b_multiply, b_divide, b_A, b_B, b_Ans};
        final String[] Onumbers = {"+", "-", "x", "/", "A", "B", "Ans"};
        // Function tokens are inserted with empty brackets so the cursor can be placed between
        // them.
        final Button[] MOButtons = {b_tr, b_inv, b_adj, b_cof};
        final String[] MOStrings = {"tra()", "inv()", "adj()", "cof()"};

        // A grid cell starts with focus, so keypad input goes into matrix A until the equation
        // field is tapped.
        m00.requestFocus();

        hbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                helpact();
            }
        });

        b_E.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                upgradeact();
            }
        });

        b_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                upgradeact();
            }
        });

        final RadioGroup radioGroup = findViewById(R.id.mattab);

        // Switching tabs repaints the shared grid from the chosen matrix. The locked tab shows the
        // ad and opens the upgrade screen, then rechecks A, which fires this listener again with
        // the A id.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedid) {
                if (checkedid == R.id.Amat) {
                    setSstr(Tstr, A, Ar, sizetextview, det, trace);
                }
                if (checkedid == R.id.Bmat) {
                    setSstr(Tstr, B, Br, sizetextview, det, trace);
                }
                if (checkedid == R.id.Ansmat) {
                    setSstr(Tstr, ans, Ansr, sizetextview, det, trace);
                }
                if (checkedid == R.id.Cmat) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    upgradeact();
                    Ar.setChecked(true);
                }
            }
        });
        // Each digit button captures its index in finalV to pick the text it inserts.
        for (int v = 0; v < 10; v++) {
            final int finalV = v;
            buttons[v].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the equation the digit goes in at the cursor, and the cursor moves past
                    // it. Otherwise it is appended to the focused cell of A or B; the Ans tab is
                    // read-only. A cell is capped at 13 characters.
                    int pos = editeqView.getSelectionStart();
                    if (editeqView.hasFocus()) {
                        eq.insert(pos, numbers[finalV]);
                        editeqView.setText(eq);
                        editeqView.setSelection(pos + 1);
                    } else {
                        for (int i = 0; i < 5; i++) {
                            for (int j = 0; j < 5; j++) {
                                if (Tstr[i][j].hasFocus() && Ar.isChecked() && A[i][j].length() < 13) {
                                    A[i][j].append(numbers[finalV]);
                                    Tstr[i][j].setText(A[i][j]);
                                    setSstr(Tstr, A, Ar, sizetextview, det, trace);
                                }
                                if (Tstr[i][j].hasFocus() && Br.isChecked() && B[i][j].length() < 13) {
                                    B[i][j].append(numbers[finalV]);
                                    Tstr[i][j].setText(B[i][j]);
                                    setSstr(Tstr, B, Br, sizetextview, det, trace);
                                }
                            }
                        }
                    }
                }
            });
        }

        // In the equation, clear wipes the whole expression. In the grid it empties the entire
        // selected matrix, not just the focused cell, and only when a cell has focus.
        b_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editeqView.hasFocus()) {
                    eq.replace(0, eq.length(), "");
                    editeqView.setText(eq);
                } else {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (Tstr[i][j].hasFocus() && Ar.isChecked()) {
                                clrmat(A);
                                setSstr(Tstr, A, Ar, sizetextview, det, trace);
                            }
                            if (Tstr[i][j].hasFocus() && Br.isChecked()) {
                                clrmat(B);
                                setSstr(Tstr, B, Br, sizetextview, det, trace);
                            }
                        }
                    }
                }
            }
        });

        // A long press deletes everything before the cursor in the equation, so "A+B|x2" becomes
        // "x2". In the grid it empties only the focused cell. Returning true consumes the event,
        // so the normal click handler does not also run.
        b_back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (editeqView.hasFocus()) {
                    int pos = editeqView.getSelectionStart();
                    eq.replace(0, pos, "");
                    editeqView.setText(eq);
                    editeqView.setSelection(0);
                } else {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (Tstr[i][j].hasFocus() && Ar.isChecked()) {
                                A[i][j].replace(0, A[i][j].length(), "");
                                setSstr(Tstr, A, Ar, sizetextview, det, trace);
                            }
                            if (Tstr[i][j].hasFocus() && Br.isChecked()) {
                                B[i][j].replace(0, B[i][j].length(), "");
                                setSstr(Tstr, B, Br, sizetextview, det, trace);
                            }
                        }
                    }
                }
                return true;
            }
        });

        b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection is deleted as a block. With no selection, one character is removed
                // before the cursor, or a whole three-letter name. Nothing happens at position 0.
                if (editeqView.hasFocus()) {
                    int start = editeqView.getSelectionStart();
                    int end = editeqView.getSelectionEnd();
                    if (end > 0) {
                        if (start == end) {
                            // A three-letter name (tra, inv, adj, cof, Ans) is removed as a whole
                            if ((eq.charAt(start - 1) == 'j' || eq.charAt(start - 1) == 'a' || eq.charAt(start - 1) == 'v' ||
                                    eq.charAt(start - 1) == 'f' || eq.charAt(start - 1) == 's') && start > 2) {
                                // With the cursor after "tra" at position 5 in "2+tra(",
                                // characters 2 to 5 are removed and the cursor returns to 2.
                                eq.replace(start - 3, end, "");
                                editeqView.setText(eq);
                                editeqView.setSelection(start - 3);
                            } else {
                                eq.replace(start - 1, end, "");
                                editeqView.setText(eq);
                                editeqView.setSelection(start - 1);
                            }
                        } else {
                            eq.replace(start, end, "");
                            editeqView.setText(eq);
                            editeqView.setSelection(start);
                        }
                    }
                } else {
                    // In grid cells, backspace always removes the last character, whatever the
                    // cursor position.
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (Tstr[i][j].hasFocus() && Ar.isChecked()) {
                                int end = A[i][j].length();
                                if (end > 0) {
                                    A[i][j].replace(end - 1, end, "");
                                    setSstr(Tstr, A, Ar, sizetextview, det, trace);
                                }
                            }
                            if (Tstr[i][j].hasFocus() && Br.isChecked()) {
                                int end = B[i][j].length();
                                if (end > 0) {
                                    B[i][j].replace(end - 1, end, "");
                                    setSstr(Tstr, B, Br, sizetextview, det, trace);
                                }
                            }
                        }
                    }
                }
            }
        });

        b_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = editeqView.getSelectionStart();
                if (editeqView.hasFocus()) {
                    eq.insert(pos, ".");
                    editeqView.setText(eq);
                    editeqView.setSelection(pos + 1);
                } else {
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (Tstr[i][j].hasFocus() && Ar.isChecked()) {
                                // A cell accepts at most one decimal point; further presses only
                                // repaint.
                                if (A[i][j].indexOf(".") == -1) {
                                    A[i][j].append('.');
                                }
                                setSstr(Tstr, A, Ar, sizetextview, det, trace);
                            }
                            if (Tstr[i][j].hasFocus() && Br.isChecked()) {
                                if (B[i][j].indexOf(".") == -1) {
                                    B[i][j].append('.');
                                }
                                setSstr(Tstr, B, Br, sizetextview, det, trace);
                            }
                        }
                    }
                }
            }
        });

        // In the equation, space moves the cursor one step right until the end of the text.
        // Otherwise it moves focus to the next cell in the same row. The last column has no next
        // cell, so focus stays there.
        b_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = editeqView.getSelectionStart();
                if (editeqView.hasFocus() && pos < eq.length()) {
                    editeqView.setSelection(pos + 1);
                } else {
                    boolean sign = false;
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 4; j++) {
                            if (Tstr[i][j].hasFocus()) {
                                Tstr[i][j + 1].requestFocus();
                                sign = true;
                                break;
                            }
                        }
                        // Stops the outer loop once focus has moved. Otherwise the newly focused
                        // cell would be found and moved again.
                        if (sign == true) break;
                    }
                }
            }
        });

        // Enter moves focus to the first cell of the next row. It does nothing on the last row or
        // when no cell has focus.
        b_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean sign = false;
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 5; j++) {
                        if (Tstr[i][j].hasFocus()) {
                            Tstr[i + 1][0].requestFocus();
                            sign = true;
                            break;
                        }

                    }
                    if (sign == true) {
                        break;
                    }
                }
            }
        });

        for (int v = 0; v < 6; v++) {
            final int finalV = v;
            Obuttons[v].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the equation every token goes in at the cursor. The cursor moves one
                    // step, which fits the single-character tokens +, -, x, /, A and B. For grid
                    // cells only '-' is used, and only as the first character of an empty cell,
                    // giving a sign.
                    int pos = editeqView.getSelectionStart();
                    if (editeqView.hasFocus()) {
                        eq.insert(pos, Onumbers[finalV]);
                        editeqView.setText(eq);
                        editeqView.setSelection(pos + 1);
                    } else if (Onumbers[finalV].equals("-")) {
                        for (int i = 0; i < 5; i++) {
                            for (int j = 0; j < 5; j++) {
                                if (Tstr[i][j].hasFocus()) {
                                    if (Ar.isChecked() && A[i][j].toString().equals("")) {
                                        A[i][j].append("-");
                                        Tstr[i][j].setText(A[i][j]);
                                        setSstr(Tstr, A, Ar, sizetextview, det, trace);
                                    }
                                    if (Br.isChecked() && B[i][j].toString().equals("")) {
                                        B[i][j].append("-");
                                        Tstr[i][j].setText(B[i][j]);
                                        setSstr(Tstr, B, Br, sizetextview, det, trace);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        b_Ans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = editeqView.getSelectionStart();
                // The cursor moves three places to sit after the whole "Ans" token.
                if (editeqView.hasFocus()) {
                    eq.insert(pos, "Ans");
                    editeqView.setText(eq);
                    editeqView.setSelection(pos + 3);
                }
            }
        });

        for (int v = 0; v < 4; v++) {
            final int finalV = v;
            MOButtons[v].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = editeqView.getSelectionStart();
                    if (editeqView.hasFocus()) {
                        eq.insert(pos, MOStrings[finalV]);
                        editeqView.setText(eq);
                        // Position +4 lands between the brackets: inserting "inv()" at 0 puts the
                        // cursor at 4, before ')'.
                        editeqView.setSelection(pos + 4);
                    }
                }
            });
        }

        b_lbra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = editeqView.getSelectionStart();
                if (editeqView.hasFocus()) {
                    eq.insert(pos, '(');
                    editeqView.setText(eq);
                    editeqView.setSelection(pos + 1);
                }
            }
        });

        b_rbra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = editeqView.getSelectionStart();
                if (editeqView.hasFocus()) {
                    eq.insert(pos, ')');
                    editeqView.setText(eq);
                    editeqView.setSelection(pos + 1);
                }
            }
        });

        eq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation short-circuits in order: the text is checked first, then the
                // matrices, then the length, so only the first problem gets a toast.
                if (!testinvalids(eq) && !testinvalidmats(eq, A, B, ans) && eq.length() != 0) {
                    try {
                        // A null corner cell in the result signals failure. The code in db[1][1]
                        // selects the toast: 2 non-invertible, 3 invalid operation, 4 incompatible
                        // multiplication.
                        BigDecimal[][] db = EquationSolver.solve(eq, A, B, ans);
                        if (db[0][0] == null && db[1][1].equals(new BigDecimal(2.0))) printtoast("Non Invertible  Matrix");
                        if (db[0][0] == null && db[1][1].equals(new BigDecimal(3.0))) printtoast("Invalid Matrix operation");
                        if (db[0][0] == null && db[1][1].equals(new BigDecimal(4.0))) printtoast("Incompatible Matrix multiplication");
                        // Results smaller in magnitude than about 1e-50 are shown as "0.0", so
                        // rounding residue is not printed as a tiny number.
                        final BigDecimal epsilon = new BigDecimal(1e-50);
                        if (db[0][0] != null) {
                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 5; j++) {
                                    // Each result cell becomes a fresh builder rounded to 11
                                    // significant digits. Null cells become empty, so checksize on
                                    // ans gives the result's shape.
                                    if (db[i][j] != null) {
                                        ans[i][j] = new StringBuilder(db[i][j].round(new MathContext(11)).toString());
                                        if (db[i][j].abs().compareTo(epsilon) < 0) {
                                            ans[i][j] = new StringBuilder("0.0");
                                        }
                                    } else {
                                        ans[i][j] = new StringBuilder();
                                    }
                                }
                            }
                            // Checking the Ans tab repaints through the radio listener only if the
                            // check state changes. The explicit setSstr call refreshes the grid
                            // when Ans was already selected.
                            Ansr.setChecked(true);
                            setSstr(Tstr, ans, Ansr, sizetextview, det, trace);
                        }
                    } catch (Exception e) {
                        printtoast("Something went wrong. (Possible reasons: Invalid expressions or Data overflow)");
                    }
                }
            }
        });
    }
}
