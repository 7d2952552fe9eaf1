/*
 * Round-trips a blank 20 by 10 RGB image through the JPEG writer and reader from ImageCodecs,
 * using in-memory streams, and checks that the decoded image keeps its width and height.
 */
package com.dalvelia.utils.codec;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageCodecsTest {

	@Test
	public void writeThenReadJpeg() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageCodecs.getImageWriterJpeg();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		writer.setOutput(out);
		writer.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
		// Closing the image output stream flushes the encoded bytes into the byte array before
		// they are read back.
		out.close();

		ImageReader reader = ImageCodecs.getImageReaderJpeg();
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		reader.setInput(in);
		BufferedImage img = reader.read(0);
		assertEquals(20, img.getWidth());
		assertEquals(10, img.getHeight());
	}
}
