/*
 * Resolves a variable name through the scope chain, then follows any index expressions, each one
 * stepping one array level deeper.
 */
package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.List;

public class Identifier extends Node {

    private String identifier;
    private List<Node> indexes;

    public Identifier(String identifier, List<Node> indexes) {
        this.identifier = identifier;
        this.indexes = indexes;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        AnoscriptObject object = visitor.getValue(identifier);
        if (!indexes.isEmpty()) {
            for (Node node : indexes) {
                // Each index is floored; with indexes [1, 0] the result is element 0 of element 1
                // of the variable.
                object = object.getArrayValue((int) Math.floor(node.visit(visitor).getNumericalValue()));
            }
        }
        return object;
    }

    public String getName() {
        return identifier;
    }

    /**
     * SetOperator reads these to write into an element instead of rebinding the name.
     */
    public List<Node> getIndexes() {
        return indexes;
    }
}
