package dev.privebex.wrapperapi.gurobi.solver;

import dev.privebex.wrapperapi.gurobi.constraint.Constraint;
import dev.privebex.wrapperapi.gurobi.constraint.LinearConstraint;
import dev.privebex.wrapperapi.gurobi.constraint.QuadraticConstraint;
import dev.privebex.wrapperapi.gurobi.expression.Expression;
import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;
import dev.privebex.wrapperapi.gurobi.variable.BinaryVariable;
import dev.privebex.wrapperapi.gurobi.variable.DoubleVariable;
import dev.privebex.wrapperapi.gurobi.variable.IntegerVariable;
import dev.privebex.wrapperapi.gurobi.variable.Variable;

import gurobi.GRB;
import gurobi.GRBConstr;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBLinExpr;
import gurobi.GRBModel;
import gurobi.GRBQConstr;
import gurobi.GRBQuadExpr;
import gurobi.GRBVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * represents one constraint model. Contains all necessary functions to declare variables and post constraints.<br><br>
 *
 * Usage: instantiate a model with a String as id
 */
public class Model {

    /**
     * gurobi environment variable used to interact with gurobi
     */
    protected GRBEnv env;

    /**
     * gurobi model variable used to interact with gurobi
     */
    protected GRBModel model;

    /**
     * name of the model
     */
    protected String id;

    /**
     * incremental counter used for the naming scheme
     */
    protected int incCount = 0;

    /**
     * list of all variables defined by this model
     */
    protected ArrayList<Variable> variables;

    /**
     * list of all constraints defined by this model
     */
    protected ArrayList<Constraint> constraints;

    /**
     * default BigM value used by this model
     */
    protected int M = 99999;

    /**
     * default BigGap value used by this model
     */
    protected double GAP = 0.001;


    // Constants to read more easily

    // char values defining continuous, binary and integer variables.
    /**
     * Continuous variable
     */
    public final char CONTINUOUS = GRB.CONTINUOUS;
    /**
     * Binary variable
     */
    public final char BINARY = GRB.BINARY;
    /**
     * Integer variable
     */
    public final char INTEGER = GRB.INTEGER;

    // Integer values to access if the model should be minimized or maximized.
    /**
     * value used to configure the model to minimize
     */
    public final int MINIMIZE = GRB.MINIMIZE;
    /**
     * value used to configure the model to maximize
     */
    public final int MAXIMIZE = GRB.MAXIMIZE;


    /**
     * default contructor that contructs a new Model with the specified name
     *
     * @param id name of the model
     * @throws GRBException Gurobi exceptions, thrown if encountered
     */
    public Model(String id) throws GRBException {
        this.id = id;
        // The environment is created before the model because GRBModel is built from it.
        env = new GRBEnv();
        // Every variable and constraint of this wrapper is added to this single Gurobi model.
        model = new GRBModel(env);
        constraints = new ArrayList<>();
        variables = new ArrayList<>();
    }

    /**
     * Returns the gurobi environment of the model
     *
     * @return gurobi environment
     */
    public GRBEnv getEnv() {
        return env;
    }

    /**
     * returns the model id
     *
     * @return the models id as a string
     */
    public String getId() {
        return id;
    }

    /**
     * Declares a new integer variable inside this model.
     *
     * @param name given name to add to the variable that is handed over to gurobi use to make it easier to identify the variables later in different stages of the project
     * @param lb   lower bound
     * @param ub   upper bound
     * @return new IntegerVariable instance
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable intVar(String name, int lb, int ub) throws GRBException {
        // The wrapper keeps its own copy of the bounds. abs reads them to size its result.
        IntegerVariable ret = new IntegerVariable(name, lb, ub);
        GRBVar gv = model.addVar(lb, ub, 0.0, INTEGER, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * create a new optimisation variable from a collection of predefined values.
     *
     * @param name   name of the variable
     * @param values predefined values for the variable to take
     * @return new IntegerVariable instance
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable intVar(String name, int... values) throws GRBException {
        // An empty values array makes getAsInt throw NoSuchElementException before anything is
        // added to the model.
        int min = Arrays.stream(values).min().getAsInt();
        int max = Arrays.stream(values).max().getAsInt();
        // The outer bounds are only a hull of the allowed values. The exact choice among them is
        // enforced by the selector binaries below.
        IntegerVariable ret = intVar(name, min, max);
        // One selector binary per allowed value, named after the variable (x_q0, x_q1, and so on),
        // so the selectors of each call have names of their own.
        BinaryVariable[] q = binVarArray(name + "_q", values.length);
        // Exactly one selector may be 1, so exactly one listed value is chosen.
        postSum(q, '=', 1.0);
        QuadraticExpression qx = new QuadraticExpression();
        for (int i = 0; i < values.length; i++) {
            qx = qx.add(q[i].mul(values[i]));
        }
        // ret equals the chosen value. For values {2, 5, 9} with q1 = 1, ret = 2*0 + 5*1 + 9*0 =
        // 5. Duplicate values only add redundant selectors.
        post(qx, '=', ret);
        return ret;
    }

    /**
     * Creates a new integer variable defined by a value which was already been proofed for itself to be an integer.
     *
     * @param name given name to add to the variable that is handed over to gurobi use to make it easier to identify the variables later in different stages of the project
     * @param val  integer value
     * @return new IntegerVariable instance
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable intVar(String name, int val) throws GRBException {
        IntegerVariable ret = new IntegerVariable(name, val, val);
        // Fixing both bounds to val turns the variable into a constant.
        GRBVar gv = model.addVar(val, val, 0.0, INTEGER, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * Creates an array of integer variables.
     *
     * @param name name of the variable
     * @param size size of the array
     * @param lb   lower bound of all variables inside the array
     * @param ub   upper bound of all variables inside the array
     * @return new array of integer variable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable[] intVarArray(String name, int size, int lb, int ub) throws GRBException {
        IntegerVariable[] retArray = new IntegerVariable[size];
        for (int i = 0; i < size; i++) {
            IntegerVariable ret = new IntegerVariable(name + i, lb, ub);
            GRBVar gv = model.addVar(lb, ub, 0.0, INTEGER, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        // All elements are registered at once, after the loop has created them.
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * creates an array of integer variables given a collection of predefined values.
     *
     * @param name          name of the variable
     * @param size          size of the array
     * @param rangeOfValues collection of values to take from for every entity of the array
     * @return array of new IntegerVariable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable[] intVarArray(String name, int size, int[] rangeOfValues) throws GRBException {
        IntegerVariable[] retArray = new IntegerVariable[size];
        for (int i = 0; i < size; i++) {
            // intVar registers its own variables, so this loop does not add them to the list a
            // second time. Each element gets its own selector set over the same values.
            retArray[i] = intVar(name + i, rangeOfValues);
        }
        return retArray;
    }

    /**
     * creates an array of integer variables. With all entities equal to the number defined in vals.
     *
     * @param name name of the variable
     * @param vals an array containing all the values each integer variable is equal to
     * @return new Integer
     * @throws GRBException
     */
    public IntegerVariable[] intVarArray(String name, int... vals) throws GRBException {
        IntegerVariable[] retArray = new IntegerVariable[vals.length];
        for (int i = 0; i < vals.length; i++) {
            retArray[i] = intVar(name + i, vals[i]);
        }
        return retArray;
    }

