/*
 * Runs EquationSolver.solve on expressions over the fixed 2x2 matrices A and B and an Ans grid,
 * which is empty unless a test supplies one, and checks the resulting grids of numbers.
 */
package com.ralroria.matcalc;

import static com.ralroria.matcalc.Grids.assertRows;
import static com.ralroria.matcalc.Grids.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.MathContext;

public class EquationSolverTest {

    private static final StringBuilder[][] A = grid("1 2", "3 4");
    private static final StringBuilder[][] B = grid("5 6", "7 8");

    private static BigDecimal[][] solve(String equation, StringBuilder[][] ans) {
        return EquationSolver.solve(new StringBuilder(equation), A, B, ans);
    }

    private static BigDecimal[][] solve(String equation) {
        return solve(equation, grid());
    }

    @Test
    public void precedenceBracketsAndOperandOrder() {
        assertRows(solve("A+2xB"), "11 14", "17 20");
        // The bracket makes A+2 go first, which adds 2 to every entry to give 3 4 / 5 6; that is
        // then a true matrix product with B, so 3x5+4x7 = 43.
        assertRows(solve("(A+2)xB"), "43 50", "67 78");
        assertRows(solve("A-B-A"), "-5 -6", "-7 -8");
        assertRows(solve("BxA"), "23 34", "31 46");
        assertRows(solve("tra(A)xB"), "26 30", "38 44");
        assertRows(solve("Ans+inv(A)", grid("1 1", "1 1")), "-1 2", "2.5 0.5");
    }

    @Test
    public void leadingAndInnerMinusSigns() {
        assertRows(solve("-A"), "-1 -2", "-3 -4");
        assertRows(solve("(-A)+B"), "4 4", "4 4");
        assertRows(solve("Bx-A"), "-23 -34", "-31 -46");
        assertRows(solve("A/-2"), "-0.5 -1", "-1.5 -2");
        assertRows(solve("A--B"), "6 8", "10 12");
    }

    @Test
    public void scalarsAgainstMatrices() {
        assertRows(solve("2-A"), "1 0", "-1 -2");
        assertRows(solve("A-2"), "-1 0", "1 2");
        assertRows(solve("12/A"), "12 6", "4 3");
        assertRows(solve("2x3+A"), "7 8", "9 10");
        assertRows(solve("5E-1xA"), "0.5 1", "1.5 2");
        BigDecimal[][] quotient = solve("B/A");
        // B/A divides entry by entry rather than multiplying by an inverse: 6/2 = 3, while 7/3
        // never ends and is checked after rounding to 11 digits.
        assertEquals("3", quotient[0][1].stripTrailingZeros().toPlainString());
        assertEquals("2.3333333333", quotient[1][0].round(new MathContext(11)).toString());
    }

    @Test
    public void failuresReturnTheirErrorCode() {
        String[][] cases = {{"inv(Ans)", "2"}, {"AnsxA", "4"}, {"A+Ans", "3"}, {"A/(A-1)", "3"}};
        for (String[] c : cases) {
            // A failed solve reports through the grid itself: cell 00 is null and cell 11 holds
            // the code. With this 2x3 Ans, inv(Ans) gives 2 and the 2x3 by 2x2 product gives 4.
            // Adding unequal sizes gives 3, as does dividing by A-1, whose top left entry is 0.
            BigDecimal[][] result = solve(c[0], grid("1 2 3", "2 4 6"));
            assertNull(c[0], result[0][0]);
            assertEquals(c[0], new BigDecimal(c[1]), result[1][1]);
        }
    }
}
