/*
 * Converts objects to JSON text and back with Jackson, creating a new ObjectMapper on each call.
 * Neither method throws on bad input: convert prints the error message and returns null, and
 * getObject prints the stack trace and returns null.
 */
package com.welnedor.data.helpers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ObjectToJsonStringConverter {
	public static String convert(Object sampleObject) {
		ObjectMapper mapper = new ObjectMapper();
		String jsonInString = null;
		try {
			// Convert object to JSON string
			jsonInString = mapper.writeValueAsString(sampleObject);
		} catch (JsonProcessingException e) {
			System.out.println(e.getMessage());
		}
		return jsonInString;
	}
	/**
	 * With this feature, an empty string given for an object-typed value becomes null instead of
	 * failing. The caller's TypeReference keeps generic element types, such as the X in List<X>.
	 */
	public static <T> T getObject(String jsonString, TypeReference<T> type) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
		T response =null;
		try {
		    response = mapper.readValue(jsonString, type);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return response;
	}
}
