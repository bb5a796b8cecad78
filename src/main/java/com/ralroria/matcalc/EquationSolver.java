/*
 * Evaluates a typed matrix equation over the matrices A, B and the previous answer. solve converts
 * the three StringBuilder grids to BigDecimal grids with convertSbtoDb. It turns the equation into
 * postfix with intopostfix, which ranks operators through precedenceLevel, then runs that postfix
 * on a stack of arrays and hands the matrix work to Matmeth. A matrix is a 5×5 array whose
 * non-null cells hold its entries, while a plain number is a 2×2 array with only [1][1] set, which
 * is what isScalar tests. Divisions keep 100 decimal places and truncate toward zero.
 */
package com.ralroria.matcalc;

import java.math.BigDecimal;
import java.util.Stack;

class EquationSolver {

    /**
     * Decimal places kept by scalar division; with ROUND_DOWN on the next line the extra digits
     * are cut off, so 1/3 gives 0. followed by exactly 100 threes.
     */
    private static final int scale = 100; //scale 100 allows for rounding
    private static final int round = BigDecimal.ROUND_DOWN;


    //convert matrices defined Stringbuilder in Mainactivity to BigDecimal matrices//
    static BigDecimal [][] convertSbtoDb(StringBuilder[][] matG) {
        //Matrix G (with entries as StringBuilder) -> Matrix db (with entries as BigDecimal)
        BigDecimal[][] db = new BigDecimal[5][5];

        // Every cell of the fixed 5×5 grid is read, so matG must be at least 5×5 with no null
        // cells. An empty cell becomes null so it counts as no entry when Matmeth measures sizes
        // from the non-null cells. Any other text must parse as a BigDecimal or the constructor
        // throws NumberFormatException.
        for(int i=0;i<5;i++) {
            for(int j=0;j<5;j++) {
                if(!matG[i][j].toString().equals("")) {
                    db[i][j]=new BigDecimal(matG[i][j].toString());
                } else {
                    db[i][j]=null;
                }
            }
        }
        return db;
    }


    //method to check whether a matrix is a scalar or not//
    private static boolean isScalar(BigDecimal[][] db) {
        //a scalar is stored in [1][1] while [0][0] stays empty//
        return (db[0][0] == null && db[1][1] != null);
    }


