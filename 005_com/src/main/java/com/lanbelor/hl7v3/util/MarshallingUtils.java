/*
 * Converts one message object into another type by serializing it and reading the result back,
 * either with JAXB marshallers the caller supplies or through the message marshalling helpers.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

public class MarshallingUtils {

	/**
	 * Round-trips through an in-memory XML byte buffer, so the target class can belong to a
	 * different JAXB context than the source, and the element only needs to match in structure; if
	 * any argument is null it returns null without throwing.
	 */
	public static <T, B extends T> B convert(T object, Marshaller marshaller, Unmarshaller unmarshaller, Class<B> clazz) throws JAXBException {
		B ret = null;
		if (object != null && marshaller != null && unmarshaller != null && clazz != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(object, baos);
			ret = unmarshaller.unmarshal(new StreamSource(new ByteArrayInputStream(baos.toByteArray())), clazz).getValue();
		}
		return ret;
	}
	
	/**
	 * Goes through a document built by MessageMarshaller instead of a byte stream, and returns
	 * null when the object or the class is null.
	 */
	public static <T extends Message, B extends Message> B convert(T object, Class<B> clazz) throws Exception {
		B ret = null;
		if (object != null && clazz != null) {
			ret = MessageUnmarshaller.unmarshall(MessageMarshaller.toDocument(object), clazz);
		}
		return ret;
	}

}
