/*
 * Evaluates an assignment: it computes the new value, then rebinds the variable through the scope
 * or writes into its existing array in place at the given indexes, and returns the value so the
 * assignment is also an expression.
 */
package com.zalvotro.anoscript.ast.operator;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.Token;
import com.zalvotro.anoscript.Token.TokenType;
import com.zalvotro.anoscript.ast.Identifier;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;
import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.util.ArrayList;
import java.util.List;

public class SetOperator extends Node {

    private TokenType type;
    private String identifier;
    private Identifier left;
    private Node right;

    /**
     * Only an Identifier may be assigned, and anything else is rejected as a syntax error while
     * the tree is built.
     */
    public SetOperator(Token token, Node left, Node right) throws AnoscriptSyntaxError {
        if (left instanceof Identifier) {
            this.type = token.getType();
            this.right = right;
            this.left = (Identifier) left;
            this.identifier = this.left.getName();
        } else {
            throw new AnoscriptSyntaxError("Left hand side is not a variable");
        }
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        AnoscriptObject value = AnoscriptObject.UNDEFINED;

        if (type == TokenType.INCREMENT) {
            // The left side is read through Identifier.visit, so with indexes it reads the
            // element; if x is 3, x++ stores and returns 4.
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() + 1);
        } else if (type == TokenType.DECREMENT) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() - 1);
        } else if (type == TokenType.EQUALS) {
            // Plain assignment does not read the old value first, so a plain variable need not
            // exist yet.
            value = right.visit(visitor);
        } else if (type == TokenType.MULT_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() * right.visit(visitor).getNumericalValue());
        } else if (type == TokenType.DIV_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() / right.visit(visitor).getNumericalValue());
        } else if (type == TokenType.PLUS_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() + right.visit(visitor).getNumericalValue());
        } else if (type == TokenType.MINUS_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() - right.visit(visitor).getNumericalValue());
        } else if (type == TokenType.REMAINDER_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getNumericalValue() % right.visit(visitor).getNumericalValue());
        } else if (type == TokenType.CONCAT_EQUALS) {
            value = new AnoscriptObject(left.visit(visitor).getStringValue() + right.visit(visitor).getStringValue());
        } else {
            throw new AnoscriptRuntimeException("Operation could not be resolved");
        }

        // Indexes are evaluated after the value, so forms that read the left side evaluate them
        // twice.
        if (!left.getIndexes().isEmpty()) {
            List<Integer> indexValues = new ArrayList<>();
            for (Node index : left.getIndexes()) {
                indexValues.add((int) Math.floor(index.visit(visitor).getNumericalValue()));
            }
            // The array is fetched by name and changed in place, so the scope binding itself is
            // left as it is.
            setArrayIndexValue(indexValues, value, visitor.getValue(identifier));
        } else {
            // setValue writes to the nearest scope that defines the name, otherwise to this scope.
            visitor.setValue(identifier, value);
        }

        return value;
    }

    /**
     * Recursively walks the indexes: for [1, 2] it removes 1, sets element 2 of object[1] to
     * newValue and stores that sub-array back at 1; the list must be non-empty and is shortened as
     * it goes.
     */
    public AnoscriptObject setArrayIndexValue(List<Integer> indexes, AnoscriptObject newValue, AnoscriptObject object) throws AnoscriptRuntimeException {
        if (indexes.size() > 1) {
            int index = indexes.get(0);
            indexes.remove(0);
            object.setArrayValue(index, this.setArrayIndexValue(indexes, newValue, object.getArrayValue(index)));
        } else {
            object.setArrayValue(indexes.get(0), newValue);
        }
        return object;
    }
}
