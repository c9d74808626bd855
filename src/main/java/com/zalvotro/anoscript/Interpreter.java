package com.zalvotro.anoscript;

import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;
import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the interpreter used to interpret Anoscript files
 */
public class Interpreter {
	
	/**
	 * The parser used when creating this interpreter
	 */
	private Parser parser;
	
	/**
	 * Creates a new Anoscript interpreter with the specified parser
	 * @param parser - the parser to be used
	 */
	public Interpreter(Parser parser)
	{
		this.parser = parser;
	}
	
	/**
	 * Reads the specified script file and returns a list of Strings
	 * that each represents a line
	 * @param file - the file path of the script to read
	 * @return a list of Strings representing each line in the script
	 * @throws IOException if an error occurs when reading the file
	 */
	public static List<String> readScript(String file) throws IOException {
		// FileReader uses the platform default charset. Line terminators are dropped, giving one
		// list entry per line.
		String line;
		BufferedReader br = new BufferedReader(new FileReader(new File(file)));
		List<String> script = new ArrayList<String>();

		while((line = br.readLine()) != null)
			script.add(line);

		br.close();
		
		return script;
	}
	
	/**
	 * Interprets the script built by the parser
	 * @param args - command line arguments to pass to the program
	 * @return the object returned from the program
	 * @throws AnoscriptRuntimeException if a checked exception occurs during
	 * the execution of the AST
	 */
	public AnoscriptObject interpret(AnoscriptObject... args) 
			throws AnoscriptRuntimeException {
		
		List<AnoscriptObject> literalArgs = new ArrayList<AnoscriptObject>();
		
		for(AnoscriptObject arg : args)
			literalArgs.add(arg);
	    
		Scope visitor = new Scope();
		
		try {
		    // Must run before the lookup below, since it fills the scope with the script's
		    // definitions and the standard library.
		    parser.buildScript(visitor, new StandardLibrary());
            // Execution starts at the script's method named main, which gets all arguments as one
            // list.
            return visitor.getValue("main").getMethodValue().visit(visitor, literalArgs);
		}  
		catch(AnoscriptSyntaxError e)
		{
			e.printError();
			// A syntax error ends the whole JVM here with status 0, so callers never get a result.
			System.exit(0);
		}
		catch(AnoscriptRuntimeException e)
		{
			e.printError();
		}
		// After a runtime error this returns UNDEFINED rather than null, so callers still see a
		// result.
		return AnoscriptObject.UNDEFINED;
	}
	
}
