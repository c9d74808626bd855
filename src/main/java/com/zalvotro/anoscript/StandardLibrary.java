package com.zalvotro.anoscript;

import com.zalvotro.anoscript.ast.Method;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

// This is the standard library that all Anoscript scripts have access to without having to import any additional files
public class StandardLibrary implements AnoscriptLib {
	/**
	 * One Scanner over System.in is shared by every input call on this instance.
	 */
	Scanner in = new Scanner(System.in);
	
	@Override
	public void listMethods(Map<String, Method> methods) {
		methods.put("print", new Method((List<AnoscriptObject> params) -> {
			// print(1: string msg)
			// -> sends the string message to the system output
			try {
				System.out.print(params.get(0).getStringValue());
			} catch (AnoscriptRuntimeException e) {
				e.printError();
			}
			
			return AnoscriptObject.UNDEFINED;
		}));
		
		methods.put("println", new Method((List<AnoscriptObject> params) -> {
			// println([1: string msg])
			// -> sends the string message to the system output and appends a newline character
			// supports only a message or no message
			if (params.size() > 0) {
				try {
					System.out.println(params.get(0).getStringValue());
				} catch (AnoscriptRuntimeException e) {
					e.printError();
				}
			} else {
				System.out.println();
			}
			
			return AnoscriptObject.UNDEFINED;
		}));
		
		methods.put("input", new Method((List<AnoscriptObject> params) -> {
			// -> pass in an optional parameter of any form to print to the console before a user inputs a string
			try {
				if (params.size() > 0) {
					System.out.print(params.get(0).getStringValue());
				}
				
				// Conversion errors are printed and UNDEFINED is returned instead of propagating
				// into the script.
				return new AnoscriptObject(in.nextLine());
			} catch (AnoscriptRuntimeException e) {
				e.printError();
				
				return AnoscriptObject.UNDEFINED;
			}
		}));
		
		methods.put("array", new Method((List<AnoscriptObject> params) -> {
			// array(1: integer count)
			// -> returns an array object that is of length count and each value is set to undefined
			// prints an error and returns undefined if the parameter cannot be converted
			try {
				List<AnoscriptObject> arrayValue = new ArrayList<AnoscriptObject>();
				
				// Floor then cast, so array(2.7) has 2 slots and a negative count gives an empty
				// array. Every slot holds the same UNDEFINED instance.
				for (int i = 0; i < (int) Math.floor(params.get(0).getNumericalValue()); i++) {
					arrayValue.add(AnoscriptObject.UNDEFINED);
				}
				
				return new AnoscriptObject(arrayValue);
			} catch (AnoscriptRuntimeException e) {
				e.printError();
				return AnoscriptObject.UNDEFINED;
			}
		}));
		
		methods.put("list", new Method((List<AnoscriptObject> params) -> {
			// list([1-n: object item])
			// -> returns an array with items listed as parameters to the method
			// useful for creating arrays quickly with values set
			List<AnoscriptObject> arrayValue = new ArrayList<AnoscriptObject>();
			
			for (int i = 0; i < params.size(); i++) {
				// Stores the argument objects as passed, in order. No arguments gives an empty
				// array.
				arrayValue.add(params.get(i));
			}
			
			return new AnoscriptObject(arrayValue);
		}));
		
		methods.put("length", new Method((List<AnoscriptObject> params) -> {
			// length(1: array arrayObject)
			// -> returns the number of elements that exist in the provided array
			// outputs and prints an error if the provided object is not an array
			try {
				return new AnoscriptObject((double) params.get(0).getArrayValue().size());
			} catch (AnoscriptRuntimeException e) {
				e.printError();
				return AnoscriptObject.UNDEFINED;
			}
		}));
		
		methods.put("random", new Method((List<AnoscriptObject> params) -> {
			// random(1: numerical max)
			// -> returns a random value from 0 (inclusive) to max rounded up (exclusive)
			try {
				// Ceil then nextInt, so random(2.5) picks from 0, 1, 2 and random(0.5) always
				// returns 0. A fresh Random is made on each call.
				return new AnoscriptObject((double) new Random().nextInt((int) Math.ceil(params.get(0).getNumericalValue())));
			} catch (AnoscriptRuntimeException e) {
				e.printError();
				return AnoscriptObject.UNDEFINED;
			} catch (IllegalArgumentException e) {
				// a maximum below 1 leaves no number to pick
				new AnoscriptRuntimeException("random needs a maximum above 0").printError();
				return AnoscriptObject.UNDEFINED;
			}
		}));
	}
}
