/*
 * Evaluates a call: each argument expression is visited in order, then the callee expression, and
 * the resulting method runs with the caller's scope.
 */
package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class Call extends Node {

    private Node child;
    private List<Node> paramList;

    public Call(Node child, List<Node> paramList) {
        this.child = child;
        this.paramList = paramList;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        List<AnoscriptObject> parameters = new ArrayList<>();
        for (Node node : paramList) {
            parameters.add(node.visit(visitor));
        }
        // Passing the caller's scope lets Method build the call's own scope as a child of it.
        return child.visit(visitor).getMethodValue().visit(visitor, parameters);
    }

}
