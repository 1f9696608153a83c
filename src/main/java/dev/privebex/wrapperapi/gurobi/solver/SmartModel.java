/*
 * Wraps the base model's variable factories with a name registry: each variable created through
 * them is recorded under its name, and a second declaration of a name throws a GRBException before
 * the base model is called. The array factories register element i under name + i. The same
 * registry lets post read a constraint written as text. post splits the text at its single
 * relation character and turns each side into a LinearExpression by looking up the named
 * variables. It then passes both sides and the relation to the inherited post overload.
 */
package dev.privebex.wrapperapi.gurobi.solver;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.variable.BinaryVariable;
import dev.privebex.wrapperapi.gurobi.variable.DoubleVariable;
import dev.privebex.wrapperapi.gurobi.variable.IntegerVariable;
import dev.privebex.wrapperapi.gurobi.variable.Variable;

import gurobi.GRBException;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An extension for the Model, in which variables names are unique. Use this Model to avoid accidental
 * declarations
 */
public class SmartModel extends Model {

	/**
	 * Maps each name declared through this class to its variable. Keys are the names exactly as
	 * given, so "x" and "X" are distinct. post finds variables only here, so it reports any name
	 * missing from this map as not declared.
	 */
	private Map<String, Variable> variableHashMap;

	public SmartModel(String id) throws GRBException {
		super(id);
		variableHashMap = new HashMap<>();
	}

    /**
     * The order is check, then create, then register. The name is tested before the base model
     * creates anything and is registered only after the base call returns, so a duplicate or a
     * failing creation leaves the registry as it was. Every single-variable factory below follows
     * the same order.
     */
    public IntegerVariable intVar(String name, int lb, int ub) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        IntegerVariable variable = super.intVar(name,lb,ub);
        variableHashMap.put(name, variable);
        return variable;
    }
	/**
	 * Integer variable declaration and creation.
	 * @param name name of the variable
	 * @param values values the variable may take
	 * @return an integer variable
	 * @throws GRBException if the name is already declared
	 */
    public IntegerVariable intVar(String name, int... values) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        IntegerVariable variable = super.intVar(name,values);
        variableHashMap.put(name, variable);
        return variable;
    }
    public IntegerVariable intVar(String name, int val) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        IntegerVariable variable = super.intVar(name,val);
        variableHashMap.put(name, variable);
        return variable;
    }
    /**
     * Every name name + i, for i from 0 to size-1, is checked before the base array is created, so
     * one clash rejects the whole array and registers nothing. For example, after intVarArray("x",
     * 12, 0, 5), intVar("x3", 0, 1) throws, and so does intVarArray("x1", 2, 0, 1), because "x10"
     * and "x11" already exist. With size 0 or less both loops do nothing.
     */
    public IntegerVariable[] intVarArray(String name, int size, int lb, int ub) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        IntegerVariable[] variables = super.intVarArray(name,size,lb,ub);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    /**
     * Same check-all, create, register-all order as the bounded array factory, with the values
     * passed on to the base model.
     */
    public IntegerVariable[] intVarArray(String name, int size, int... values) throws GRBException  {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        IntegerVariable[] variables = super.intVarArray(name,size,values);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public IntegerVariable[] intVarArray(String name, int size, int val) throws GRBException  {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        IntegerVariable[] variables = super.intVarArray(name,size,val);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }

    /**
     * Binary variables share the registry with integer and double ones, so a binary named "b"
     * blocks a later intVar("b", 3) or doubleVar("b", 1.0).
     */
    public BinaryVariable binVar(String name) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        BinaryVariable variable = super.binVar(name);
        variableHashMap.put(name, variable);
        return variable;
    }
    public BinaryVariable[] binVarArray(String name, int size) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        BinaryVariable[] variables =   super.binVarArray(name,size);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public BinaryVariable[] binVarArray(String name, int size, int val) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        BinaryVariable[] variables =   super.binVarArray(name,size,val);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public BinaryVariable[] binVarArray(String name, int size, boolean val) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        BinaryVariable[] variables =   super.binVarArray(name,size,val);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public BinaryVariable binVar(String name, int val) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        BinaryVariable variable =   super.binVar(name,val);
        variableHashMap.put(name, variable);
        return variable;
    }
    public BinaryVariable binVar(String name, boolean val) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        BinaryVariable variable =   super.binVar(name,val);
        variableHashMap.put(name, variable);
        return variable;
    }

// 	FLOAT VARIABLES
    public DoubleVariable doubleVar(String name, double lb, double ub) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        DoubleVariable variable = super.doubleVar(name,lb,ub);
        variableHashMap.put(name, variable);
        return variable;
    }
    public DoubleVariable doubleVar(String name, double... values) throws GRBException {
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        DoubleVariable variable = super.doubleVar(name,values);
        variableHashMap.put(name, variable);
        return variable;
    }
    public DoubleVariable doubleVar(String name, double val) throws GRBException{
        if (variableHashMap.containsKey(name))
            throw new GRBException("Variable "+name+" already exists. Double declaration not allowed.");
        DoubleVariable variable =   super.doubleVar(name,val);
        variableHashMap.put(name, variable);
        return variable;
    }
    public DoubleVariable[] doubleVarArray(String name, int size, double lb, double ub) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        DoubleVariable[] variables =   super.doubleVarArray(name,size,lb,ub);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public DoubleVariable[] doubleVarArray(String name, int size, double... values) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        DoubleVariable[] variables =   super.doubleVarArray(name,size,values);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }
    public DoubleVariable[] doubleVarArray(String name, int size, double val) throws GRBException {
        for (int i = 0; i < size; i++)
            if (variableHashMap.containsKey(name + i))
                throw new GRBException("Variable "+name + i+" already exists. Double declaration not allowed.");
        DoubleVariable[] variables =   super.doubleVarArray(name,size,val);
        for (int i = 0; i < size; i++)
            variableHashMap.put(name + i, variables[i]);
        return variables;
    }