    //convert a string containing an equation to postfix ordering; a blank space between digits and between operators and operands is given
    //~this is needed for evaluation of matrice equations
    private static String intopostfix(String infix) {

        // Each function name is cut to one letter so the tokenizer and the solver can treat it as
        // a single-character unary operator: inv→i, tra→t, cof→c, adj→j, and the previous answer
        // Ans→Z as an operand.
        infix=infix.replace("inv","i");
        infix=infix.replace("tra","t");
        infix=infix.replace("cof","c");
        infix=infix.replace("adj","j");

        infix=infix.replace("Ans","Z");

        // A leading minus becomes zero minus the rest, e.g. "-A" → "0-A", because the evaluator
        // only knows binary minus; an empty equation throws StringIndexOutOfBoundsException on
        // charAt(0).
        if (infix.charAt(0) == '-') {
            StringBuilder str = new StringBuilder(infix);
            str.insert(0, "0");
            infix = str.toString();
        }

        // Same zero trick for a minus right after an opening bracket: "(-2)" → "(0-2)".
        if (infix.contains("(-")) {
            infix = infix.replace("(-", "(0-");
        }

        // A minus after the multiplication sign turns into multiplying by (0-1): "Ax-2" →
        // "Ax(0-1)x2", which evaluates left to right as (A·(−1))·2.
        if (infix.contains("x-")) {
            infix = infix.replace("x-", "x(0-1)x");
        }

        // A plus after x carries no meaning and is dropped: "Ax+2" → "Ax2".
        if (infix.contains("x+")) {
            infix = infix.replace("x+", "x");
        }

        // Here and in the next two steps doubled signs collapse: "+-" and "-+" to "-", "--" to
        // "+".
        if (infix.contains("+-")) {
            infix = infix.replace("+-", "-");
        }

        if (infix.contains("-+")) {
            infix = infix.replace("-+", "-");
        }

        if (infix.contains("--")) {
            infix = infix.replace("--", "+");
        }

        // A minus after a division becomes division by (0-1) followed by the divisor: "A/-2" →
        // "A/(0-1)/2", i.e. (A/(−1))/2 = −A/2.
        if (infix.contains("/-")) {
            infix = infix.replace("/-", "/(0-1)/");

        }

        // A plus after a division is dropped.
        if (infix.contains("/+")) {
            infix = infix.replace("/+", "/");

        }

        // Shunting-yard conversion: operands go straight to the output, while operators wait on
        // stack s until one of lower precedence or a bracket arrives.
        StringBuilder postfix = new StringBuilder();
        Stack<Character> s = new Stack<>();
        // A character that is no operand, operator or bracket, such as a space, matches no branch
        // and is dropped.
        for (int i = 0; i < infix.length(); i++) {
            char c = infix.charAt(i);
            // Digits, points, E and a "-" right after E stay together as one number. A space is
            // written only when the next character cannot continue the number.
            if (Character.isDigit(c) || c == 'A' || c == 'B' || c == 'Z' || c == '.' || c == 'E' || (c == '-' && i > 0 && infix.charAt(i - 1) == 'E')) {

                postfix.append(c);
                if (i + 1 >= infix.length() || (!Character.isDigit(infix.charAt(i + 1)) && infix.charAt(i + 1) != '.' && infix.charAt(i + 1) != 'E' && (c != 'E' || infix.charAt(i + 1) != '-'))) {
                    // Only numbers need this separator: in "2 3 +" the space splits 2 from 3,
                    // while the solver recognises each operator by its single character.
                    postfix.append(' ');
                }

            } else if (precedenceLevel(c) > 0) {
                // Operators of equal or higher precedence leave first, which makes them
                // left-associative: "8-3-2" becomes "8 3 - 2 - " and yields 3. A waiting unary
                // function (level 3) also leaves before any binary operator, so "iAxB" gives "A i
                // B x ".
                while (!s.isEmpty() && precedenceLevel(s.peek()) >= precedenceLevel(c) && s.peek() != '(') {
                    postfix.append(s.peek()).append(' ');
                    s.pop();
                }
                s.push(c);
            } else if (c == '(') {
                s.push(c);
            } else if (c == ')') {
                // A closing bracket flushes operators down to the matching "(" and then pops the
                // bracket itself. These operators are appended without a space, which the solver
                // accepts: "(2+3)x4" → "2 3 +4 x ".
                while (!s.isEmpty() && s.peek() != '(') {
                    postfix.append(s.peek());
                    s.pop();
                }
                s.pop();
            }
        }

        // Operators still waiting after the last character are emitted in pop order.
        while (!s.isEmpty()) {
            postfix.append(s.pop()).append(' ');
        }
        return postfix.toString();
    }


