package fr.m2m.lib.services.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

public class SerializeTools
{
	/**
	 * Écrit l'objet en XML ; l'élément racine porte le nom simple de la classe.
	 * @param obj objet à écrire
	 * @param clazz classe de l'objet
	 */
	public static byte[] serializeXML(Object obj, Class<?> clazz) throws IOException
	{
		try
		{
			final Marshaller m = JAXBContext.newInstance(clazz).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			m.marshal(element(obj, clazz), out);
			return out.toByteArray();
		}
		catch (JAXBException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * Relit un objet écrit par serializeXML.
	 * @param bytes contenu XML
	 * @param clazz classe de l'objet
	 */
	public static Object deserializeXML(byte[] bytes, Class<?> clazz) throws IOException
	{
		try
		{
			return JAXBContext.newInstance(clazz).createUnmarshaller()
					.unmarshal(new StreamSource(new ByteArrayInputStream(bytes)), clazz).getValue();
		}
		catch (JAXBException e)
		{
			throw new IOException(e);
		}
	}

	private static <T> JAXBElement<T> element(Object obj, Class<T> clazz)
	{
		return new JAXBElement<>(new QName(clazz.getSimpleName()), clazz, clazz.cast(obj));
	}
}
