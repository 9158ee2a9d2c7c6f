/*
 * Registers TrueType fonts in two places: with iText's FontFactory for PDF output, and in a
 * name-to-path table used to build java.awt.Font objects on demand. Fonts come from a single path
 * or URL, from the .ttf files in a directory, or from the sapphire.fonts list in the
 * sapphirefonts.properties resources. registerAWTFont maps each font name to its path and evicts
 * any cached Font under those names. getSapphireAWTFont loads and caches a base Font per alias and
 * derives style and size from it. getAWTFont falls back to a plain AWT Font when nothing is
 * registered under the alias.
 */
package com.calneno.sapphire.fonts;

import com.calneno.dbutils.DbUtils;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.ResourceUtils;
import com.calneno.sapphire.util.StringUtils;
import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SapphireFonts {
	private static final Logger logger = LoggerFactory.getLoggerFromCaller();
	/**
	 * Maps each lowercased font name to the file path or URL text it was registered from;
	 * getSapphireAWTFont reads it and getAWTFontsList exposes its keys.
	 */
	protected static final Properties awtFonts = new Properties();
	/**
	 * Holds base fonts, with no style or size derived, keyed by lowercased alias; every access
	 * synchronizes on the map itself.
	 */
	protected static final Map<String, Font> awtFontCache =
			new HashMap<String, Font>();
	
	/** Registers Sapphire's PDF and AWT Fonts */
	public static void registerFonts() {
		registerPDFFonts();
		registerAWTFonts();
	}
	public static void registerFont(String path) {
		registerPDFFont(path);
		registerAWTFont(path);
	}
	public static void registerFont(URL path) {
		registerPDFFont(path);
		registerAWTFont(path);
	}
	/**
	 * A missing path or a plain file only logs a warning; otherwise each matching file is
	 * registered with both iText and the AWT table by its absolute path.
	 */
	public static void registerFontDir(String path) {
		File dir = new File(path);
		
		if(!dir.exists() || !dir.isDirectory()) {
			logger.warnFmt("Not a directory {0}", path);
			return;
		}
		// The extension test ignores case, so ARIAL.TTF and a.Ttf both match.
		String[] files =
			dir.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.toUpperCase().endsWith(".TTF");
				}
			});
		for(String file : files) {
			File f = new File(dir, file);
			registerPDFFont(f.getAbsolutePath());
			registerAWTFont(f.getAbsolutePath());
		}
	}
	
	/**
	 * Class.getResource resolves a path without a leading slash against this class's package, so a
	 * bare file name is looked up next to SapphireFonts.
	 */
	public static void registerSapphirePDFFont(String path) {
		URL fullPath = SapphireFonts.class.getResource(path);
		if (fullPath == null) {
			logger.warnFmt("Could not get {0} resource", path);
			return;
		}
		registerPDFFont(fullPath);
	}
	public static void registerPDFFont(URL fullPath) {
		if (fullPath == null) {
			logger.warnFmt("Could not register pdf font path because it is null");
			return;
		}
		logger.debugFmt("Registering font {0} with iText", fullPath);
		FontFactory.register(fullPath.toString());
	}
	public static void registerPDFFont(String fullPath) {
		if (fullPath == null) {
			logger.warnFmt("Could not register pdf font path because it is null");
			return;
		}
		logger.debugFmt("Registering font {0} with iText", fullPath);
		FontFactory.register(fullPath);
	}
	
	/**
	 * Each URL ResourceUtils returns is read on its own, so every matching properties resource
	 * contributes its own font list.
	 */
	public static void registerPDFFonts() {
		for(URL u : ResourceUtils.getResourcesIt("com/calneno/sapphire/fonts/ttf/sapphirefonts.properties")) {
			logger.debugFmt("PDF: Reading properties file {0}", u);
			Properties prop = new Properties();
			InputStream in = null;
			try {
				in = u.openStream();
				prop.load(in);
			} catch (IOException e) {
				logger.warnFmt(e, "Error loading {0} to find fonts", u);
			} finally {
				DbUtils.closeQuietly(in);
			}
			// If loading failed, prop stays empty and the property falls back to an empty string.
			String fontlist = prop.getProperty("sapphire.fonts", "");
			for(String fontFileName : StringUtils.split(fontlist, ":;")) {
				URL fontURL;
				try {
					// Entries resolve relative to the properties URL, so a plain name like a.ttf
					// points next to the properties file, whether on disk or inside a jar.
					fontURL = new URL(u, fontFileName);
					logger.debugFmt("Loading PDF font file {0} from {1}", fontFileName, fontURL);
					registerPDFFont(fontURL);
				} catch (MalformedURLException mue) {
					logger.warn(mue, "Could not build font url");
				}
			}
		}
	}
	public static void registerAWTFonts() {
		for(URL u : ResourceUtils.getResourcesIt("com/calneno/sapphire/fonts/ttf/sapphirefonts.properties")) {
			Properties prop = new Properties();
			logger.debugFmt("AWT: Reading properties file {0}", u);
			InputStream in = null;
			try {
				in = u.openStream();
				prop.load(in);
			} catch (IOException e) {
				logger.warnFmt(e, "Error loading {0} to find fonts", u);
			} finally {
				DbUtils.closeQuietly(in);
			}
			String fontlist = prop.getProperty("sapphire.fonts", "");
			for(String fontFileName : StringUtils.split(fontlist, ":;")) {
				URL fontURL;
				try {
					fontURL = new URL(u, fontFileName);
					logger.debugFmt("Loading AWT font file {0} from {1}", fontFileName, fontURL);
					registerAWTFont(fontURL);
				} catch (MalformedURLException mue) {
					logger.warn(mue, "Could not build font url");
				}
			}
		}
	}
	public static void registerSapphireAWTFont(String resource) {
		URL fullPath = SapphireFonts.class.getResource(resource);
		if (fullPath == null) {
			logger.warnFmt("Could not get resource {0}", resource);
			return;
		}
		registerAWTFont(fullPath);
	}
	public static void registerAWTFont(URL fullPath) {
		if (fullPath == null) {
			logger.warnFmt("Could not register AWT font path because it is null");
			return;
		}
		// The URL text becomes the stored path, and getSapphireAWTFont later reads it back.
		registerAWTFont(fullPath.toString());
	}
	public static void registerAWTFont(String fullPath) {
		if (fullPath == null) {
			logger.warnFmt("Could not register AWT font path because it is null");
			return;
		}
		try {
			// iText reads only the name tables. Element 0 is the PostScript name and element 2
			// holds full-name entries whose index 3 is the name text, so one file becomes
			// reachable under several aliases.
			Object[] allNames = BaseFont.getAllFontNames(fullPath, "Cp1252", null);
			awtFonts.setProperty(((String)allNames[0]).toLowerCase(), fullPath);
			String[][]names = (String[][])allNames[2];
			for (int i = 0; i < names.length; ++i) {
				awtFonts.setProperty(names[i][3].toLowerCase(), fullPath);
			}
			// Re-registering a name under a new path must evict its cached Font, or
			// getSapphireAWTFont would keep returning the font loaded from the old path.
			synchronized(awtFontCache) {
				awtFontCache.remove(((String)allNames[0]).toLowerCase());
				for (int i = 0; i < names.length; ++i) {
					awtFontCache.remove(names[i][3].toLowerCase());
				}
			}
		} catch (IOException e) {
			logger.warnFmt(e, "Error loading {0}", fullPath);
		} catch (DocumentException e) {
			logger.warnFmt(e, "Error loading {0}", fullPath);
		}

	}
	public static Set<? extends Object> getAWTFontsList() {
		return Collections.unmodifiableSet(awtFonts.keySet());
	}
	/**
	 * Returns null when the alias was never registered or the font fails to load; a null style or
	 * size leaves that attribute as loaded.
	 */
	public static Font getSapphireAWTFont(String alias, Integer style, Float size) {
		Font ret = null;
		synchronized(awtFontCache) {
			ret = awtFontCache.get(alias.toLowerCase());
		}
		// On a cache hit the style is derived first, then the size: deriveFont(int) sets style and
		// deriveFont(float) sets size.
		if (ret != null) {
			if (style != null) {
				ret = ret.deriveFont(style.intValue());
			}
			if (size != null) {
				ret = ret.deriveFont(size.floatValue());
			}
			return ret;
		}
		String path = awtFonts.getProperty(alias.toLowerCase());
		if (path == null) {
			return ret;
		}
		InputStream in = null;
		try {
			// A stored path naming an existing file becomes a file URL; text stored from a URL,
			// such as a jar: resource, is not a file and is parsed as a URL directly.
			URL filePath = new File(path).isFile() ? new File(path).toURI().toURL() : new URL(path);
			in = filePath.openStream();
			ret = Font.createFont(Font.TRUETYPE_FONT, in);
		} catch (MalformedURLException e) {
			logger.warn(e, "Error creating font ");
			ret = null;
		} catch (IOException e) {
			logger.warn(e, "Error creating font ");
			ret = null;
		} catch (FontFormatException e) {
			logger.warn(e, "Error creating font ");
			ret = null;
		} finally {
			DbUtils.closeQuietly(in);
		}
		// Only the underived base font is cached, so later calls with other styles or sizes derive
		// from the same base.
		if (ret != null) {
			synchronized(awtFontCache) {
				awtFontCache.put(alias.toLowerCase(), ret);
			}
			if (style != null) {
				ret = ret.deriveFont(style.intValue());
			}
			if (size != null) {
				ret = ret.deriveFont(size.floatValue());
			}
		}
		return ret;
	}
	/**
	 * A registered font wins; otherwise the alias goes to the AWT Font constructor as a family
	 * name, with PLAIN as the default style. Size 12 is looked up as 12.0f.
	 */
	public static Font getAWTFont(String alias, Integer style, int size) {
		Font ret = getSapphireAWTFont(alias, style, size*1.0f);
		if (ret == null) {
			ret = new Font(alias, style == null ? Font.PLAIN : style.intValue(), size);
		}
		return ret;
	}
	/**
	 * intValue truncates toward zero, so 12.7f becomes 12 and is looked up as 12.0f.
	 */
	public static Font getAWTFont(String alias, Integer style, float size) {
		return getAWTFont(alias, style, new Float(size).intValue());
	}
	public static Font getAWTFont(String alias, int size) {
		return getAWTFont(alias, null, size);
	}
	public static Font getAWTFont(String alias, float size) {
		return getAWTFont(alias, null, size);
	}

}
