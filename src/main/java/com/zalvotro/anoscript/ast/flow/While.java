/*
 * Repeats its body in one child scope shared by every iteration, so names first assigned there
 * survive between iterations but not past the loop.
 */
package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class While extends Node {

    private Node condition;
    private Node then;

    public While(Node condition, Node then) {
        this.condition = condition;
        this.then = then;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        Scope blockVisitor = visitor.getChild();
        // The condition runs before the flag checks, so it is evaluated once more after a break.
        while (condition.visit(blockVisitor).getBooleanValue() && !blockVisitor.getBreakFlag() && !blockVisitor.getReturnFlag()) {
            then.visit(blockVisitor);
        }
        // A return is copied to the outer scope; a break stops only this loop.
        if (blockVisitor.getReturnFlag()) {
            visitor.setReturnValue(blockVisitor.getReturnValue());
        }
        return AnoscriptObject.UNDEFINED;
    }
}
