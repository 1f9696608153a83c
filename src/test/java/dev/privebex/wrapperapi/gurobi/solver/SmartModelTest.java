/*
 * Checks what SmartModel adds to Model. A declared name is registered, so declaring it again is
 * rejected, and constraints can be posted as text over declared names.
 */
package dev.privebex.wrapperapi.gurobi.solver;

import dev.privebex.wrapperapi.gurobi.variable.IntegerVariable;

import gurobi.GRBException;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SmartModelTest {

    static SmartModel model() throws GRBException {
        SmartModel m = new SmartModel("test");
        m.setOutputFlag(0);
        return m;
    }

    @Test
    void secondDeclarationIsRejectedAndRegistersNothing() throws GRBException {
        SmartModel m = model();
        m.intVar("x", 0, 5);
        m.binVar("y2");
        int declared = m.getVariables().size();
        // Array elements are named by index, as z1 shows below, so the array y would make a second
        // y2.
        assertThrows(GRBException.class, () -> m.doubleVar("x", 1.5));
        assertThrows(GRBException.class, () -> m.intVarArray("y", 3, 0, 1));
        // A rejected array registers none of its elements, which is why y0 can still be declared.
        assertEquals(declared, m.getVariables().size());
        m.intVar("y0", 0, 1);
        m.binVarArray("z", 2);
        assertThrows(GRBException.class, () -> m.binVar("z1"));
    }

    @Test
    void postOfTextConstrainsTheSolution() throws GRBException {
        SmartModel m = model();
        IntegerVariable a = m.intVar("a", 0, 10);
        IntegerVariable b = m.intVar("b", 0, 10);
        IntegerVariable c = m.intVar("c", 0, 10);
        IntegerVariable d = m.intVar("d", 0, 10);
        m.post("3a < 20");
        m.post("b ! 10");
        m.post("2*c - 1 > 4");
        m.post("12 - b > c");
        m.post("d + a = 8");
        m.maximize(a.mul(2).add(b).sub(c).add(d));
        m.solve();
        // 3a ≤ 20 gives a ≤ 6; b ≠ 10 gives b ≤ 9; 2c - 1 ≥ 4 gives c ≥ 3; then c ≤ 12 - b = 3,
        // and d = 8 - 6 = 2.
        assertEquals(List.of(6, 9, 3, 2), List.of(a.getValue(), b.getValue(), c.getValue(), d.getValue()));
    }

    @Test
    void postOfTextRejectsUndeclaredNamesAndMalformedTerms() throws GRBException {
        SmartModel m = model();
        m.intVar("x", 0, 5);
        // An undeclared name, a product with no variable and an empty left side each throw, and
        // none leaves a constraint behind.
        assertThrows(GRBException.class, () -> m.post("x + w < 3"));
        assertThrows(GRBException.class, () -> m.post("x + 2* < 3"));
        assertThrows(GRBException.class, () -> m.post("< 3"));
        assertEquals(0, m.getConstraints().size());
    }

    @Test
    void setValuedVariablesLiveTogether() throws GRBException {
        SmartModel m = model();
        IntegerVariable x = m.intVar("x", 2, 5, 9);
        IntegerVariable y = m.intVar("y", 1, 4, 7);
        IntegerVariable[] z = m.intVarArray("z", 3, new int[]{1, 3});
        m.post("x + y < 10");
        m.post("z0 ! z1");
        m.maximize(x.add(y).add(z[0]).add(z[1].mul(2)).add(z[2]));
        m.solve();
        // 9 + 1 is the best x + y ≤ 10 from {2, 5, 9} and {1, 4, 7}. z1's weight 2 takes the 3, so
        // z0 ≠ z1 leaves z0 at 1.
        assertEquals(List.of(9, 1, 1, 3, 3), List.of(x.getValue(), y.getValue(), z[0].getValue(), z[1].getValue(), z[2].getValue()));
    }
}
