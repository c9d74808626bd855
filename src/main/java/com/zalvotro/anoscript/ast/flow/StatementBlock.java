/*
 * Runs a list of statements in order within the given scope, without creating a scope of its own.
 */
package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.List;

public class StatementBlock extends Node {

    List<Node> children;

    public StatementBlock(List<Node> children) {
        this.children = children;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        // Flags are checked before each statement, so after a break or return none of the
        // remaining statements run.
        for (int i = 0; i < children.size() && !visitor.getBreakFlag() && !visitor.getReturnFlag(); i++) {
            children.get(i).visit(visitor);
        }
        return AnoscriptObject.UNDEFINED;
    }
}
