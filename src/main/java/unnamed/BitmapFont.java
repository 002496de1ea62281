package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Renders text from a sprite sheet using a table of per-glyph rectangles keyed by uppercase hex
 * code.
 */
public final class BitmapFont implements FontRenderer {
	
	private Hashtable glyphs;
	private String[] codes;
	private int codeCount;
	private int glyphHeight;
	private int textWidth;
	private int lineHeight;
	private Image sheet;
	
	public BitmapFont(String paramSheetName, String paramTableName) {
		
		glyphHeight = 0;
		textWidth = 0;
		
		glyphs = new Hashtable();
		
		loadTable(paramTableName);
		
		try {         
            sheet = Image.createImage(paramSheetName);
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
	}
	
	// **************************************************************
	// loadTable method of class BitmapFont
	// param	:	[String Table name],
	// each line of the table is code:x:y:width:height:
	// and the glyph metrics are stored by their codes
	// return	:	nothing
	// **************************************************************
	
	private void loadTable(String paramName) {
		
		StringBuffer fontTable = new StringBuffer();

		try {
			InputStream tempInput = getClass().getResourceAsStream(paramName);
			
			byte b[] = new byte[50000];

			// Only the bytes each read delivers are appended.
			int count;
			while ((count = tempInput.read(b)) != -1) {   
				fontTable.append(new String(b, 0, count));
			}

			tempInput.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

// mimic readline
		String fontString = fontTable.toString().trim() + "\n";

		while (fontString.indexOf('\n') != -1) {
			int n = fontString.indexOf('\n');
			
			String firstLine = fontString.substring(0, n);
			fontString = fontString.substring(n + 1);
			// Each line needs at least five ':' separators in order; a malformed line throws and
			// stops loading.
			String label = firstLine.substring(0, firstLine.indexOf(':'));
			
			firstLine = firstLine.substring(firstLine.indexOf(':') + 1);
			int x = Integer.parseInt(firstLine.substring(0, firstLine.indexOf(':')));
			
			firstLine = firstLine.substring(firstLine.indexOf(':') + 1);
			int y = Integer.parseInt(firstLine.substring(0, firstLine.indexOf(':')));
			
			firstLine = firstLine.substring(firstLine.indexOf(':') + 1);
			int width = Integer.parseInt(firstLine.substring(0, firstLine.indexOf(':')));
			
			firstLine = firstLine.substring(firstLine.indexOf(':') + 1);
			int height = Integer.parseInt(firstLine.substring(0, firstLine.indexOf(':')));

			int[] components = new int[4];
			components[0] = x;
			components[1] = y;
			components[2] = width;
			components[3] = height;

			glyphs.put(label, components);
			
		}
	}
	
	// **************************************************************
	// render method of class BitmapFont
	// param	:	[String Text]
	// inside of this method, given string is changed to character codes
	// and from those codes, a pixel array of the output
	// image is formed
	// return	:	[Image] output image
	// **************************************************************
	
	public final Image render(String text) {

		int k;
		
		k = 0;
		for (int i = 0; i < text.length(); i++) {
			// An "&#" entity counts as one glyph and skips 5 characters; "&#" at the very end
			// throws.
			if (text.charAt(i) == '&' && text.charAt(i + 1) == '#') {
				k++;
				i = i + 4;
			} else {
				k++;
			}
		}
		codeCount = k;
		
		// converting the string to an array of character codes
		
		String[] n = new String[codeCount];
		k = 0;
		for (int i = 0; i < codeCount; i++) {
			if (text.charAt(k) == '&' && text.charAt(k + 1) == '#') {
				if (text.charAt(k + 2) != 'x') {
					// Decimal form "&#NNN" takes three characters as the key, "&#xNN" takes two
					// hex digits; both consume 5 characters.
					n[i] = text.substring(k + 2, k + 5).toUpperCase();
					k = k + 5;
				} else {
					n[i] = text.substring(k + 3, k + 5).toUpperCase();
					k = k + 5;
				}
			} else {
				// Plain characters are keyed by hex code, so 'A' becomes "41".
				n[i] = Integer.toHexString(text.charAt(k))
						.toUpperCase();
				k++;
			}
		}
		codes = n;

		// constructing the output image
		
		textWidth = 0;
		glyphHeight = 0;
		for (int i = 0; i < codes.length; i++) {
			int[] metrics = (int[]) glyphs.get(codes[i]);
			if(glyphs.get(codes[i]) == null) {
				// Unknown codes fall back to glyph "3F"; if the table lacks it, this throws.
				metrics = (int[]) glyphs.get("3F");
			}
			
			textWidth = textWidth + metrics[2];

			
			// The tallest glyph's height, so the buffer holds every glyph's rows.
			glyphHeight = Math.max(glyphHeight, metrics[3]);
		}
		
		
		
		int[] pixels = new int[textWidth * glyphHeight];
		
		for (int i = 0; i < codes.length; i++) {
			
			int[] metrics = (int[]) glyphs.get(codes[i]);
			
			if(glyphs.get(codes[i]) == null) {
				metrics = (int[]) glyphs.get("3F");
			}
			
			Image glyphImage = Image.createImage(sheet, metrics[0], metrics[1], metrics[2],
					metrics[3], 0);
			int[] glyphPixels = new int[glyphImage.getWidth() * glyphImage.getHeight()];
			
			glyphImage.getRGB(glyphPixels, 0, glyphImage.getWidth(), 0, 0, 
					glyphImage.getWidth(), glyphImage.getHeight());
			
			k = 0;
			for (int j = 0; j < i; j++) {
				
				int[] previousMetrics = (int[]) glyphs.get(codes[j]);
				if(previousMetrics == null) {
					previousMetrics = (int[]) glyphs.get("3F");
				}
				
				// The glyph's x position is the sum of the widths of all glyphs before it.
				k = k + previousMetrics[2];
				
			}

			// putting the glyph image into the line image
			
			int q = 0;
			int lastK = k;
			for (int y = 0; y < metrics[3]; y++) {	
				
				
				for (int x = 0; x < metrics[2]; x++) {
					
					pixels[k] = glyphPixels[q];
					
					k++;
					q++;
					
				}
				// Moves down one row of the combined image, which is textWidth wide.
				k = lastK + textWidth;
				lastK = k;
			}
		}
		
		int[] firstMetrics = (int[]) this.glyphs.get(this.codes[0]);
		if(firstMetrics == null) {
			firstMetrics = (int[]) this.glyphs.get("3F");
		}
		// Output height is the first glyph's height, so taller later glyphs are cut off in the
		// final image.
		this.lineHeight = firstMetrics[3];
		
		return Image.createRGBImage(pixels, textWidth, this.lineHeight, true);
	}	
}
