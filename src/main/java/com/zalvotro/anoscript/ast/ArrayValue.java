/*
 * Reads one element of the array produced by the child expression, at the position given by the
 * index expression.
 */
package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class ArrayValue extends Node {

    Node child;
    Node index;

    public ArrayValue(Node child, Node index) {
        this.child = child;
        this.index = index;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        // The index is floored, so 2.7 reads element 2 and -0.5 reads element -1.
        return child.visit(visitor).getArrayValue((int) Math.floor(index.visit(visitor).getNumericalValue()));
    }

}