    /**
     * creates an array of integer variables, each one taking one of the values of the corresponding inner array.
     *
     * @param name       name of the variable
     * @param rangeOfVal a nested integer array
     * @return new Array of IntegerVariable instances
     * @throws GRBException
     */
    public IntegerVariable[] intVarArray(String name, int[]... rangeOfVal) throws GRBException {
        IntegerVariable[] retArray = new IntegerVariable[rangeOfVal.length];
        for (int i = 0; i < rangeOfVal.length; i++) {
            retArray[i] = intVar(name + i, rangeOfVal[i]);
        }
        return retArray;
    }

    /**
     * Creates an array of integer variables. All entities have the value given in val.
     *
     * @param name name of the variable
     * @param size size of the array
     * @param val  integer value assigned to each variable in the array.
     * @return array of new Integer instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public IntegerVariable[] intVarArray(String name, int size, int val) throws GRBException {
        IntegerVariable[] retArray = new IntegerVariable[size];
        for (int i = 0; i < size; i++) {
            IntegerVariable ret = new IntegerVariable(name + i, val, val);
            // Each element is fixed to val by equal lower and upper bounds.
            GRBVar gv = model.addVar(val, val, 0.0, INTEGER, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * Creates a new binary variable inside this model. Upper and lower bound are constants.
     *
     * @param name given name to add to the variable that is handed over to gurobi use to make it easier to identify the variables later in different stages of the project
     * @return new BinaryVariable instance
     * @throws GRBException thrown if gurobi exceptions are encountered
     */
    public BinaryVariable binVar(String name) throws GRBException {
        BinaryVariable ret = new BinaryVariable(name);
        GRBVar gv = model.addVar(0.0, 1.0, 0.0, BINARY, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * Creates an array of new Binary variable instances.
     *
     * @param name name of the variable
     * @param size size of the array
     * @return array of new Binary variable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public BinaryVariable[] binVarArray(String name, int size) throws GRBException {
        BinaryVariable[] retArray = new BinaryVariable[size];
        for (int i = 0; i < size; i++) {
            BinaryVariable ret = new BinaryVariable(name + i);
            GRBVar gv = model.addVar(0.0, 1.0, 0.0, BINARY, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * Creates an array of new Binary variable instances. All variables of the returned array have the value val
     *
     * @param name name of the variable
     * @param size size of the array
     * @param val  integer value assigned to each variable in the array
     * @return array of new Binary variable instances
     * @throws GRBException
     */
    public BinaryVariable[] binVarArray(String name, int size, int val) throws GRBException {
        BinaryVariable[] retArray = new BinaryVariable[size];
        for (int i = 0; i < size; i++) {
            BinaryVariable ret = new BinaryVariable(name + i);
            GRBVar gv = model.addVar(val, val, 0.0, BINARY, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * creates an array of new Binary Variable instances from a collection of integers.
     *
     * @param name name of the variable
     * @param vals integer array of values to take from
     * @return Array of new Binary variable instances
     * @throws GRBException gurobi exception, thrown if encountered
     */
    public BinaryVariable[] binVarArray(String name, int... vals) throws GRBException {
        BinaryVariable[] retArray = new BinaryVariable[vals.length];
        for (int i = 0; i < vals.length; i++) {
            BinaryVariable ret = new BinaryVariable(name + i);
            GRBVar gv = model.addVar(vals[i], vals[i], 0.0, BINARY, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * creates an array of binary variables that are all fixed to the given boolean value.
     *
     * @param name name of the variable
     * @param size size of the array to create
     * @param val  boolean value assigned to each instance of the returned array
     * @return array of BinaryVariable instances
     * @throws GRBException gurobi exception, thrown if encountered
     */
    public BinaryVariable[] binVarArray(String name, int size, boolean val) throws GRBException {
        BinaryVariable[] retArray = new BinaryVariable[size];
        for (int i = 0; i < size; i++) {
            BinaryVariable ret = new BinaryVariable(name + i);
            // true maps to the bounds 1..1, false to 0..0.
            GRBVar gv = model.addVar(val ? 1 : 0, val ? 1 : 0, 0.0, BINARY, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * creates an array of binary variables from a given array of boolean values
     *
     * @param name name of the variable
     * @param vals boolean array
     * @return array of binary variables
     * @throws GRBException
     */
    public BinaryVariable[] binVarArray(String name, boolean... vals) throws GRBException {
        BinaryVariable[] retArray = new BinaryVariable[vals.length];
        for (int i = 0; i < vals.length; i++) {
            BinaryVariable ret = new BinaryVariable(name + i);
            GRBVar gv = model.addVar(vals[i] ? 1 : 0, vals[i] ? 1 : 0, 0.0, BINARY, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * Declares a new binary variable that is equal to the value of val.
     *
     * @param name given name to add to the variable that is handed over to gurobi use to make it easier to identify the variables later in different stages of the project
     * @param val  value of the binary variable
     * @return new binary variable whose values is equal to val
     * @throws GRBException gurobi exceptions, are thrown if encountered
     */
    public BinaryVariable binVar(String name, int val) throws GRBException {
        BinaryVariable ret = new BinaryVariable(name);
        // Both bounds are set to val, so the binary is fixed. It is 0 or 1 only when val is.
        GRBVar gv = model.addVar(val, val, 0.0, BINARY, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * creates a new binary variable instance from a boolean. The value if the variable is the same as the value of the boolean.
     *
     * @param name name of the variable
     * @param val  boolean evaluation that is equal to the value of the new binary variable
     * @return new BinaryVariable instance
     * @throws GRBException thrown if gurobi exceptions are encountered
     */
    public BinaryVariable binVar(String name, boolean val) throws GRBException {
        BinaryVariable ret = new BinaryVariable(name);
        GRBVar gv = model.addVar(val ? 1 : 0, val ? 1 : 0, 0.0, BINARY, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * Declares a new real variable inside this model.
     *
     * @param name given name to add to the variable that is handed over to gurobi use to make it easier to identify the variables later in different stages of the project
     * @param lb   lower bound
     * @param ub   upper bound
     * @return new DoubleVariable instance
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public DoubleVariable doubleVar(String name, double lb, double ub) throws GRBException {
        DoubleVariable ret = new DoubleVariable(name, lb, ub);
        GRBVar gv = model.addVar(lb, ub, 0.0, CONTINUOUS, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * creates a new DoubleVariable instance from a preset of double values.
     *
     * @param name   name of the variable
     * @param values preset of double type values
     * @return new DoubleVariable instance
     * @throws GRBException
     */
    public DoubleVariable doubleVar(String name, double... values) throws GRBException {
        // Same scheme as the integer version. An empty array throws NoSuchElementException from
        // getAsDouble.
        double min = Arrays.stream(values).min().getAsDouble();
        double max = Arrays.stream(values).max().getAsDouble();
        DoubleVariable ret = doubleVar(name, min, max);
        BinaryVariable[] q = binVarArray(name + "_q", values.length);
        postSum(q, '=', 1.0);
        QuadraticExpression qx = new QuadraticExpression();
        for (int i = 0; i < values.length; i++) {
            qx = qx.add(q[i].mul(values[i]));
        }
        // Ties the continuous variable to exactly one listed value. For {0.5, 2.0} with q0 = 1,
        // ret = 0.5.
        post(qx, '=', ret);
        return ret;
    }

    /**
     * creates a new constant DoubleVariable from the value of a double.
     *
     * @param name name of the variable
     * @param val  double value the new DoubleVariable should possess
     * @return new DoubleVariable instance
     * @throws GRBException
     */
    public DoubleVariable doubleVar(String name, double val) throws GRBException {
        DoubleVariable ret = new DoubleVariable(name, val, val);
        GRBVar gv = model.addVar(val, val, 0.0, CONTINUOUS, name);
        ret.setGRBVar(gv);
        variables.add(ret);
        return ret;
    }

    /**
     * creates an array of new DoubleVariable instances with the bounds lb and ub.
     *
     * @param name name of the variable
     * @param size size of the array to be returned
     * @param lb   lower bound the elements of the array will posses
     * @param ub   upper bound the elements of the array will posses
     * @return array of new DoubleVariable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public DoubleVariable[] doubleVarArray(String name, int size, double lb, double ub) throws GRBException {
        DoubleVariable[] retArray = new DoubleVariable[size];
        for (int i = 0; i < size; i++) {
            DoubleVariable ret = new DoubleVariable(name + i, lb, ub);
            GRBVar gv = model.addVar(lb, ub, 0.0, CONTINUOUS, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }

    /**
     * creates an array of new DoubleVariables, each one taking one of the values given by an array of doubles.
     *
     * @param name       name of the variable
     * @param size       size of the returned array
     * @param rangeOfVal collection of double values every element of the returned array can take
     * @return array of new DoubleVariable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public DoubleVariable[] doubleVarArray(String name, int size, double[] rangeOfVal) throws GRBException {
        DoubleVariable[] retArray = new DoubleVariable[size];
        for (int i = 0; i < size; i++) {
            // doubleVar registers the variable itself. Each element receives its own set of
            // selector binaries.
            retArray[i] = doubleVar(name + i, rangeOfVal);
        }
        return retArray;
    }

    /**
     * creates an array of new DoubleVariable instances. Every element of the returned array
     * takes one of the values of the corresponding double array given as parameter.
     *
     * @param name       name of the variable
     * @param rangeOfVal nested double array.
     * @return array of new DoubleVariable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public DoubleVariable[] doubleVarArray(String name, double[]... rangeOfVal) throws GRBException {
        DoubleVariable[] retArray = new DoubleVariable[rangeOfVal.length];
        for (int i = 0; i < rangeOfVal.length; i++) {
            retArray[i] = doubleVar(name + i, rangeOfVal[i]);
        }
        return retArray;
    }

    /**
     * creates an array of new DoubleVariable instances.
     *
     * @param name       name of the variable
     * @param valForEach the value for every element of the array
     * @return array of new DoubleVariable inst
     * @throws GRBException
     */
    public DoubleVariable[] doubleVarArray(String name, double... valForEach) throws GRBException {
        DoubleVariable[] retArray = new DoubleVariable[valForEach.length];
        for (int i = 0; i < valForEach.length; i++) {
            retArray[i] = doubleVar(name + i, valForEach[i]);
        }
        return retArray;
    }

    /**
     * creates an array of new DoubleVariable instances that are all fixed to the value val.
     *
     * @param name name of the variable
     * @param size size of the array
     * @param val  value of every element of the array
     * @return returns an array of new DoubleVariable instances
     * @throws GRBException gurobi exceptions, thrown if encountered
     */
    public DoubleVariable[] doubleVarArray(String name, int size, double val) throws GRBException {
        DoubleVariable[] retArray = new DoubleVariable[size];
        for (int i = 0; i < size; i++) {
            DoubleVariable ret = new DoubleVariable(name + i, val, val);
            GRBVar gv = model.addVar(val, val, 0.0, CONTINUOUS, name + i);
            ret.setGRBVar(gv);
            retArray[i] = ret;
        }
        variables.addAll(List.of(retArray));
        return retArray;
    }


    /**
     * Post the given constraint and thereby transforming it into a mathematical equation Gurobi understands.
     *
     * @param c constraint to post, either a LinearConstraint or a QuadraticConstraint
     * @return the posted constraint.
     * @throws GRBException gurobi related exception, thrown if encountered
     */
    public Constraint post(Constraint c) throws GRBException {
        // Exact class match. Any constraint that is not exactly a LinearConstraint goes down the
        // quadratic branch and is cast to QuadraticConstraint.
        if (c.getClass().equals(LinearConstraint.class)) {
            GRBLinExpr linExplhs = ((LinearConstraint) c).getLhs().toGRBLinExpr();
            GRBLinExpr linExprhs = ((LinearConstraint) c).getRhs().toGRBLinExpr();
            // The Gurobi handle is stored back on the wrapper so it can be looked up after
            // posting.
            GRBConstr toAddConstr = model.addConstr(linExplhs, c.getOperator(), linExprhs, c.getName());
            ((LinearConstraint) c).setConstr(toAddConstr);
        } else {
            // uses same code as above
            GRBQuadExpr qExplhs = ((QuadraticConstraint) c).getLhs().toGRBQuadExpr();
            GRBQuadExpr qExprhs = ((QuadraticConstraint) c).getRhs().toGRBQuadExpr();
            GRBQConstr toAddConstr = model.addQConstr(qExplhs, c.getOperator(), qExprhs, c.getName());
            ((QuadraticConstraint) c).setConstr(toAddConstr);
        }
        // Only constraints posted through this method are recorded. Big-M helper rows are recorded
        // too, but general constraints (abs, max, min, and, or) are not.
        constraints.add(c);
        return c;
    }


    /**
     * Inequality check for two variable using the set value M and Gap.
     *
     * @param v1 first variable
     * @param v2 second variable
     */
    private void postInEq(Variable v1, Variable v2) throws GRBException {
        // Each call adds two binaries and three constraints to the model and consumes one counter
        // value.
        BinaryVariable q1 = binVar("InEqQ1" + incCount);
        // q1 reads incCount before the post-increment, so both binaries of one pair carry the same
        // number, for example InEqQ17 and InEqQ27.
        BinaryVariable q2 = binVar("InEqQ2" + incCount++);
        // Exactly one of q1 and q2 is 1. This selects which of the two orderings (v1 below v2, or
        // v2 below v1) is enforced.
        post(q1.add(q2), '=', 1.0);
        // Big-M disjunction, where '<' is Gurobi's less-or-equal. If q1 = 0 this forces v1 <= v2 -
        // GAP; if q1 = 1 the M term relaxes it. Only one of q1, q2 can be 0, so one of the two
        // branches always holds.
        post(v1, '<', v2.sub(GAP).add(q1.mul(M)));
        // Mirror of the previous row, so the result is |v1 - v2| >= GAP. It only holds while the
        // real difference stays below M - GAP. With M = 99999 and GAP = 0.001, v1 = 5 and v2 =
        // 5.0005 is rejected, and v1 = 5, v2 = 5.01 is accepted.
        post(v2, '<', v1.sub(GAP).add(q2.mul(M)));
    }

    /**
     * Inequality check for two Expressions using the preset M and Gap. The variables DoubleVariable 1 and DoubleVariable 2 have to be declared since the left and right hand side of the general equation are put into these
     * variables.
     *
     * @param xp1 left hand side of the check
     * @param xp2 right hand side of the check
     * @throws GRBException
     */
    private void postInEq(Expression xp1, Expression xp2) throws GRBException {
        // The helper variables are bounded to [-M, M]. An expression whose value must leave that
        // range makes the model infeasible, and changing M later does not widen variables already
        // created.
        DoubleVariable d1 = doubleVar("InEqDV" + incCount, -M, M);
        DoubleVariable d2 = doubleVar("InEqD2" + incCount++, -M, M);
        // Dispatch is on the exact class, so each expression is copied into its helper variable
        // only when it is exactly a LinearExpression or QuadraticExpression.
        if (xp1.getClass().equals(LinearExpression.class)) {
            post(d1, '=', (LinearExpression) xp1);
        }
        if (xp1.getClass().equals(QuadraticExpression.class)) {
            post(d1, '=', (QuadraticExpression) xp1);
        }
        if (xp2.getClass().equals(LinearExpression.class)) {
            post(d2, '=', (LinearExpression) xp2);
        }
        if (xp2.getClass().equals(QuadraticExpression.class)) {
            post(d2, '=', (QuadraticExpression) xp2);
        }
        // The expression form reduces to the variable form once both sides are held in variables.
        postInEq(d1, d2);
    }

    /**
     * Inequality check between a Variable and a fixed value wrapped by a DoubleVariable.
     *
     * @param constant fixed value
     * @param variable original variable
     * @throws GRBException
     */
    private void postInEq(double constant, Variable variable) throws GRBException {
        // The constant is wrapped as a variable fixed to that value, so the variable form of the
        // check can be reused.
        DoubleVariable d2 = doubleVar("InEqD2" + incCount++, constant);
        postInEq(variable, d2);
    }

    /**
     * Inequality check between an Expression and a fixed value wrapped by a DoubleVariable.
     *
     * @param constant fixed value
     * @param xp       original Expression
     * @throws GRBException
     */
    private void postInEq(double constant, Expression xp) throws GRBException {
        DoubleVariable d2 = doubleVar("InEqD2" + incCount++, constant);
        postInEq(xp, d2);
    }

    /**
     * Inequality check between a Variable and an Expression.
     *
     * @param v  Variable
     * @param xp Expression
     */
    private void postInEq(Variable v, Expression xp) throws GRBException {
        // The expression is copied into a bounded helper so the variable-to-variable big-M rows
        // can be used. The same [-M, M] limit applies.
        DoubleVariable d2 = doubleVar("InEqD2" + incCount++, -M, M);
        if (xp.getClass().equals(LinearExpression.class)) {
            post(d2, '=', (LinearExpression) xp);
        }
        if (xp.getClass().equals(QuadraticExpression.class)) {
            post(d2, '=', (QuadraticExpression) xp);
        }
        postInEq(v, d2);
    }

    /**
     * Inequality check between an Expression and a Variable.
     *
     * @param xp Expression
     * @param v  Variable
     */
    private void postInEq(Expression xp, Variable v) throws GRBException {
        // Same as the variable-and-expression form, with the sides swapped. The order only matters
        // for naming, because the check is symmetric.
        DoubleVariable d2 = doubleVar("InEqD2" + incCount++, -M, M);
        if (xp.getClass().equals(LinearExpression.class)) {
            post(d2, '=', (LinearExpression) xp);
        }
        if (xp.getClass().equals(QuadraticExpression.class)) {
            post(d2, '=', (QuadraticExpression) xp);
        }
        postInEq(d2, v);
    }

    /**
     * Constraint system where the lhs and rhs are QuadraticExpressions.
     *
     * @param qx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param qx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(QuadraticExpression qx1, char c, QuadraticExpression qx2) throws GRBException {
        // '!' is not a Gurobi sense character. Here it means "not equal" and is rewritten into the
        // big-M form, so no QuadraticConstraint is created for it.
        if (c == '!') {
            postInEq(qx1, qx2);
            return;
        }
        // Any other character is passed to Gurobi unchanged, where '<', '>' and '=' denote
        // less-or-equal, greater-or-equal and equal.
        QuadraticConstraint c2 = new QuadraticConstraint(qx1, c, qx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a QuadraticExpression and the rhs is a LinearExpression.
     *
     * @param qx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param lx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(QuadraticExpression qx1, char c, LinearExpression lx2) throws GRBException {
        if (c == '!') {
            postInEq(qx1, lx2);
            return;
        }
        QuadraticConstraint c2 = new QuadraticConstraint(qx1, c, lx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a QuadraticExpression and the rhs is a Variable.
     *
     * @param qx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param v2  right hand side of the equation
     * @throws GRBException
     */
    public void post(QuadraticExpression qx1, char c, Variable v2) throws GRBException {
        if (c == '!') {
            postInEq(qx1, v2);
            return;
        }
        QuadraticConstraint c2 = new QuadraticConstraint(qx1, c, new LinearExpression(v2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a Variable and the rhs is a QuadraticExpression.
     *
     * @param v1  left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param qx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(Variable v1, char c, QuadraticExpression qx2) throws GRBException {
        if (c == '!') {
            postInEq(v1, qx2);
            return;
        }
        QuadraticConstraint c2 = new QuadraticConstraint(new LinearExpression(v1), c, qx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a QuadraticExpression and the rhs is a double.
     *
     * @param qx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param f2  right hand side of the equation
     * @throws GRBException
     */
    public void post(QuadraticExpression qx1, char c, double f2) throws GRBException {
        if (c == '!') {
            postInEq(f2, qx1);
            return;
        }
        // The constant is wrapped in a LinearExpression so the constraint keeps a uniform lhs/rhs
        // expression shape.
        QuadraticConstraint c2 = new QuadraticConstraint(qx1, c, new LinearExpression(f2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a double and the rhs is a QuadraticExpression.
     *
     * @param f1  left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param qx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(double f1, char c, QuadraticExpression qx2) throws GRBException {
        if (c == '!') {
            postInEq(f1, qx2);
            return;
        }
        QuadraticConstraint c2 = new QuadraticConstraint(new LinearExpression(f1), c, qx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a LinearExpression and the rhs is a QuadraticExpression.
     *
     * @param lx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param qx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(LinearExpression lx1, char c, QuadraticExpression qx2) throws GRBException {
        if (c == '!') {
            postInEq(lx1, qx2);
            return;
        }
        QuadraticConstraint c2 = new QuadraticConstraint(lx1, c, qx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a LinearExpression and the rhs is a LinearExpression.
     *
     * @param lx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param lx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(LinearExpression lx1, char c, LinearExpression lx2) throws GRBException {
        // '!' is handled here rather than by Gurobi and adds two binaries plus helper rows,
        // instead of a single constraint.
        if (c == '!') {
            postInEq(lx1, lx2);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(lx1, c, lx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a LinearExpression and the rhs is a double.
     *
     * @param lx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param f2  right hand side of the equation
     * @throws GRBException
     */
    public void post(LinearExpression lx1, char c, double f2) throws GRBException {
        if (c == '!') {
            postInEq(f2, lx1);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(lx1, c, new LinearExpression(f2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a double and the rhs is a LinearExpression.
     *
     * @param f1  left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param lx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(double f1, char c, LinearExpression lx2) throws GRBException {

        if (c == '!') {
            postInEq(f1, lx2);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(new LinearExpression(f1), c, lx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a LinearExpression and the rhs is a Variable.
     *
     * @param lx1 left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param v2  right hand side of the equation
     * @throws GRBException
     */
    public void post(LinearExpression lx1, char c, Variable v2) throws GRBException {
        if (c == '!') {
            postInEq(lx1, v2);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(lx1, c, new LinearExpression(v2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a Variable and the rhs is a LinearExpression.
     *
     * @param v1  left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param lx2 right hand side of the equation
     * @throws GRBException
     */
    public void post(Variable v1, char c, LinearExpression lx2) throws GRBException {
        if (c == '!') {
            postInEq(v1, lx2);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(new LinearExpression(v1), c, lx2, "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a Variable and the rhs is a Variable.
     *
     * @param v   left hand side
     * @param c   character defining by which relation lhs and rhs are connected.
     * @param var right hand side of the equation
     * @throws GRBException
     */
    public void post(Variable v, char c, Variable var) throws GRBException {
        if (c == '!') {
            postInEq(v, var);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(new LinearExpression(v), c, new LinearExpression(var), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a Variable and the rhs is a double.
     *
     * @param v  left hand side
     * @param c  character defining by which relation lhs and rhs are connected.
     * @param f2 right hand side of the equation
     * @throws GRBException
     */
    public void post(Variable v, char c, double f2) throws GRBException {
        if (c == '!') {
            // For '!' the constant is passed first, which selects the constant-and-variable
            // helper.
            postInEq(f2, v);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(new LinearExpression(v), c, new LinearExpression(f2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * Constraint system where the lhs is a double and the rhs is a Variable.
     *
     * @param f1 left hand side
     * @param c  character defining by which relation lhs and rhs are connected.
     * @param v2 right hand side of the equation
     * @throws GRBException
     */
    public void post(double f1, char c, Variable v2) throws GRBException {
        if (c == '!') {
            postInEq(f1, v2);
            return;
        }
        LinearConstraint c2 = new LinearConstraint(new LinearExpression(f1), c, new LinearExpression(v2), "Constraint" + incCount++);
        post(c2);
    }

    /**
     * creates a new IntegerVariable that evaluates to the absolute of the parameter var.
     *
     * @param var var
     * @return new instance of an IntegerVariable
     * @throws GRBException
     */
    public IntegerVariable abs(IntegerVariable var) throws GRBException {
        // The absolute value can be at most the larger magnitude of the two bounds. For lb = -7
        // and ub = 3 this gives 0..7.
        int ub = Math.max(Math.abs(var.getUpperBound().intValue()), Math.abs(var.getLowerBound().intValue()));
        IntegerVariable ret = intVar("ABS(" + var.getName() + ")", 0, ub);
        // Gurobi's general abs constraint links ret to |var|. It is not recorded in the
        // constraints list.
        model.addGenConstrAbs(ret.getGRBVar(), var.getGRBVar(), "ABSConstraint" + incCount++);
        return ret;
    }

    /**
     * creates a new DoubleVariable that evaluates to the absolute of the parameter var
     *
     * @param var var
     * @return new instance of a DoubleVariable
     * @throws GRBException
     */
    public DoubleVariable abs(DoubleVariable var) throws GRBException {
        // Same bound rule as the integer form. For lb = -2.5 and ub = 1.0 the result is 0..2.5.
        double ub = Math.max(Math.abs(var.getUpperBound().doubleValue()), Math.abs(var.getLowerBound().doubleValue()));
        DoubleVariable ret = doubleVar("ABS(" + var.getName() + ")", 0, ub);
        model.addGenConstrAbs(ret.getGRBVar(), var.getGRBVar(), "ABSConstraint" + incCount++);
        return ret;
    }

    /**
     * creates a new DoubleVariable that evaluates to the absolute of the parameter lx
     *
     * @param lx LinearExpression
     * @return new instance of a DoubleVariable
     * @throws GRBException
     */
    public DoubleVariable abs(LinearExpression lx) throws GRBException {
        // The expression is first copied into a variable because Gurobi's abs constraint takes
        // variables only. Integer range limits serve as the variable's bounds.
        DoubleVariable var = doubleVar("ABSLinExp" + incCount++, Integer.MIN_VALUE, Integer.MAX_VALUE);
        post(var, '=', lx);
        // The helper's bounds are ±Integer range, so the abs variable's upper bound comes out as
        // 2147483648.
        return abs(var);
    }

    /**
     * creates a new DoubleVariable that evaluates to the absolute of the parameter qx
     *
     * @param qx QuadraticExpression
     * @return new instance of a DoubleVariable
     * @throws GRBException
     */
    public DoubleVariable abs(QuadraticExpression qx) throws GRBException {
        // Same copy-into-variable step as the linear version, using a quadratic equality.
        DoubleVariable var = doubleVar("ABSLinExp" + incCount++, Integer.MIN_VALUE, Integer.MAX_VALUE);
        post(var, '=', qx);
        return abs(var);
    }

    /**
     * posts a constraint of the form: the sum of all variable inside vars OPERATOR var1
     *
     * @param vars     set of variables that make up the left hand side of the equation
     * @param operator relation between left and right hand side
     * @param var1     right hand side
     * @throws GRBException is thrown if any occur from posting the constraint
     */
    public void postSum(Variable[] vars, char operator, Variable var1) throws GRBException {
        // The variables and coefficients lists are parallel. Each variable gets a coefficient of
        // 1.0 at the same index.
        LinearExpression lhs = new LinearExpression();
        lhs.getVariables().addAll(List.of(vars));
        for (Variable v : vars) {
            lhs.getCoefficients().add(1.0);
        }
        LinearExpression rhs = new LinearExpression(var1);
        LinearConstraint c = new LinearConstraint(lhs, operator, rhs, "Constraint" + incCount++);
        post(c);
    }

    /**
     * posts a constraint of the form: the sum of all variable inside vars OPERATOR f1
     *
     * @param vars     set of variables that make up the left hand side of the equation
     * @param operator relation between left and right hand side
     * @param f1       right hand side
     * @throws GRBException is thrown if any occur from posting the constraint
     */
    public void postSum(Variable[] vars, char operator, double f1) throws GRBException {
        // With an empty vars array, the left side is zero and the constraint reduces to 0 compared
        // with f1.
        LinearExpression lhs = new LinearExpression();
        lhs.getVariables().addAll(List.of(vars));
        for (Variable v : vars) {
            lhs.getCoefficients().add(1.0);
        }
        LinearExpression rhs = new LinearExpression(f1);
        LinearConstraint c = new LinearConstraint(lhs, operator, rhs, "Constraint" + incCount++);
        post(c);
    }

    /**
     * method to creates a sum ov variables
     *
     * @param vars variables to spread out the sum over
     * @return an LinearExpression of the form:<br>
     * vars[0] + vars[1] + vars[2] + ... + vars[vars.length - 1]
     */
    public LinearExpression sum(Variable... vars) {
        // The returned expression is a fresh object, but it holds the passed variables themselves.
        LinearExpression ret = new LinearExpression();
        ret.getVariables().addAll(List.of(vars));
        for (Variable v : vars) {
            ret.getCoefficients().add(1.0);
        }
        return ret;
    }

    /**
     * every variable inside vars has to take a different value
     *
     * @param vars testet for all different
     * @throws GRBException is thrown if any occur from posting the constraint
     */
    public void allDifferent(Variable... vars) throws GRBException {
        // Zero or one variable is trivially all different, and nothing is added to the model.
        if (vars.length <= 1) {
            return;
        }
        // Every unordered pair is constrained once, so n variables give n(n-1)/2 pairs. For
        // example, 4 variables give 6 pairs, 12 binaries and 18 constraints.
        for (int i = 0; i < vars.length - 1; i++) {
            for (int j = i + 1; j < vars.length; j++) {
                BinaryVariable q1 = binVar("allDiffQ1" + incCount);
                // q1 reads incCount before the post-increment, so both binaries of a pair share
                // one number.
                BinaryVariable q2 = binVar("allDiffQ2" + incCount++);
                post(q1.add(q2), '=', 1.0);
                // Same big-M rule as postInEq. Values within GAP of each other count as equal, and
                // differences of M or more are not enforced.
                post(vars[i], '<', vars[j].sub(GAP).add(q1.mul(M)));
                post(vars[j], '<', vars[i].sub(GAP).add(q2.mul(M)));
            }
        }
    }




    /**
     * evaluates the maximum value of vars and sets it to v1. The constant -999999 is passed to gurobi as additional operand.
     *
     * @param v1   contains the maximum of all variable in vars
     * @param vars variables containing all the numbers that should be checked for the maximal value
     * @throws GRBException all occurring gurobi exceptions
     */
    public void max(Variable v1, Variable... vars) throws GRBException {
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        // The constant takes part in the maximum, so v1 is at least -999999 even if every variable
        // is lower.
        model.addGenConstrMax(v1.getGRBVar(), grbVars, -999999, "MaxConstraint" + incCount++);
    }

    /**
     * evaluates the minimum value of vars and sets it to v1. The constant 999999 is passed to gurobi as additional operand.
     *
     * @param v1   contains the minimum of all variable in vars
     * @param vars variables containing all the numbers that should be checked for the minimal value
     * @throws GRBException all occurring gurobi exceptions
     */
    public void min(Variable v1, Variable... vars) throws GRBException {
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        // The constant takes part in the minimum, so v1 is at most 999999 even if every variable
        // is higher.
        model.addGenConstrMin(v1.getGRBVar(), grbVars, 999999, "MinConstraint" + incCount++);
    }

    /**
     * All binary variables inside vars need to be equal to 1.
     *
     * @param vars all binary variables inside vars need to be equal to 1
     * @throws GRBException all occurring gurobi exceptions
     */
    public void allTrue(BinaryVariable... vars) throws GRBException {
        // every binVar in vars has to take 1 as value, so the sum of all variables in vars has to equal to vars.length, cuz there are vars.length elements in the list
        post(sum(vars), '=', vars.length);
    }

    /**
     * At least one binary variable inside vars need to be equal to 1.
     *
     * @param vars at least one binary variable inside vars need to be equal to 1
     */
    public void anyTrue(BinaryVariable... vars) throws GRBException {
        // at max every boolean in vars is set to 1(true), that means when the sum of all variables in vars is '>' 1 => at least one of the variables is set to true
        post(sum(vars), '>', 1);
    }

    /**
     * constrains v1 to be the logical AND of all binary variables inside vars.
     *
     * @param v1   BinaryVaraible
     * @param vars variables
     * @throws GRBException
     */
    private void and(BinaryVariable v1, BinaryVariable... vars) throws GRBException {
        // This links an existing binary, whereas the public overload creates the result binary
        // itself.
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        model.addGenConstrAnd(v1.getGRBVar(), grbVars, "AndConstraint" + incCount++);
    }

    /**
     * creates a new binary variable that is the logical AND of all binary variables inside vars.
     *
     * @param vars binary variables
     * @return binary variable tied and dependent on the values represented by vars.
     */
    public BinaryVariable and(BinaryVariable... vars) throws GRBException {
        // The result variable reads incCount before the constraint name increments it, so both
        // share one number.
        BinaryVariable v1 = binVar("AndBinVar" + incCount);
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        model.addGenConstrAnd(v1.getGRBVar(), grbVars, "AndConstraint" + incCount++);
        return v1;
    }

    /**
     * constrains v1 to be the logical OR of all binary variables inside vars.
     *
     * @param v1   binary variable that is 1 if at least one variable inside vars is 1
     * @param vars binary variables
     * @throws GRBException
     */
    private void or(BinaryVariable v1, BinaryVariable... vars) throws GRBException {
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        model.addGenConstrOr(v1.getGRBVar(), grbVars, "OrConstraint" + incCount++);
    }

    /**
     * creates a new binary variable that is the logical OR of all binary variables inside vars.
     *
     * @param vars binary variables
     * @return binary variable dependent on the state represented by vars.
     */
    public BinaryVariable or(BinaryVariable... vars) throws GRBException {
        // The result variable and its OrConstraint share one counter value.
        BinaryVariable v1 = binVar("OrBinVar" + incCount);
        GRBVar[] grbVars = new GRBVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            grbVars[i] = vars[i].getGRBVar();
        }
        model.addGenConstrOr(v1.getGRBVar(), grbVars, "OrConstraint" + incCount++);
        return v1;
    }

    /**
     * sets the objective function to minimize to xp
     *
     * @param xp expression that should be minimized
     * @throws GRBException all occurring gurobi exceptions
     */
    public void minimize(Expression xp) throws GRBException {
        // Exact class check. Anything that is not exactly a LinearExpression is cast to
        // QuadraticExpression.
        if (xp.getClass().equals(LinearExpression.class)) {
            model.setObjective(((LinearExpression) xp).toGRBLinExpr(), MINIMIZE);
        } else {
            model.setObjective(((QuadraticExpression) xp).toGRBQuadExpr(), MINIMIZE);
        }
    }

    /**
     * sets the objective function to maximize to xp
     *
     * @param xp expression that should be maximized
     * @throws GRBException all occurring gurobi exceptions
     */
    public void maximize(Expression xp) throws GRBException {
        // Same dispatch as minimize. Setting a new objective replaces the previous one.
        if (xp.getClass().equals(LinearExpression.class)) {
            model.setObjective(((LinearExpression) xp).toGRBLinExpr(), MAXIMIZE);
        } else {
            model.setObjective(((QuadraticExpression) xp).toGRBQuadExpr(), MAXIMIZE);
        }
    }

    /**
     * sets the objective function to minimize to var
     *
     * @param var variables that should be minimized
     * @throws GRBException all occurring gurobi exceptions
     */
    public void minimize(Variable var) throws GRBException {
        // The variable is wrapped with a coefficient of 1, so the objective is just its value.
        model.setObjective(new LinearExpression(var).toGRBLinExpr(), MINIMIZE);
    }

    /**
     * sets the objective function to maximize to var
     *
     * @param var variables that should be maximize
     * @throws GRBException all occurring gurobi exceptions
     */
    public void maximize(Variable var) throws GRBException {
        model.setObjective(new LinearExpression(var).toGRBLinExpr(), MAXIMIZE);
    }

    /**
     * solve the posted model
     *
     * @throws GRBException all occurring gurobi exceptions
     */
    public void solve() throws GRBException {
        model.optimize();
    }

    /**
     * start solving model in the background.
     *
     * @throws GRBException all occurring gurobi exceptions
     */
    public void solveInBackground() throws GRBException {
        // Returns at once. returnToForeground must be called before reading results.
        model.optimizeasync();
    }

    /**
     * waits for the solving process to finish and returns to main process (foreground). Make sure to run this code after you have started optimizing.
     *
     * @throws GRBException all occurring gurobi exceptions
     */
    public void returnToForeground() throws GRBException {
        // Blocks until the asynchronous optimisation started by solveInBackground finishes.
        model.sync();
    }

    /**
     * return the solution proposed by gurobi as an string containing JSON code.
     *
     * @throws GRBException all occurring gurobi exceptions
     */
    public String getSolutionAsJSON() throws GRBException {
        return model.getJSONSolution();
    }

    /**
     * returns the model status code as an integer
     *
     * @return returns an int between 1 and 16
     * @throws GRBException all occurring gurobi exceptions
     */
    public int getStatusCode() throws GRBException {
        return model.get(GRB.IntAttr.Status);
    }

    /**
     * returns the model status as a String
     *
     * @return returns one of the following Strings: LOADED | OPTIMAL | INFEASIBLE | INFEASIBLE_OR_UNBOUNDED | UNBOUNDED | CUTOFF | ITERATION_LIMIT | NODE_LIMIT | TIME_LIMIT | SOLUTION_LIMIT | INTERRUPTED | NUMERIC | SUBOPTIMAL
     * | INPROGRESS | USER_OBJECTIVE_LIMIT | WORK_LIMIT
     * @throws GRBException all occurring gurobi exceptions
     */
    public String getStatusString() throws GRBException {
        int code = model.get(GRB.IntAttr.Status);
        String ret = "";
        // This maps Gurobi's status codes to their names. Any code outside 1..16 yields an empty
        // string.
        switch (code) {
            case 1:
                ret = "LOADED";
                break;
            case 2:
                ret = "OPTIMAL";
                break;
            case 3:
                ret = "INFEASIBLE";
                break;
            case 4:
                ret = "INFEASIBLE_OR_UNBOUNDED";
                break;
            case 5:
                ret = "UNBOUNDED";
                break;
            case 6:
                ret = "CUTOFF";
                break;
            case 7:
                ret = "ITERATION_LIMIT";
                break;
            case 8:
                ret = "NODE_LIMIT";
                break;
            case 9:
                ret = "TIME_LIMIT";
                break;
            case 10:
                ret = "SOLUTION_LIMIT";
                break;
            case 11:
                ret = "INTERRUPTED";
                break;
            case 12:
                ret = "NUMERIC";
                break;
            case 13:
                ret = "SUBOPTIMAL";
                break;
            case 14:
                ret = "INPROGRESS";
                break;
            case 15:
                ret = "USER_OBJECTIVE_LIMIT";
                break;
            case 16:
                ret = "WORK_LIMIT";
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * Sets the time-limit for this model. The time is measured in seconds
     *
     * @param time seconds to limit runtime
     * @throws GRBException all occurring gurobi exceptions
     */
    public void setTimeLimit(double time) throws GRBException {
        model.set(GRB.DoubleParam.TimeLimit, time);
    }

    /**
     * absolute precision, at which gurobi stops when calculating
     *
     * @param gapAbs absolute value
     * @throws GRBException
     */
    public void setMIPGapAbs(double gapAbs) throws GRBException {
        model.set(GRB.DoubleParam.MIPGapAbs, gapAbs);
    }

    /**
     * relative precision, at which gurobi stops when calculating
     *
     * @param gap precision gap in percent (0;1]
     * @throws GRBException
     */
    public void setMIPGap(double gap) throws GRBException {
        model.set(GRB.DoubleParam.MIPGap, gap);
    }

    /**
     * Defines what percentage of gurobi runtime should be used for finding feasible solutions.
     *
     * @param heuristics percentage of solve time
     * @throws GRBException
     */
    public void setHeuristics(double heuristics) throws GRBException {
        model.set(GRB.DoubleParam.Heuristics, heuristics);
    }

    /**
     * activate or deactivate the log output of the solving process
     *
     * @param flag 1 = default | 0 = no output
     * @throws GRBException
     */
    public void setOutputFlag(int flag) throws GRBException {
        model.set(GRB.IntParam.OutputFlag, flag);
    }

    /**
     * Shifts the solver's balance between finding feasible solutions, proving optimality and
     * improving the bound.
     */
    public void setMIPFocus(int focus) throws GRBException {
        model.set(GRB.IntParam.MIPFocus, focus);
    }

    /**
     * Caps how many solutions Gurobi keeps. getSolCount reports how many were actually found.
     */
    public void setPoolSolutions(int solutions) throws GRBException {
        model.set(GRB.IntParam.PoolSolutions, solutions);
    }

    /**
     * Controls how hard Gurobi searches for additional solutions to fill the pool.
     */
    public void setPoolSearchMode(int mode) throws GRBException {
        model.set(GRB.IntParam.PoolSearchMode, mode);
    }

    /**
     * Gurobi needs this set before it will solve non-convex quadratic constraints, such as those
     * created by the quadratic post overloads.
     */
    public void setNonConvex(int value) throws GRBException {
        model.set(GRB.IntParam.NonConvex, value);
    }

    /**
     * Selects which pool solution getPoolObjVal reports. Pool indices start at 0.
     */
    public void setSolutionNumber(int value) throws GRBException {
        model.set(GRB.IntParam.SolutionNumber, value);
    }

    /**
     * Reports the objective of the pool solution chosen by setSolutionNumber.
     */
    public double getPoolObjVal() throws GRBException {
        return model.get(GRB.DoubleAttr.PoolObjVal);
    }

    public int getSolCount() throws GRBException {
        return model.get(GRB.IntAttr.SolCount);
    }
    public double getRuntime() throws GRBException {
        return model.get(GRB.DoubleAttr.Runtime);
    }


    /**
     * Gurobi picks the file format from the extension of path.
     */
    public void write(String path) throws GRBException {
        model.write(path);
    }

    public void iisWrite(String path) throws GRBException {
        // The IIS is computed and written only when the last solve reported infeasible. In any
        // other state no file is produced.
        if (model.get(GRB.IntAttr.Status) == GRB.Status.INFEASIBLE) {
            // computeIIS must run before write, so that the written file holds the irreducible
            // subsystem.
            model.computeIIS();
            model.write(path);
        }
    }

    /**
     * the specific gurobi version used by the framework.
     *
     * @return supported gurobi version
     */
    public static double supportedGRBVersion() {
        return 9.5;
    }

    /**
     * Get model
     *
     * @return GRBModel
     */
    public GRBModel getModel() {
        return model;
    }

    /**
     * Get variables
     *
     * @return ArrayList of all variables in this model.
     */
    public ArrayList<Variable> getVariables() {
        // This returns the live list, so changes made by the caller affect this model.
        return variables;
    }

    /**
     * Get constraints
     *
     * @return ArrayList of all constraints in this model.
     */
    public ArrayList<Constraint> getConstraints() {
        // This returns the live list, which holds only constraints posted through
        // post(Constraint).
        return constraints;
    }

    /**
     * Get big M value of the model.
     *
     * @return M
     */
    public int M() {
        return M;
    }

    /**
     * Set M.
     *
     * @param m new value of M
     */
    public void setM(int m) {
        // Affects only big-M rows and helper bounds created after this call.
        this.M = m;
    }

    /**
     * Get gap value.
     *
     * @return GAP
     */
    public double GAP() {
        return GAP;
    }

    /**
     * Set GAP.
     *
     * @param GAP new value of GAP
     */
    public void setGAP(double GAP) {
        // Affects only not-equal and allDifferent rows posted after this call.
        this.GAP = GAP;
    }


}
