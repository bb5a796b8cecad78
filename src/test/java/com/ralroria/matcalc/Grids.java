/*
 * Shared by the solver and matrix tests; expected rows pass through the same
 * EquationSolver.convertSbtoDb as real input, so tests and app read numbers alike.
 */
package com.ralroria.matcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

/** Builds 5x5 text grids from rows such as "1 2", and compares result grids against such rows. */
final class Grids {

    private Grids() {
    }

    static StringBuilder[][] grid(String... rows) {
        StringBuilder[][] g = new StringBuilder[5][5];
        for (int i = 0; i < 5; i++) {
            // Rows and cells past those given stay as empty builders, and a double space yields an
            // empty cell in the middle of a row.
            String[] cells = i < rows.length ? rows[i].split(" ") : new String[0];
            for (int j = 0; j < 5; j++) {
                g[i][j] = new StringBuilder(j < cells.length ? cells[j] : "");
            }
        }
        return g;
    }

    static BigDecimal[][] numbers(String... rows) {
        return EquationSolver.convertSbtoDb(grid(rows));
    }

    static void assertRows(BigDecimal[][] result, String... rows) {
        BigDecimal[][] expected = numbers(rows);
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (expected[i][j] == null) {
                    assertNull(result[i][j]);
                } else {
                    // compareTo ignores scale, so 2 matches 2.0000000000; the message reads "cell
                    // 10" for row 1, column 0.
                    assertEquals("cell " + i + j + " is " + result[i][j], 0, expected[i][j].compareTo(result[i][j]));
                }
            }
        }
    }
}
