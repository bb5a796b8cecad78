/*
 * Checks the Matmeth operations on fixed 1x1, 2x2, 3x3 and 2x3 matrices; the non-square 2x3 shape
 * makes det, inv, adj and cofm return null, while tra still works.
 */
package com.ralroria.matcalc;

import static com.ralroria.matcalc.Grids.assertRows;
import static com.ralroria.matcalc.Grids.numbers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.math.BigDecimal;

public class MatmethTest {

    private static final BigDecimal[][] ONE = numbers("4");
    private static final BigDecimal[][] TWO = numbers("1 2", "3 4");
    private static final BigDecimal[][] THREE = numbers("1 2 3", "0 1 4", "5 6 0");
    private static final BigDecimal[][] WIDE = numbers("1 2 3", "4 5 6");

    @Test
    public void determinants() {
        assertEquals(new BigDecimal(4), Matmeth.det(ONE));
        assertEquals(new BigDecimal(-2), Matmeth.det(TWO));
        // Expanding along the top row gives 1x(0-24) - 2x(0-20) + 3x(0-5) = 1.
        assertEquals(new BigDecimal(1), Matmeth.det(THREE));
        assertNull(Matmeth.det(WIDE));
    }

    @Test
    public void inverses() {
        assertRows(Matmeth.inv(ONE), "0.25");
        assertRows(Matmeth.inv(TWO), "-2 1", "1.5 -0.5");
        assertRows(Matmeth.inv(numbers("2 0 0", "0 1 0", "0 0 1")), "0.5 0 0", "0 1 0", "0 0 1");
        // The rows 1 2 and 2 4 give determinant 0, so there is no inverse.
        assertNull(Matmeth.inv(numbers("1 2", "2 4")));
        assertNull(Matmeth.inv(WIDE));
    }

    @Test
    public void adjugatesAndCofactors() {
        assertRows(Matmeth.adj(ONE), "1");
        // The adjugate is the transpose of the cofactor matrix checked below, and since det is 1
        // it equals the inverse of THREE.
        assertRows(Matmeth.adj(THREE), "-24 18 5", "20 -15 -4", "-5 4 1");
        assertNull(Matmeth.adj(WIDE));
        assertRows(Matmeth.cofm(ONE), "1");
        assertRows(Matmeth.cofm(THREE), "-24 20 -5", "18 -15 4", "5 -4 1");
        assertNull(Matmeth.cofm(WIDE));
        assertRows(Matmeth.tra(WIDE), "1 4", "2 5", "3 6");
    }
}
