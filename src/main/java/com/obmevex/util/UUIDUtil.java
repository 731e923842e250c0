/*
 * Produces time-based UUID strings from one shared generator that is created when the class loads.
 */
package com.obmevex.util;

import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedGenerator;

public class UUIDUtil {
	
	 static TimeBasedGenerator uuid_gen = Generators.timeBasedGenerator();  
	 
	 public static String getUUID() {
		return uuid_gen.generate().toString();
	}
	 
}
