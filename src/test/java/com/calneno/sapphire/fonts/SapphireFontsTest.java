/*
 * Registers the font shipped with SapphireFonts, and then the same font copied to a temporary
 * file. For AWT it must be found by family name with the given style and size, and iText's
 * FontFactory must embed it in a PDF. Lookups ignore case, and an unknown name falls back to the
 * Dialog family.
 */
package com.calneno.sapphire.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * SapphireFonts registering the shipped font, and a font file by path, for AWT and iText.
 */
public class SapphireFontsTest
{
	private static final String NAME = "DejaVu Sans Mono";

	@Test
	public void registersTheShippedFontForAwtAndPdf() throws Exception
	{
		SapphireFonts.registerFonts();
		// The AWT list holds lower-cased family names.
		assertTrue(SapphireFonts.getAWTFontsList().toString(), SapphireFonts.getAWTFontsList().contains(NAME.toLowerCase()));
		final Font bold = SapphireFonts.getSapphireAWTFont(NAME, Font.BOLD, 14f);
		assertEquals(NAME, bold.getFamily());
		assertEquals(14, bold.getSize());
		assertTrue(bold.isBold());
		assertEquals(NAME, SapphireFonts.getAWTFont(NAME.toUpperCase(), 11).getFamily());
		assertEquals("Dialog", SapphireFonts.getAWTFont("no such font", 11).getFamily());
		assertPdfEmbeds();
	}

	@Test
	public void registersAFontFileByPath() throws Exception
	{
		final File ttf = File.createTempFile("sapphire", ".ttf");
		ttf.deleteOnExit();
		// Copies the font out of its class path resource so that it can be registered by a file
		// path.
		try (InputStream in = SapphireFonts.class.getResourceAsStream("ttf/DejaVuSansMono.ttf"))
		{
			Files.copy(in, ttf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SapphireFonts.registerFont(ttf.getPath());
		// Passes no style, only a size.
		final Font f = SapphireFonts.getSapphireAWTFont(NAME, null, 9f);
		assertEquals(NAME, f.getFamily());
		assertEquals(9, f.getSize());
		assertPdfEmbeds();
	}

	/** Writes a PDF in the font through iText's FontFactory and checks the font is embedded. */
	private static void assertPdfEmbeds() throws Exception
	{
		assertTrue(FontFactory.isRegistered(NAME));
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		final Document doc = new Document();
		PdfWriter.getInstance(doc, pdf);
		doc.open();
		doc.add(new Paragraph("mono", FontFactory.getFont(NAME, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10)));
		doc.close();
		// ISO-8859-1 maps each byte to one char, so the raw PDF can be searched as text; an
		// embedded subset is named with six capital letters and a plus before the font name.
		assertTrue(new String(pdf.toByteArray(), "ISO-8859-1").matches("(?s).*/BaseFont/[A-Z]{6}\\+DejaVuSansMono.*"));
	}
}
