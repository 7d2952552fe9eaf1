package com.dalvelia.utils.codec;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;

/**
 * Give access to ImageReader and ImageWriter 
 *
 */
public class ImageCodecs
{
	/**
	 * Get any JPEG Reader, but not a C-Lib based one.
	 */
	public static ImageReader getImageReaderJpeg()
	{
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
		
		// Throws NoSuchElementException when no JPEG reader is registered.
		ImageReader reader = readers.next();

		// Prefer pure Java Implementations
		while (reader.toString().contains("CLib") && readers.hasNext()) reader = readers.next();
		
		return reader;
	}
	
	/**
	 * Get any JPEG Writer, but not a C-Lib based one.
	 */
	public static ImageWriter getImageWriterJpeg()
	{
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		
		// Throws NoSuchElementException when no JPEG writer is registered.
		ImageWriter writer = writers.next();

		// Prefer pure Java Implementations
		while (writer.toString().contains("CLib") && writers.hasNext()) writer = writers.next();
		
		return writer;
	}
}
