package dev.privebex.wrapperapi.gurobi.example;

import dev.privebex.wrapperapi.gurobi.solver.SmartModel;
import dev.privebex.wrapperapi.gurobi.variable.BinaryVariable;
import dev.privebex.wrapperapi.gurobi.variable.IntegerVariable;

import gurobi.GRBException;

/**
 * A small model: two integers and a binary, a couple of linear constraints and one not-equal,
 * maximised and solved; prints the variables, the status and the solution as JSON.
 */
public class Example {
    public static void main(String[] args) throws GRBException {
        SmartModel model = new SmartModel("example");
        // Logging off leaves only the three printed lines on the console.
        model.setOutputFlag(0);
        IntegerVariable x = model.intVar("x", 0, 10);
        IntegerVariable y = model.intVar("y", 0, 10);
        BinaryVariable b = model.binVar("b");
        // x + y ≤ 12, x - y ≥ 2 and x ≠ 7
        model.post(x.add(y), '<', 12);
        model.post(x.sub(y), '>', 2);
        // Without x ≠ 7 the best is x = 7, y = 5, b = 1 (objective 34); with it, x = 8, y = 4, b =
        // 1 gives 33.
        model.post(x, '!', 7);
        // maximise 2x + 3y + 5b
        model.maximize(x.mul(2).add(y.mul(3)).add(b.mul(5)));
        model.solve();
        System.out.println(x + " " + y + " " + b);
        System.out.println(model.getStatusString());
        System.out.println(model.getSolutionAsJSON());
    }
}
