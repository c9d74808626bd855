/*
 * Represents a callable as either a native function over the argument list or a script body run in
 * a fresh scope with its parameters bound.
 */
package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.Token;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.List;
import java.util.function.Function;

public class Method {

    private List<Token> args;
    private Node child;
    private Function<List<AnoscriptObject>, AnoscriptObject> mapper;

    public Method(List<Token> args, Node child) {
        this.args = args;
        this.child = child;
    }

    public Method(Function<List<AnoscriptObject>, AnoscriptObject> mapper) {
        this.mapper = mapper;
    }

    public AnoscriptObject visit(Scope visitor, List<AnoscriptObject> parameters) throws AnoscriptRuntimeException {
        if (mapper != null) {
            return mapper.apply(parameters);
        } else {
            try {
                // The call scope's parent is the caller's scope, so the body can read and assign
                // the caller's variables.
                Scope methodVisitor = new Scope(visitor);
                for (int i = 0; i < args.size(); i++) {
                    // Local binding lets a parameter shadow an outer name; surplus arguments are
                    // ignored.
                    methodVisitor.setLocalValue(args.get(i).getValue(), parameters.get(i));
                }

                child.visit(methodVisitor);
                return methodVisitor.getReturnValue();
            } catch (IndexOutOfBoundsException e) {
                throw new AnoscriptRuntimeException("Expected " + args.size() + " arguments and received " + parameters.size());
            }
        }
    }

}