//	CONSTRAINTS

    public void post(String equation) throws GRBException {
        // All whitespace is removed first, so "2 x + 3 * y < 10" is read as "2x+3*y<10", and a
        // variable name cannot be told apart by spaces.
        equation = equation.replaceAll("\\s","");
        char sense = ' ';
        // At least one of the four relation characters must appear.
        if (!equation.contains("<") &&
                !equation.contains("=") &&
                !equation.contains(">") &&
                !equation.contains("!"))
            throw new GRBException("Wrong equation format for this constraint: "+equation+".");
        // Each relation character may appear at most once, because differing first and last
        // indexes reveal a repeat; "x<y<z" and "x==1" are rejected here.
        if (equation.indexOf('<') != equation.lastIndexOf('<') ||
                equation.indexOf('=') != equation.lastIndexOf('=') ||
                equation.indexOf('>') != equation.lastIndexOf('>') ||
                equation.indexOf('!') != equation.lastIndexOf('!') )
            throw new GRBException("Wrong equation format for this constraint: "+equation+".");
        // Only one kind of relation character is allowed, so two-character forms are rejected:
        // "x<=5" contains both '<' and '=' and throws in this branch, and "x!=5" throws in the '='
        // branch. The sense therefore always ends up as a single character.
        if (equation.contains("<")) {
            if (equation.contains(">") || equation.contains("=") || equation.contains("!"))
                throw new GRBException("Wrong equation format for this constraint: "+equation+".");
            sense = '<';
        } else if (equation.contains("=")) {
            if (equation.contains(">") || equation.contains("<") || equation.contains("!"))
                throw new GRBException("Wrong equation format for this constraint: "+equation+".");
            sense = '=';
        } else if (equation.contains(">")) {
            if (equation.contains("<") || equation.contains("=") || equation.contains("!"))
                throw new GRBException("Wrong equation format for this constraint: "+equation+".");
            sense = '>';
        } else if (equation.contains("!")) {
            if (equation.contains(">") || equation.contains("=") || equation.contains("<"))
                throw new GRBException("Wrong equation format for this constraint: "+equation+".");
            sense = '!';
        }

        // The sense is wrapped in a character class so that it is matched literally by the regex
        // split; "3x<5" gives left "3x" and right "5".
        // A sense character at the very end leaves an empty right side, which is a format error.
        String expressions[] = equation.split("["+sense+"]", -1);
        // Because the single relation character appears once and the limit is -1, the split always
        // returns exactly two parts. expressions[1] therefore exists even for "x<", whose empty
        // right side is then rejected by expression.
        String lhs = expressions[0];
        String rhs = expressions[1];

        // Each side is parsed against the registry on its own. The whole equation is passed along
        // only so that error messages can quote it.
        post(expression(lhs, equation), sense, expression(rhs, equation));
    }

    /**
     * A term: an optional sign, an optional number, an optional '*' and the name of a variable,
     * or a number alone.
     */
    private static final Pattern TERM = Pattern.compile("([+-]?)(\\d+\\.?\\d*|\\.\\d+)?(\\*)?(.*)");

    /**
     * Builds one side of an equation, a sum of terms, from the variables declared in this model.
     */
    private LinearExpression expression(String side, String equation) throws GRBException {
        // Starts from an empty expression and adds each term in turn, keeping the expression that
        // each add returns.
        LinearExpression ret = new LinearExpression();
        // Each term starts at its sign, so "2x+3*y-z" gives "2x", "+3*y" and "-z".
        for (String term : side.split("(?=[+-])")) {
            // Group 1 is the sign, 2 the number, 3 the '*' and 4 the rest of the term, taken as
            // the variable name. The number group is tried first, so "12x" is 12 times x, "x12" is
            // the variable x12 with coefficient 1, and a name that begins with a digit is read as
            // a coefficient.
            Matcher m = TERM.matcher(term);
            // A term with no name must be a bare number without '*'. An empty side, a lone "+" and
            // "3*" all fail this test and throw.
            if (!m.matches() || (m.group(4).isEmpty() && (m.group(2) == null || m.group(3) != null)))
                throw new GRBException("Wrong equation format for this constraint: "+equation+".");
            // The coefficient is the sign times the number, or times 1 when there is no number:
            // "-2.5*x" gives -2.5, "-x" gives -1 and "+4" gives the constant 4.
            double coefficient = (m.group(1).equals("-") ? -1 : 1) * (m.group(2) == null ? 1 : Double.parseDouble(m.group(2)));
            // A nameless term adds a constant. A named term must be in the registry; otherwise the
            // whole remainder, for example "x*y", is reported as an undeclared variable.
            if (m.group(4).isEmpty())
                ret = ret.add(coefficient);
            else if (variableHashMap.containsKey(m.group(4)))
                ret = ret.add(new LinearExpression(coefficient, variableHashMap.get(m.group(4))));
            else
                throw new GRBException("Variable "+m.group(4)+" is not declared.");
        }
        return ret;
    }

}
