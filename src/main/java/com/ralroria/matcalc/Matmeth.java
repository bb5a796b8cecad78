/*
 * Holds the matrix arithmetic that EquationSolver calls, all on 5×5 BigDecimal arrays whose
 * non-null cells form the matrix. checksized measures a matrix as the bounding box of its non-null
 * cells, and the matrix operations start from it. det, cofm, adj and inv build on one another
 * through the private minor builder cof, with inv dividing the adjoint by the determinant. A null
 * return means the shapes or values do not fit the operation. Divisions keep 100 decimal places
 * and truncate toward zero.
 */
package com.ralroria.matcalc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Matmeth {

    private static final int scale = 100; //to allow rounding of large decimal decimals
    private static final int round = BigDecimal.ROUND_DOWN; //how to round figures

    static BigDecimal trace(StringBuilder[][] StrA) {

        // Sums the diagonal of the text grid directly, skipping empty cells so they count as 0.
        // The size comes from MainActivity.checksize, and differing row and column counts give
        // null.
        BigDecimal traceA = new BigDecimal(0);
       
        int suba = MainActivity.checksize(StrA)[0];
        int subb = MainActivity.checksize(StrA)[1];

        if (suba != subb) {
            return null;
        } else {
            for(int i=0;i<suba;i++) {
                for(int j=0;j<subb;j++) {
                    if(i==j) {
                        if(!StrA[i][j].toString().equals("")) {
                            traceA=traceA.add(new BigDecimal(StrA[i][j].toString()));
                        }  
                    }
                }
            }
        }
        return traceA;
    }


    //find size of a matrix in BigDecimal form for checking//

    private static int[] checksized(BigDecimal[][] db) {
       
        // Records the row and column of every non-null cell and takes the largest of each plus
        // one, so entries up to [1][2] give {2, 3}; a null gap inside that box still counts. An
        // all-null array leaves the lists empty and Collections.max throws NoSuchElementException.
        List<Integer> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        int[] size = new int[2];
        for(int i=0;i<5;i++) {
            for(int j=0;j<5;j++) {
                if(db[i][j]!=null) {
                    x.add(i);
                    y.add(j);
                }
            }
        }
        
        size[0] = Collections.max(x) + 1;
        size[1] = Collections.max(y) + 1;
        
        return size;
       
    }




    //Matrix Transpose//
    static BigDecimal [][]tra(BigDecimal[][] m3) {
        
        // A 1×1 matrix is returned as the same array. Otherwise entry [i][j] moves to [j][i], so a
        // 2×3 matrix becomes 3×2.
        int m = checksized(m3)[0];
        int n = checksized(m3)[1];
        
        if (m==1 && n==1) {
            return m3;
        } else {

            BigDecimal [][] tra = new BigDecimal[5][5];
            for (int i=0; i<m; i++) {
                for (int j=0; j<n; j++) {
                    tra[j][i] = m3[i][j];
                }
            }

            return tra;
        }
    }
    

    //Matrix Determinant//
    static BigDecimal det(BigDecimal[][] a) {

        // Non-square input gives null. Sizes 1 and 2 are computed directly, e.g. [[3,1],[4,2]]
        // gives 3·2 − 1·4 = 2. Larger sizes expand along row 0 with alternating signs, recursing
        // on each minor from cof.
        int detSize = checksized(a)[0];

        if (detSize != checksized(a)[1] || a == null) {
            return null;
        } else {
            BigDecimal sign = new BigDecimal(1);
            BigDecimal det = new BigDecimal(0);

            if (detSize == 1) {  
                return a[0][0];
            } else if (detSize == 2) {
                return a[0][0].multiply(a[1][1]).subtract(a[0][1].multiply(a[1][0])); 
            } else {
                for (int c = 0; c < detSize; c++) {
                    BigDecimal[][] minor = cof(a, 0, c, detSize);
                    det = det.add(sign.multiply(a[0][c].multiply(det(minor))));
                    sign = sign.negate();
                }
                return det;
            }
        }
    }

    //Matrix Cofactor without identical sign//
    private static BigDecimal[][] cof(BigDecimal[][] a, int row, int col, int coflength) {

        // Copies every entry outside the given row and column into a compact minor. It fills left
        // to right and starts a new row after coflength − 1 entries, so removing row 0 and column
        // 1 of a 3×3 matrix places a10, a12, a20 and a22 at [0][0], [0][1], [1][0] and [1][1].
        BigDecimal[][] cof = new BigDecimal[5][5];

            int cofrow = 0;
            int cofcol = 0;
            
            for (int i = 0; i < coflength; i++) {
                for (int j = 0; j < coflength; j++) {
                    if (i != row && j != col) {  
                        cof[cofrow][cofcol++] = a[i][j];
                        if (cofcol == coflength - 1) {
                            cofrow++;
                            cofcol = 0;
                        }
                    }
                }
            }
        return cof;
    }
    
    
    //Matrix Cofactor with identical sign//
    static BigDecimal[][] cofm(BigDecimal[][] a) {

        // A 1×1 matrix has cofactor matrix [[1]], and a non-square shape gives null. For a square
        // one each entry is the determinant of its minor, negated when the one-based i + j is odd,
        // which follows the checkerboard of signs.
        int cofmsize = checksized(a)[0];

        if (cofmsize == 1 && checksized(a)[1] == 1) {
            BigDecimal[][] cofmatrixsize1 = new BigDecimal[5][5];
            cofmatrixsize1[0][0] = new BigDecimal(1);
            return cofmatrixsize1;
        } else if (cofmsize == checksized(a)[1] && a != null) {
            BigDecimal[][] cofmatrix = new BigDecimal[5][5];
            for (int i = 1; i < cofmsize + 1; i++) {
                for (int j = 1; j < cofmsize + 1; j++) {
                    if ((i + j) % 2 == 0) {
                        cofmatrix[i - 1][j - 1] = det(cof(a, i - 1, j - 1, cofmsize));
                    } else {
                        cofmatrix[i - 1][j - 1] = det(cof(a, i - 1, j - 1, cofmsize)).negate();
                    }
                }
            }
            return cofmatrix;

        } else {
            return null;
        }
    }
    
    
    //Matrix Multiplication//
    static BigDecimal [][] matmulti(BigDecimal[][] matA, BigDecimal[][] matB) {
        
        // The row count of matA and the column count of matB set the result's size, and the shared
        // inner size must agree: 2×3 times 3×4 gives 2×4, while 2×3 times 2×3 gives null.
        int suba = checksized(matA)[0];
        int subb = checksized(matA)[1];
        int subc = checksized(matB)[0];
        int subd = checksized(matB)[1];
        
        BigDecimal [][] AxB = new BigDecimal[5][5];
        
        if (subb != subc) {
            return null;
        } else {
            for (int i = 0; i < suba; i++) {
                for (int j = 0; j < subd; j++) {
                    AxB[i][j] = new BigDecimal(0);
                    for (int k = 0; k < subb; k++) {
                        AxB[i][j] = AxB[i][j].add(matA[i][k].multiply(matB[k][j]));
                    }
                }
            }
            return AxB;
        }
    }

    
    //Matrix Addition, subtraction and element-wise division//
    static BigDecimal [][] mataddminusdivide(BigDecimal[][] db3, BigDecimal[][] db4, int operation) {

        // Both operands must measure the same size or the result is null. Operation 1 adds, 2
        // subtracts db4 from db3, and 3 divides entry by entry, returning null as soon as any
        // divisor entry is zero.
        int m=checksized(db3)[0];
        int n=checksized(db3)[1];
        int o=checksized(db4)[0];
        int p=checksized(db4)[1];

        BigDecimal [][] mdb = new BigDecimal[5][5];
            if (m==o && n==p) {
                for(int i=0;i<m;i++) {
                    for(int j=0;j<n;j++) {
                        if (operation==1) {
                            mdb[i][j]=db3[i][j].add(db4[i][j]);
                        }
                        if (operation==2) {
                            mdb[i][j]=db3[i][j].subtract(db4[i][j]);
                        }
                        if(operation==3) {
                            if(db4[i][j].signum() != 0) {
                                mdb[i][j]=db3[i][j].divide(db4[i][j], scale, round);
                            } else {
                                return null;
                            }
                        }
                    }
                }
                return mdb;
            } else {
                return null;
            }
    }

    //Scalar-matrix operations//
    static BigDecimal[][] scalarmatops(BigDecimal c, BigDecimal[][] matA, int operation) {
        
        // Applies the scalar c to each entry: code 1 gives c + a, 2 gives c − a, 3 gives c·a, 4
        // gives c / a, and 5 gives a / c. A zero divisor throws ArithmeticException, and a code
        // outside 1–5 leaves every cell null.
        int subax = checksized(matA)[0];
        int subay = checksized(matA)[1];
        BigDecimal[][] scalAx = new BigDecimal[5][5];

        
        for(int i = 0; i < subax; i++) {
            for(int j = 0; j < subay; j++) {
                if(operation == 1) {
                    scalAx[i][j] = c.add(matA[i][j]);
                }
                if(operation == 2) {
                    scalAx[i][j] = c.subtract(matA[i][j]);
                }
                if(operation == 3) {
                    scalAx[i][j] = c.multiply(matA[i][j]);
                }
                if(operation == 4) {
                    scalAx[i][j] = c.divide(matA[i][j], scale, round); 
                }
                if(operation == 5) {
                    scalAx[i][j] = matA[i][j].divide(c, scale, round);
                }
            }
        }
        return scalAx;
    }


    //Adjoint Matrix//
    static BigDecimal [][] adj(BigDecimal[][] db) {

        // A 1×1 matrix has adjoint [[1]] and a non-square one gives null; otherwise the adjoint is
        // the transpose of the cofactor matrix.
        int dbrow = checksized(db)[0];
        int dbcol = checksized(db)[1];

        BigDecimal[][] dbadj = new BigDecimal[5][5];
        if (dbrow == 1 && dbcol == 1) {
            dbadj[0][0] = new BigDecimal(1);
            return dbadj;
        } else if (dbrow != dbcol) {
            return null;
        } else {
            return tra(cofm(db));
        }
    }
    
    //Inverse of mat//
    static BigDecimal[][] inv(BigDecimal[][] A) {

        BigDecimal[][] invmat = new BigDecimal[5][5];

        int invsize = checksized(A)[0];
        int invsize2 = checksized(A)[1];

        // A zero determinant gives null. A 1×1 entry is inverted directly. A 2×2 matrix swaps its
        // diagonal, negates the other two entries and divides by the determinant, so [[4,7],[2,6]]
        // with determinant 10 gives [[0.6,−0.7],[−0.2,0.4]]. Larger matrices divide the adjoint by
        // the determinant.
        BigDecimal det = det(A);
        
        if (invsize != invsize2 || det.signum() == 0 || A == null) {
            return null;
        } else {
            if (invsize == 1) {
                invmat[0][0] = BigDecimal.ONE.divide(A[0][0], scale, round);
                return invmat;
            } else if (invsize == 2) {

                invmat[0][0] = A[1][1];
                invmat[0][1] = A[0][1].negate();
                invmat[1][0] = A[1][0].negate();
                invmat[1][1] = A[0][0];

                return scalarmatops(det,invmat,5);

            } else {
                return scalarmatops(det,adj(A),5);
            }
        }
    }
}
