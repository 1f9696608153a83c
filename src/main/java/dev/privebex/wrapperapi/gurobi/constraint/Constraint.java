/*
 * Describes a named relation between two expressions, compared by one operator character.
 */
package dev.privebex.wrapperapi.gurobi.constraint;

import dev.privebex.wrapperapi.gurobi.expression.Expression;

public interface Constraint {
    public Expression getLhs();

    public Expression getRhs();

    public String getName();

    public char getOperator();

    @Override
    public String toString();
}
