/*
 * Exercises Model end to end: each test builds a fresh model through model(), declares variables,
 * posts constraints and an objective, solves, and compares the values read back with an optimum
 * worked by hand from the bounds. Several tests solve one model more than once, to check that
 * objectives, bounds, held values and parameters changed between solves are used by the next
 * solve. Values are read only after solve, except for the printed bounds and the abs bound.
 */
package dev.privebex.wrapperapi.gurobi.solver;

import dev.privebex.wrapperapi.gurobi.constraint.LinearConstraint;
import dev.privebex.wrapperapi.gurobi.constraint.QuadraticConstraint;
import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;
import dev.privebex.wrapperapi.gurobi.variable.BinaryVariable;
import dev.privebex.wrapperapi.gurobi.variable.DoubleVariable;
import dev.privebex.wrapperapi.gurobi.variable.IntegerVariable;
import dev.privebex.wrapperapi.gurobi.variable.Variable;

import gurobi.GRBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModelTest {

    /**
     * Every test starts from this, so the solver log stays off unless a test turns it back on.
     */
    static Model model() throws GRBException {
        Model m = new Model("test");
        m.setOutputFlag(0);
        return m;
    }

    /**
     * Copies the solved integer values in argument order, so one assertion can compare them with a
     * List.
     */
    static int[] values(IntegerVariable... vars) throws GRBException {
        int[] ret = new int[vars.length];
        for (int i = 0; i < vars.length; i++) {
            ret[i] = vars[i].getValue();
        }
        return ret;
    }

    @Test
    void expressionsPrintBoundsBeforeAndValuesAfterSolve() throws GRBException {
        Model m = model();
        IntegerVariable x = m.intVar("x", 0, 4);
        DoubleVariable d = m.doubleVar("d", 0, 2.5);
        // d.div(2) becomes the coefficient 0.5, so lx is 2x + 0.5d - 1.
        LinearExpression lx = x.mul(2).add(d.div(2)).sub(1);
        QuadraticExpression qx = x.mul(d).sub(x);
        // Before solving, a variable prints as its name with its bounds in brackets: ints for
        // integer variables and doubles for continuous ones. The constant is appended with no
        // spaces.
        assertEquals("2.0 × x[0,4] + 0.5 × d[0.0,2.5]-1.0", lx.toString());
        assertEquals("x[0,4] × d[0.0,2.5] - x[0,4]", qx.toString());
        // A coefficient of -1 prints as a bare minus with a leading space, and a coefficient of 1
        // is left out.
        assertEquals(" - x[0,4] + d[0.0,2.5]", x.mul(-1).add(d).toString());
        assertEquals(" - x[0,4] × d[0.0,2.5]", new QuadraticExpression(-1d, x, d).toString());
        assertEquals("y[1,3] z[1.5,2.5]", new IntegerVariable("y", 1, 3) + " " + new DoubleVariable("z", 1.5, 2.5));
        m.post(new LinearConstraint(new LinearExpression(x), '<', new LinearExpression(3), "c"));
        // '<' prints as ≤, and the constraint's name comes first.
        assertEquals("c: x[0,4] ≤ 3.0", m.getConstraints().get(0).toString());
        m.maximize(lx);
        m.solve();
        // After solving, the brackets hold the value instead. Constraint c holds x at 3 and d goes
        // to its upper bound, so the objective is 2 × 3 + 0.5 × 2.5 - 1 = 6.25.
        assertEquals("2.0 × x[3] + 0.5 × d[2.5]-1.0", lx.toString());
        assertEquals("c: x[3] ≤ 3.0", m.getConstraints().get(0).toString());
    }

    @Test
    void integerVariablesAndArrays() throws GRBException {
        Model m = model();
        // Maximising the sum sends each variable to the largest value it may take, so the expected
        // list gives that value for each declaration form.
        IntegerVariable b = m.intVar("b", -3, 4);
        IntegerVariable f = m.intVar("f", 6);
        // The expected 5 under s ≤ 8 rules out 6, 7 and 8, so the three numbers act as a set of
        // values rather than a range.
        IntegerVariable s = m.intVar("s", 2, 5, 9);
        IntegerVariable[] r = m.intVarArray("r", 2, 0, 3);
        IntegerVariable[] rs = m.intVarArray("rs", 2, new int[]{1, 7});
        IntegerVariable[] vs = m.intVarArray("vs", new int[]{8, 9});
        // Each array gives one variable. The expected 2 and 6 are the largest entries of the two
        // arrays, not the 5 and 6 that lower and upper bound arrays would give.
        IntegerVariable[] ps = m.intVarArray("ps", new int[]{1, 2}, new int[]{5, 6});
        IntegerVariable[] fs = m.intVarArray("fs", 2, 4);
        m.post(s, '<', 8);
        m.maximize(m.sum(b, f, s, r[0], r[1], rs[0], rs[1], vs[0], vs[1], ps[0], ps[1], fs[0], fs[1]));
        m.solve();
        assertEquals("OPTIMAL", m.getStatusString());
        assertEquals(List.of(4, 6, 5, 3, 3, 7, 7, 8, 9, 2, 6, 4, 4),
                Arrays.stream(values(b, f, s, r[0], r[1], rs[0], rs[1], vs[0], vs[1], ps[0], ps[1], fs[0], fs[1])).boxed().toList());
    }

    @Test
    void binaryVariablesAndArrays() throws GRBException {
        Model m = model();
        BinaryVariable free = m.binVar("free");
        BinaryVariable one = m.binVar("one", 1);
        BinaryVariable no = m.binVar("no", false);
        BinaryVariable[] a = m.binVarArray("a", 2);
        BinaryVariable[] zeros = m.binVarArray("z", 2, 0);
        BinaryVariable[] ints = m.binVarArray("i", new int[]{1, 0});
        BinaryVariable[] trues = m.binVarArray("t", 2, true);
        BinaryVariable[] bools = m.binVarArray("bo", false, true);
        // Minimising pushes every free binary to 0, so each expected 1 comes from a value given at
        // declaration: 1, the 1 in {1, 0}, true, and the true in (false, true).
        m.minimize(m.sum(free, one, no, a[0], a[1], zeros[0], zeros[1], ints[0], ints[1], trues[0], trues[1], bools[0], bools[1]));
        m.solve();
        assertEquals(List.of(0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1),
                Arrays.stream(values(free, one, no, a[0], a[1], zeros[0], zeros[1], ints[0], ints[1], trues[0], trues[1], bools[0], bools[1])).boxed().toList());
    }

    @Test
    void continuousVariablesAndArrays() throws GRBException {
        Model m = model();
        DoubleVariable b = m.doubleVar("b", -1.5, 2.5);
        DoubleVariable f = m.doubleVar("f", 0.25);
        // Under s ≤ 2 the expected 1.5 rules out values above 1.5 up to 2, so 0.5, 1.5 and 3.5 act
        // as a set of values.
        DoubleVariable s = m.doubleVar("s", 0.5, 1.5, 3.5);
        DoubleVariable[] r = m.doubleVarArray("r", 2, 0, 0.75);
        DoubleVariable[] rs = m.doubleVarArray("rs", 2, new double[]{0.1, 0.2});
        // The arrays may differ in length: ps[0] reaches 2.5, while ps[1] has only 0.5.
        DoubleVariable[] ps = m.doubleVarArray("ps", new double[]{1.5, 2.5}, new double[]{0.5});
        DoubleVariable[] vs = m.doubleVarArray("vs", 1.25, 2.75);
        DoubleVariable[] fs = m.doubleVarArray("fs", 2, 0.125);
        m.post(s, '<', 2);
        // Only some elements are summed. The rest are free and left unchecked.
        m.maximize(m.sum(b, f, s, r[1], rs[1], ps[0], ps[1], vs[1], fs[1]));
        m.solve();
        double[] got = {b.getValue(), f.getValue(), s.getValue(), r[1].getValue(), rs[1].getValue(),
                ps[0].getValue(), ps[1].getValue(), vs[1].getValue(), fs[1].getValue()};
        double[] want = {2.5, 0.25, 1.5, 0.75, 0.2, 2.5, 0.5, 2.75, 0.125};
        for (int i = 0; i < want.length; i++) {
            // Continuous results come back as doubles, hence the tolerance.
            assertEquals(want[i], got[i], 1e-6, "variable " + i);
        }
    }

    @Test
    void linearConstraintsBetweenVariablesExpressionsAndConstants() throws GRBException {
        Model m = model();
        IntegerVariable x = m.intVar("x", 0, 10);
        IntegerVariable y = m.intVar("y", 0, 10);
        DoubleVariable z = m.doubleVar("z", 0, 10);
        // With y held at 5 by the named constraint, x ≤ y and x + y ≤ 9 both cap x, the second at
        // 4. The next post, 2 ≥ z - 1.5, caps z at 3.5.
        m.post(x, '<', y);
        m.post(x.add(y), '<', 9);
        m.post(2.0, '>', z.sub(1.5));
        m.post(new LinearConstraint(new LinearExpression(y), '=', new LinearExpression(5), "five"));
        m.maximize(x.add(y).add(z));
        m.solve();
        assertEquals(4, x.getValue());
        assertEquals(5, y.getValue());
        assertEquals(3.5, z.getValue(), 1e-6);
        // Each post adds one constraint, kept in post order, so the named one is the fourth, at
        // index 3. This holds even for the form with the constant on the left.
        assertEquals(4, m.getConstraints().size());
        assertEquals("five", m.getConstraints().get(3).getName());
    }

    @Test
    void quadraticConstraintOfAProduct() throws GRBException {
        Model m = model();
        // x × y = 12 is a non-convex quadratic equality, which Gurobi solves only with NonConvex
        // set to 2.
        m.setNonConvex(2);
        IntegerVariable x = m.intVar("x", 1, 12);
        IntegerVariable y = m.intVar("y", 1, 12);
        m.post(x.mul(y), '=', 12);
        m.post(x, '<', 5);
        // With x ≤ 5, the integer pairs with product 12 are (1,12), (2,6), (3,4) and (4,3). x - y
        // is largest at (4,3), where it is 1.
        m.maximize(x.sub(y));
        m.solve();
        assertEquals(4, x.getValue());
        assertEquals(3, y.getValue());
    }

    /**
     * Lets each operand form of a not-equal post be written as a lambda over the same x and five.
     */
    interface NotEqual {
        void post(Model m, IntegerVariable x, IntegerVariable five) throws GRBException;
    }

    @Test
    void notEqualInEachOperandForm() throws GRBException {
        // Fifteen forms, with variables, constants, linear and quadratic operands on either side.
        // x.add(0) turns a variable into a linear expression with the same value, and new
        // QuadraticExpression(x) turns it into a quadratic one.
        List<NotEqual> forms = List.of(
                (m, x, f) -> m.post(x, '!', f),
                (m, x, f) -> m.post(x, '!', 5),
                (m, x, f) -> m.post(5, '!', x),
                (m, x, f) -> m.post(x.add(0), '!', f),
                (m, x, f) -> m.post(f, '!', x.add(0)),
                (m, x, f) -> m.post(x.add(0), '!', f.add(0)),
                (m, x, f) -> m.post(x.add(0), '!', 5),
                (m, x, f) -> m.post(5, '!', x.add(0)),
                (m, x, f) -> m.post(new QuadraticExpression(x), '!', new QuadraticExpression(f)),
                (m, x, f) -> m.post(new QuadraticExpression(x), '!', f.add(0)),
                (m, x, f) -> m.post(x.add(0), '!', new QuadraticExpression(f)),
                (m, x, f) -> m.post(new QuadraticExpression(x), '!', f),
                (m, x, f) -> m.post(f, '!', new QuadraticExpression(x)),
                (m, x, f) -> m.post(new QuadraticExpression(x), '!', 5),
                (m, x, f) -> m.post(5, '!', new QuadraticExpression(x)));
        for (int i = 0; i < forms.size(); i++) {
            // Each form gets a fresh model, so no constraint carries over to the next form.
            Model m = model();
            IntegerVariable x = m.intVar("x", 0, 5);
            // The expected 4 relies on five being held at 5. With x in 0..5 and x ≠ 5, maximising
            // x must give 4 for every form.
            forms.get(i).post(m, x, m.intVar("five", 5));
            m.maximize(x);
            m.solve();
            assertEquals(4, x.getValue(), "form " + i);
        }
    }

    @Test
    void allDifferentGivesDistinctValues() throws GRBException {
        Model m = model();
        IntegerVariable[] v = m.intVarArray("v", 3, 0, 2);
        m.allDifferent(v);
        // The three distinct values from 0..2 must be a permutation of 0, 1 and 2. Weights 1, 2
        // and 3 make the ascending order best, with an objective of 0 + 2 + 6 = 8.
        m.maximize(v[0].add(v[1].mul(2)).add(v[2].mul(3)));
        m.solve();
        assertEquals(List.of(0, 1, 2), Arrays.stream(values(v)).boxed().toList());
    }

    @Test
    void notEqualAndAllDifferentHonourGapAndM() throws GRBException {
        // values closer than GAP count as equal
        Model m = model();
        m.setGAP(1);
        DoubleVariable d = m.doubleVar("d", 4.5, 5.5);
        // Every d in 4.5..5.5 lies within 0.5 of 5, which is less than GAP 1. No value is left, so
        // INFEASIBLE follows without any objective.
        m.post(d, '!', 5);
        m.solve();
        assertEquals("INFEASIBLE", m.getStatusString());

        m = model();
        m.setGAP(1);
        DoubleVariable[] a = m.doubleVarArray("a", 2, 0, 1.5);
        m.allDifferent(a);
        // a[0] takes 1.5 for its larger weight, and a[1] must stay a GAP of 1 below it, at 0.5.
        m.maximize(a[0].mul(2).add(a[1]));
        m.solve();
        assertEquals(1.5, a[0].getValue(), 1e-6);
        assertEquals(0.5, a[1].getValue(), 1e-6);

        // a difference of M or more can't be told apart by the big-M rows
        m = model();
        m.setM(5);
        DoubleVariable x = m.doubleVar("x", 0, 100);
        // zero is held at 0, so a plain x ≠ 0 would let x reach 100. The expected M - GAP shows
        // the cap these rows set, with GAP at the default that GAP() reads back.
        m.post(x, '!', m.doubleVar("zero", 0));
        m.maximize(x);
        m.solve();
        assertEquals(5 - m.GAP(), x.getValue(), 1e-5);
    }

    @Test
    void absOfVariablesAndExpressions() throws GRBException {
        Model m = model();
        IntegerVariable i = m.intVar("i", -7, 3);
        DoubleVariable d = m.doubleVar("d", -2.5, 1);
        IntegerVariable l = m.intVar("l", -7, 3);
        IntegerVariable q = m.intVar("q", -7, 3);
        IntegerVariable y = m.intVar("y", 1, 2);
        // abs of a variable keeps its kind, while abs of an expression gives a DoubleVariable.
        IntegerVariable absI = m.abs(i);
        DoubleVariable absD = m.abs(d);
        DoubleVariable absL = m.abs(l.sub(3));
        DoubleVariable absQ = m.abs(q.mul(y));
        // Read before solving: from i's range -7..3 the bound is the larger magnitude, 7.
        assertEquals(7, absI.getUpperBound());
        // Set after the abs calls but before solve; q × y makes absQ rest on a product.
        m.setNonConvex(2);
        m.maximize(m.sum(absI, absD, absL, absQ));
        m.solve();
        // Each abs peaks at the input of largest magnitude: i = -7, d = -2.5, l - 3 = -10 at l =
        // -7, and q × y = -14 at q = -7, y = 2.
        assertEquals(7, absI.getValue());
        assertEquals(2.5, absD.getValue(), 1e-6);
        assertEquals(10, absL.getValue(), 1e-6);
        assertEquals(14, absQ.getValue(), 1e-6);
    }

    @Test
    void sumAndPostSum() throws GRBException {
        Model m = model();
        IntegerVariable[] v = m.intVarArray("v", 3, 0, 5);
        IntegerVariable total = m.intVar("total", 0, 100);
        // total equals the sum of all three; the second call shows the array form also takes a
        // constant side.
        m.postSum(v, '=', total);
        m.postSum(new Variable[]{v[0], v[1]}, '<', 3);
        // The objective v[0] + total is 2v[0] + v[1] + v[2]. So v[2] = 5, and v[0] takes all of
        // the 3 allowed to v[0] + v[1], giving total = 8.
        m.maximize(m.sum(v[0], total));
        m.solve();
        assertEquals(8, total.getValue());
        assertEquals(3, v[0].getValue());
    }

    @Test
    void maxAndMin() throws GRBException {
        Model m = model();
        IntegerVariable x = m.intVar("x", 3);
        IntegerVariable y = m.intVar("y", 8);
        // The wide bounds leave hi and lo set by max and min alone; no objective is needed.
        DoubleVariable hi = m.doubleVar("hi", -1e6, 1e6);
        DoubleVariable lo = m.doubleVar("lo", -1e6, 1e6);
        m.max(hi, x, y);
        m.min(lo, x, y);
        m.solve();
        assertEquals(8, hi.getValue(), 1e-6);
        assertEquals(3, lo.getValue(), 1e-6);
    }

    @Test
    void allTrueAnyTrueAndOr() throws GRBException {
        Model m = model();
        BinaryVariable[] t = m.binVarArray("t", 2);
        BinaryVariable[] any = m.binVarArray("any", 2);
        BinaryVariable off = m.binVar("off", 0);
        // allTrue forces both t to 1, and anyTrue forces at least one of any. Minimising their sum
        // leaves exactly one at 1, and which one is open, so only the sum is checked.
        m.allTrue(t);
        m.anyTrue(any);
        // and(t[0], off) is 0 because off is held at 0; or(off, t[1]) is 1 because t[1] is 1.
        BinaryVariable and = m.and(t[0], off);
        BinaryVariable or = m.or(off, t[1]);
        m.minimize(m.sum(any));
        m.solve();
        assertEquals(List.of(1, 1, 1, 0, 1), List.of(t[0].getValue(), t[1].getValue(),
                any[0].getValue() + any[1].getValue(), and.getValue(), or.getValue()));
    }

    @Test
    void minimizeAndMaximizeVariablesAndExpressions() throws GRBException {
        Model m = model();
        IntegerVariable x = m.intVar("x", -2, 3);
        IntegerVariable y = m.intVar("y", -2, 3);
        // Each maximize or minimize replaces the objective, which the changed optimum after every
        // solve confirms.
        m.maximize(x);
        m.solve();
        assertEquals(3, x.getValue());
        m.minimize(x);
        m.solve();
        assertEquals(-2, x.getValue());
        // x - 2y is largest at x = 3, y = -2, where it is 7.
        m.maximize(x.sub(y.mul(2)));
        m.solve();
        assertEquals(List.of(3, -2), Arrays.stream(values(x, y)).boxed().toList());
        // x × y + x = x(y + 1) is least at x = -2, y = 3, giving -2 × 4 = -8. NonConvex is set
        // after the objective and still applies to this solve.
        m.minimize(x.mul(y).add(x));
        m.setNonConvex(2);
        m.solve();
        assertEquals(-8, x.getValue() * y.getValue() + x.getValue());
    }

    @Test
    void solveInBackgroundThenReturnToForeground() throws GRBException {
        Model m = model();
        IntegerVariable x = m.intVar("x", 0, 9);
        m.maximize(x);
        // The solve runs on another thread; returnToForeground waits for it, so status and value
        // are read after it ends.
        m.solveInBackground();
        m.returnToForeground();
        assertEquals("OPTIMAL", m.getStatusString());
        assertEquals(9, x.getValue());
    }

    @Test
    void resultsAndStatuses() throws GRBException {
        Model m = model();
        IntegerVariable i = m.intVar("i", 0, 4);
        BinaryVariable b = m.binVar("b");
        DoubleVariable d = m.doubleVar("d", 0, 1.5);
        // A model not yet solved reports LOADED.
        assertEquals("LOADED", m.getStatusString());
        m.maximize(i.add(b).add(d));
        m.solve();
        // 2 is the numeric code of OPTIMAL.
        assertEquals(2, m.getStatusCode());
        assertEquals("OPTIMAL", m.getStatusString());
        assertEquals(4, i.getValue());
        assertEquals(1, b.getValue());
        // getDoubleValue reads integer variables too, as 4.0.
        assertEquals(1.5, d.getDoubleValue(), 1e-6);
        assertEquals(4.0, i.getDoubleValue(), 1e-6);
        assertTrue(m.getSolCount() >= 1);
        assertTrue(m.getRuntime() > 0);
        String json = m.getSolutionAsJSON();
        // The objective is 4 + 1 + 1.5 = 6.5, and the integral value of i is written without a
        // decimal point.
        assertTrue(json.contains("\"Status\": 2") && json.contains("\"ObjVal\": 6.5")
                && json.contains("{\"VarName\": \"i\", \"X\": 4}"), json);

        // i ≥ 5 contradicts i ≤ 4. The next solve reports INFEASIBLE and keeps no solution, so
        // SolCount drops to 0.
        m.post(i, '>', 5);
        m.solve();
        assertEquals("INFEASIBLE", m.getStatusString());
        assertEquals(0, m.getSolCount());

        Model u = model();
        // Nothing bounds u from above, so maximising it is unbounded.
        u.maximize(u.doubleVar("u", 0, Double.POSITIVE_INFINITY));
        u.solve();
        assertEquals("UNBOUNDED", u.getStatusString());
    }

    @Test
    void parametersAreTakenBySolve() throws GRBException {
        Model m = model();
        // Each setting must be accepted, and the solve must still reach a proven optimum; zero
        // gaps leave no slack.
        m.setTimeLimit(30);
        m.setMIPGap(0);
        m.setMIPGapAbs(0);
        m.setHeuristics(0.5);
        m.setMIPFocus(2);
        m.setNonConvex(2);
        m.setOutputFlag(1);
        IntegerVariable[] v = m.intVarArray("v", 4, 0, 9);
        m.post(v[0].mul(v[1]), '<', 20);
        m.post(v[2].add(v[3]).mul(3), '<', 20);
        m.maximize(m.sum(v));
        m.solve();
        assertEquals("OPTIMAL", m.getStatusString());
        // A sum of 12 for v[0] and v[1] needs a product of at least 3 × 9 = 27, so 9 + 2 = 11 is
        // their best under the cap of 20. 3(v[2] + v[3]) ≤ 20 allows a sum of 6, giving 17 in all.
        assertEquals(17, v[0].getValue() + v[1].getValue() + v[2].getValue() + v[3].getValue());
    }

    @Test
    void solutionPool() throws GRBException {
        Model m = model();
        // Keeps up to five solutions; mode 2 asks the search for several of the best.
        m.setPoolSolutions(5);
        m.setPoolSearchMode(2);
        IntegerVariable[] v = m.intVarArray("v", 3, 0, 3);
        m.postSum(v, '<', 6);
        // With the sum capped at 6, v[1] = v[2] = 3 and v[0] = 0 give the best value, 6 + 9 = 15.
        m.maximize(v[0].add(v[1].mul(2)).add(v[2].mul(3)));
        m.solve();
        assertTrue(m.getSolCount() > 1 && m.getSolCount() <= 5, "SolCount " + m.getSolCount());
        // SolutionNumber picks the pool entry that getPoolObjVal reads: entry 0 is the best, and
        // the last is worse.
        m.setSolutionNumber(0);
        assertEquals(15, m.getPoolObjVal(), 1e-6);
        m.setSolutionNumber(m.getSolCount() - 1);
        assertTrue(m.getPoolObjVal() < 15);
    }

    @Test
    void writeModelAndIisOfInfeasibleModelOnly(@TempDir Path dir) throws GRBException, java.io.IOException {
        Model m = model();
        IntegerVariable x = m.intVar("x", 0, 10);
        IntegerVariable y = m.intVar("y", 0, 10);
        m.post(x.add(y), '<', 4);
        m.post(y, '<', 8);
        m.abs(x);
        m.maximize(x);
        m.write(dir.resolve("m.lp").toString());
        String lp = Files.readString(dir.resolve("m.lp"));
        // The first post is written as Constraint0, and the abs result as ABS(x).
        assertTrue(lp.contains("Constraint0: x + y <= 4") && lp.contains("ABS(x) = ABS ( x )"), lp);

        m.solve();
        // The model is feasible, so no IIS exists and iisWrite must leave no file.
        m.iisWrite(dir.resolve("feasible.ilp").toString());
        assertFalse(Files.exists(dir.resolve("feasible.ilp")));

        // x ≥ 5 conflicts with x + y ≤ 4 and y ≥ 0, which makes the model infeasible.
        m.post(x, '>', 5);
        m.solve();
        m.iisWrite(dir.resolve("m.ilp").toString());
        String ilp = Files.readString(dir.resolve("m.ilp"));
        // The IIS keeps only the two conflicting rows, Constraint0 and Constraint3. y ≤ 8 and the
        // abs constraint take no part in the conflict.
        assertTrue(ilp.contains("Constraint0:") && ilp.contains("Constraint3:"), ilp);
        assertFalse(ilp.contains("Constraint1:") || ilp.contains("ABSConstraint"), ilp);
    }

    @Test
    void changedBoundsAndValuesTakeEffectOnTheNextSolve() throws GRBException {
        Model m = model();
        IntegerVariable i = m.intVar("i", 0, 10);
        BinaryVariable b = m.binVar("b");
        DoubleVariable d = m.doubleVar("d", 0, 10);
        m.maximize(i.add(b).add(d));
        m.solve();
        // Changed after a solve, so only the next solve can pick them up.
        i.setUpperBound(7);
        b.setValue(false);
        d.setUpperBound(2.5);
        m.solve();
        // i stops at its new upper bound 7, b at the value false it now holds, and d at 2.5.
        assertEquals(List.of(7, 0), Arrays.stream(values(i, b)).boxed().toList());
        assertEquals(2.5, d.getValue(), 1e-6);
        // setValue holds each variable, so even a minimise keeps 3, 1 and 1.25.
        i.setValue(3);
        b.setValue(1);
        d.setValue(1.25);
        m.minimize(i.add(b).add(d));
        m.solve();
        assertEquals(List.of(3, 1), Arrays.stream(values(i, b)).boxed().toList());
        assertEquals(1.25, d.getValue(), 1e-6);
        // The new bounds replace the value 3 that i held, so minimising gives the lower bounds 5
        // and 2.
        i.setLowerBound(5);
        i.setUpperBound(6);
        d.setLowerBound(2);
        d.setUpperBound(4);
        m.solve();
        assertEquals(5, i.getValue());
        assertEquals(2, d.getValue(), 1e-6);
    }

    @Test
    void postAndObjectivesDispatchOnTheExactClass() throws GRBException {
        Model m = model();
        m.setNonConvex(2);
        IntegerVariable x = m.intVar("x", 1, 12);
        IntegerVariable y = m.intVar("y", 1, 12);
        m.post(new QuadraticConstraint(x.mul(y), '=', new LinearExpression(12), "product"));
        // read as linear, y × x would be y, and both objectives would ask for the least x + y
        m.minimize(y.mul(x).add(x));
        m.solve();
        // On the product row, y × x + x is 12 + x, which is least at x = 1, so y = 12.
        assertEquals(List.of(1, 12), Arrays.stream(values(x, y)).boxed().toList());
        // Negating and maximising asks for the same least 12 + x, so the expected pair stays the
        // same.
        m.maximize(y.mul(x).mul(-1).sub(x));
        m.solve();
        assertEquals(List.of(1, 12), Arrays.stream(values(x, y)).boxed().toList());
    }
}