    //solve an equation given as a String
    static BigDecimal [][] solve(StringBuilder equation, StringBuilder[][] StrA, StringBuilder[][] StrB, StringBuilder[][] StrC) {

        //define error messages for computation crashes//
        BigDecimal[][] erinv = new BigDecimal[2][2];
        // Sentinel results, each shaped like a scalar with a code in [1][1]: 2 for a failed
        // inverse, 4 for a failed multiplication, and 3 for a failed adjoint, cofactor or
        // element-wise matrix operation. solve returns one of them in place of a result as soon as
        // a Matmeth call gives null.
        erinv[1][1] = new BigDecimal(2);
        BigDecimal[][] eradj = new BigDecimal[2][2];
        eradj[1][1] = new BigDecimal(3);
        BigDecimal[][] ermul = new BigDecimal[2][2];
        ermul[1][1] = new BigDecimal(4);

        //convert the matrices defined as StringBuilder entries into matrices with Bigdecimal entries//
        BigDecimal[][] aA = convertSbtoDb(StrA);
        // A, B and Ans are converted once up front; each later reference to them pushes that same
        // array.
        BigDecimal[][] bB = convertSbtoDb(StrB);
        BigDecimal[][] AnS = convertSbtoDb(StrC);

        // s holds operand arrays during evaluation; operandval gathers the characters of the
        // current number, and eb is the scalar array that number will be stored in.
        Stack<BigDecimal[][]> s = new Stack<>();
        StringBuilder operandval = new StringBuilder();
        BigDecimal[][] eb = new BigDecimal[2][2]; //elment in equation given

        String postfix = intopostfix(equation.toString());

        // Postfix evaluation: each character is either part of a number or a token, which is one
        // of the operands A, B or Z, a one-operand function, or a two-operand operator.
        for (int i = 0; i < postfix.length(); i++) {
            char currentChar = postfix.charAt(i);
            // Same test as in intopostfix for whether a character belongs to a number, including
            // the "-" of an exponent such as "2E-3".
            if (!Character.isDigit(currentChar) && currentChar != '.' && currentChar != 'E' && (currentChar != '-' || postfix.charAt(i - 1) != 'E')) {

                if (currentChar == 'A') {
                    s.push(aA);
                } else if (currentChar == 'B') {
                    s.push(bB);
                } else if (currentChar == 'Z') {
                    s.push(AnS);
                } else {
                    if ((currentChar == 't' || currentChar == 'i' || currentChar == 'j' || currentChar == 'c')) {
                        // A function takes the top array; a null result from Matmeth ends the
                        // evaluation with the matching sentinel.
                        BigDecimal[][] op1 = s.pop();
                        switch (currentChar) {
                            case 't':
                                s.push(Matmeth.tra(op1));
                                break;
                            case 'i': {
                                BigDecimal[][] res = Matmeth.inv(op1);
                                if (res != null) {
                                    s.push(res);
                                } else {
                                    return erinv;
                                }
                                break;
                            }
                            case 'j': {
                                BigDecimal[][] res = Matmeth.adj(op1);
                                if (res != null) {
                                    s.push(res);
                                } else {
                                    return eradj;
                                }
                                break;
                            }
                            case 'c': {
                                BigDecimal[][] res = Matmeth.cofm(op1);
                                if (res != null) {
                                    s.push(res);
                                } else {
                                    return eradj;
                                }
                                break;
                            }

                        }
                    }
                    // Any other character except a space is taken as a binary operator. op2 is the
                    // right operand because it was pushed last, so for "A B -" op1 is A and op2 is
                    // B. opR is fresh each time so a scalar result never shares an array with an
                    // earlier one.
                    if (currentChar != 't' && currentChar != 'i' && currentChar != 'j' && currentChar != 'c' && currentChar != ' ') {
                        BigDecimal[][] op2 = s.pop();
                        BigDecimal[][] op1 = s.pop();
                        BigDecimal[][] opR = new BigDecimal[2][2];

                        switch (currentChar) {
                            case '+':

                                // The four scalar/matrix combinations are tested separately and
                                // exactly one matches; a scalar meeting a matrix is added to every
                                // entry through scalarmatops code 1.
                                if (isScalar(op2) && isScalar(op1)) {
                                    opR[1][1] = op2[1][1].add(op1[1][1]);
                                    s.push(opR);
                                }
                                if (!isScalar(op2) && !isScalar(op1)) {
                                    BigDecimal[][] res = Matmeth.mataddminusdivide(op2, op1, 1);
                                    if (res != null) {
                                        s.push(res);
                                    } else {
                                        return eradj;
                                    }
                                }
                                if (isScalar(op2) && !isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op2[1][1], op1, 1));
                                }
                                if (!isScalar(op2) && isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op1[1][1], op2, 1));
                                }


                                break;
                            case '-':
                                // Order matters for minus. Two scalars give op1 − op2, and a
                                // matrix minus a scalar adds −op2 to every entry. A scalar minus a
                                // matrix uses code 2, so 5 − [[1,2]] gives [[4,3]].
                                if (isScalar(op2) && isScalar(op1)) {
                                    opR[1][1] = op1[1][1].subtract(op2[1][1]);
                                    s.push(opR);
                                }
                                if (!isScalar(op2) && !isScalar(op1)) {
                                    BigDecimal[][] res = Matmeth.mataddminusdivide(op1, op2, 2);
                                    if (res != null) {
                                        s.push(res);
                                    } else {
                                        return eradj;
                                    }
                                }
                                if (isScalar(op2) && !isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op2[1][1].negate(), op1, 1));
                                }
                                if (!isScalar(op2) && isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op1[1][1], op2, 2));
                                }

                                break;
                            // Two matrices multiply as op1·op2 through matmulti, which gives null
                            // when the inner sizes differ; a scalar scales every entry through
                            // code 3.
                            case 'x':
                                if (isScalar(op2) && isScalar(op1)) {
                                    opR[1][1] = op2[1][1].multiply(op1[1][1]);
                                    s.push(opR);
                                }
                                if (!isScalar(op2) && !isScalar(op1)) {
                                    BigDecimal[][] res = Matmeth.matmulti(op1, op2);
                                    if (res != null) {
                                        s.push(res);
                                    } else {
                                        return ermul;
                                    }
                                }
                                if (isScalar(op2) && !isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op2[1][1], op1, 3));
                                }
                                if (!isScalar(op2) && isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op1[1][1], op2, 3));
                                }

                                break;
                            case '/':
                                // Scalar division keeps 100 places and truncates, and a zero
                                // divisor throws ArithmeticException. Two matrices divide entry by
                                // entry. A matrix over a scalar divides each entry by it (code 5),
                                // and a scalar over a matrix divides the scalar by each entry
                                // (code 4).
                                if (isScalar(op2) && isScalar(op1)) {
                                    opR[1][1] = op1[1][1].divide(op2[1][1], scale, round);
                                    s.push(opR);
                                }
                                if (!isScalar(op2) && !isScalar(op1)) {
                                    BigDecimal[][] res = Matmeth.mataddminusdivide(op1, op2, 3);
                                    if (res != null) {
                                        s.push(res);
                                    } else {
                                        return eradj;
                                    }
                                }
                                if (isScalar(op2) && !isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op2[1][1], op1, 5));
                                }
                                if (!isScalar(op2) && isScalar(op1)) {
                                    s.push(Matmeth.scalarmatops(op1[1][1], op2, 4));
                                }

                                break;

                        }
                    }
                }
            } else {
                // Number characters pile up until the next character cannot continue the number.
                // The text is then parsed into [1][1] of eb and pushed as a scalar, e.g. "12.5 "
                // pushes 12.5.
                operandval.append(currentChar);
                if (i + 1 >= postfix.length() || (!Character.isDigit(postfix.charAt(i + 1)) && (!operandval.toString().equals("")) && (postfix.charAt(i + 1) != '.') && (postfix.charAt(i + 1) != 'E') && (currentChar != 'E' || postfix.charAt(i + 1) != '-'))) {
                    eb[1][1] = new BigDecimal(operandval.toString());
                    s.push(eb);
                    // Both holders are replaced, not cleared, because the pushed eb now sits on
                    // the stack and writing into it again would change that earlier operand.
                    operandval = new StringBuilder();
                    eb = new BigDecimal[2][2];

                }
            }
        }

        // For a well-formed expression the one array left on the stack is the result, either a
        // scalar or a matrix.
        return s.pop();
    }


    /**
     * Unary functions bind tighter than x and /, which bind tighter than + and -. Every other
     * character, brackets included, gets −1 and is not treated as an operator.
     */
    private static int precedenceLevel(char c) {
        switch (c) {

            case '+':
            case '-':
                return 1;
            case 'x':
            case '/':
                return 2;
            case 'i':
            case 'j':
            case 't':
            case 'c':
            case 'd':
                return 3;
            default:
                return -1;
        }
    }
}
