package com.zalvotro.anoscript;

import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;
import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The main Anoscript "driver" class for running scripts.
 */
public class Anoscript {

	/**
	 * Set by the file variant of launch to the absolute directory holding the script; the list
	 * variant leaves it as it was.
	 */
	public static String PATH;
	
	/**
	 * The entry point ofthe program. Requires the file path of the script to execute.
	 * Any arguments after the file path will be passed to the program during execution.
	 * @param args - the command line arguments
	 * @throws AnoscriptRuntimeException thrown upon encountering a runtime exception
	 */
	public static void main(String[] args) throws AnoscriptRuntimeException {
        if(args.length > 0) {
        	long time = System.currentTimeMillis();
        	
        	// The first argument is the script path, so only the ones after it reach the script;
        	// with just a path the array is empty.
        	AnoscriptObject[] programArgs = new AnoscriptObject[args.length - 1];
        	for(int i = 1; i < args.length; i++)
        		programArgs[i - 1] = new AnoscriptObject(args[i]);
        	
        	AnoscriptObject result = launch(args[0], programArgs);
        	// A null result means launch has already printed the error, so nothing more is
        	// printed.
        	if(result == null)
        		return;
        	
        	System.out.println("\nProcessed returned " + result.getStringValue());
        	// The time covers reading, lexing, parsing and running the script.
        	System.out.println("Executed in " + (System.currentTimeMillis() - time) + " milis");
        }
        else
        {
        	System.out.println("RUNTIME EXCEPTION: No file specified!");
        }
    }
	
	/**
	 * Launches the Anoscript with the specified file. This variation is intended for usage
	 * with other Java programs. An error message will be automatically outputted if an Anoscript
	 * syntax or runtime exception is encountered
	 * @param file - the file containing the Anoscript
	 * @param args - the arguments to pass to the interpreter
	 * @return the {@link AnoscriptObject} returned by the Anoscript or null if the operation
	 * encountered an exception
	 */
	public static AnoscriptObject launch(String file, AnoscriptObject... args) {
		try
		{
			// getAbsoluteFile comes first so a bare file name still has a parent directory. PATH
			// is set before the file is read, so it changes even when reading fails.
			PATH = (new File(file)).getAbsoluteFile().getParentFile().getAbsolutePath();
			List<String> script = Interpreter.readScript(file);
			
			try
		    {
				Lexer lexer = new Lexer(script);
				Parser parser = new Parser(lexer);
				Interpreter interpreter = new Interpreter(parser);
				return interpreter.interpret(args);
		    }
			catch(AnoscriptSyntaxError e)
			{
				e.printError();
			}
			catch(AnoscriptRuntimeException e)
			{
				e.printError();
			}
		}
		catch (IOException e)
		{
			System.out.println("RUNTIME EXCEPTION: Failed to launch script");
		}
		
		// Reached only after an error message has been printed.
		return null;
	}

	/**
	 * Launches the specified Anoscript. This variation is intended for usage
	 * with other Java programs. An error message will be automatically outputted if an Anoscript
	 * syntax or runtime exception is encountered
	 * @param script - the Anoscript script
	 * @param args - the arguments to pass to the interpreter
	 * @return the {@link AnoscriptObject} returned by the Anoscript or null if the operation
	 * encountered an exception
	 */
	public static AnoscriptObject launch(List<String> script, AnoscriptObject... args) {
		try
		{
			Lexer lexer = new Lexer(script);
			Parser parser = new Parser(lexer);
			Interpreter interpreter = new Interpreter(parser);
			return interpreter.interpret(args);
	    }
		catch(AnoscriptSyntaxError e)
		{
			e.printError();
		}
		catch(AnoscriptRuntimeException e)
		{
			e.printError();
		}
		
		return null;
	}
	
}
