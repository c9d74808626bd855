/*
 * Evaluates its expression and records it as the scope's return value, which also raises the
 * return flag.
 */
package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class Return extends Node {

    private Node child;

    public Return(Node child) {
        this.child = child;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        visitor.setReturnValue(child.visit(visitor));
        // The node itself yields UNDEFINED; the value travels through the scope instead.
        return AnoscriptObject.UNDEFINED;
    }
}
